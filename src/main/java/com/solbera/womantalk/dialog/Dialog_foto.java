/*
 * Asks whether the new profile photo comes from the gallery or the camera, then calls the matching
 * method on the host activity, which must implement takePhoto.
 */
package com.solbera.womantalk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.solbera.womantalk.R;

/**
 * Asks where the new profile photo comes from: gallery or camera; the host activity takes it.
 */
public class Dialog_foto extends DialogFragment {

    public static Dialog_foto newInstance() {
        return new Dialog_foto();
    }

    public interface takePhoto {
        void onFromGallery();

        void onFromCamera();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button means gallery and the negative one means camera. There is no cancel
        // button, and closing the dialog any other way calls neither method.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.foto_perfil)
                .setPositiveButton(R.string.galeria, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((takePhoto) getActivity()).onFromGallery();
                    }
                })
                .setNegativeButton(R.string.camara, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((takePhoto) getActivity()).onFromCamera();
                    }
                })
                .create();
    }
}
