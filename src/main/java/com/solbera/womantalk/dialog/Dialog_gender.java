/*
 * Shows a titled list of three localized gender labels and, when one is tapped, sends the matching
 * code from CODIGOS to the host activity through onChangeGenderListener; the cancel button only
 * closes the dialog.
 */
package com.solbera.womantalk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.solbera.womantalk.R;

/**
 * Lets the user pick a gender; the host activity gets its code "F", "M" or "O".
 */
public class Dialog_gender extends DialogFragment {

    /**
     * Index-aligned with the labels built in onCreateDialog: position 0 sends "F", 1 sends "M", 2
     * sends "O", so reordering either array alone sends the wrong code.
     */
    private static final String[] CODIGOS = {"F", "M", "O"};

    public static Dialog_gender newInstance() {
        return new Dialog_gender();
    }

    public interface onChangeGenderListener {
        void onAcceptChangeGender(String nuevo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must keep the same order as CODIGOS, because setItems reports the tapped row's position
        // as which.
        String[] opciones = {getString(R.string.femenino), getString(R.string.masculino), getString(R.string.otro)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sexo)
                .setItems(opciones, new DialogInterface.OnClickListener() {
                    // The host activity must implement onChangeGenderListener, or this cast throws
                    // ClassCastException on the tap; tapping the second row gives which 1 and
                    // sends "M".
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((onChangeGenderListener) getActivity()).onAcceptChangeGender(CODIGOS[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
