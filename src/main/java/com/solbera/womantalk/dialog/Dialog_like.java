/*
 * Shows a filled heart icon with the "liked" message and a single OK button that calls the host
 * activity's onDialogLikeClick; closing the dialog any other way makes no callback.
 */
package com.solbera.womantalk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.solbera.womantalk.R;

/**
 * Tells the user the entry is now liked; accepting calls the host activity back.
 */
public class Dialog_like extends DialogFragment {

    public static Dialog_like newInstance() {
        return new Dialog_like();
    }

    public interface DialogLikeListener {
        void onDialogLikeClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.corazon_relleno)
                .setMessage(R.string.te_gusta)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The host activity must implement DialogLikeListener, or this cast throws
                    // ClassCastException when OK is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DialogLikeListener) getActivity()).onDialogLikeClick();
                    }
                })
                .create();
    }
}
