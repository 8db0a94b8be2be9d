/*
 * Shows a yes/no list and passes the chosen text to the host activity, which must implement
 * onChangeCoupleListener.
 */
package com.solbera.womantalk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.solbera.womantalk.R;

/**
 * Asks whether the user lives with a partner; the host activity gets the chosen text, as the
 * sign-up sends it.
 */
public class Dialog_couple extends DialogFragment {

    public static Dialog_couple newInstance() {
        return new Dialog_couple();
    }

    public interface onChangeCoupleListener {
        void onAcceptChangeCouple(String nuevo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // which indexes this array: the first row passes getString(R.string.si) and the second
        // getString(R.string.no).
        final String[] opciones = {getString(R.string.si), getString(R.string.no)};
        // Cancel only closes the dialog, and the host hears nothing.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pareja)
                .setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((onChangeCoupleListener) getActivity()).onAcceptChangeCouple(opciones[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
