/*
 * Shows a number-only text field for the number of children and, on OK, sends its text unchanged
 * to the host activity through onChangeChildrenListener; the cancel button only closes the dialog.
 */
package com.solbera.womantalk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.solbera.womantalk.R;

/**
 * Asks for the number of children and gives it to the host activity.
 */
public class Dialog_hijos extends DialogFragment {

    public static Dialog_hijos newInstance() {
        return new Dialog_hijos();
    }

    public interface onChangeChildrenListener {
        void onAcceptChangeChildren(String nuevo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built in code rather than inflated, and captured by the OK listener, which reads its
        // text when the button is pressed.
        final EditText hijos = new EditText(getActivity());
        // Only the keyboard becomes numeric; the value still travels as a String, and an empty
        // field is sent as an empty string.
        hijos.setInputType(InputType.TYPE_CLASS_NUMBER);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.numero_hijos)
                .setView(hijos)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // The host activity must implement onChangeChildrenListener, or the cast
                    // throws ClassCastException when OK is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((onChangeChildrenListener) getActivity()).onAcceptChangeChildren(hijos.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
