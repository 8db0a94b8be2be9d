/*
 * Asks for a new e-mail address in a single text field and passes it to the host activity, which
 * must implement onChangeEmailListener.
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
 * Asks for a new e-mail address and gives it to the host activity.
 */
public class Dialog_email extends DialogFragment {

    public static Dialog_email newInstance() {
        return new Dialog_email();
    }

    public interface onChangeEmailListener {
        void onAcceptChangeEmail(String nuevo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText email = new EditText(getActivity());
        // The e-mail input type only shapes the keyboard; the text is not validated here.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // OK passes the text as typed, even when empty; cancel passes nothing.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.correo)
                .setView(email)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((onChangeEmailListener) getActivity()).onAcceptChangeEmail(email.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
