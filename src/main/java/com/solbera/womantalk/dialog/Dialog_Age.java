/*
 * Lets the user pick a birth date for the host activity. The button opens DataPicker, the host
 * hands the picked date back through setFecha, and OK gives the host the current fecha. The host
 * must implement onChangeAgeListener and, for the picker, DatePicketActivity.
 */
package com.solbera.womantalk.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.solbera.womantalk.R;

/**
 * Birthday form: its button opens DataPicker, whose date the host activity passes back through
 * setFecha; accepting gives that date to the host.
 */
public class Dialog_Age extends DialogFragment {

    /**
     * Stays empty until setFecha is called, so OK without a picked date passes "".
     */
    private String fecha = "";
    private Button boton;

    public interface onChangeAgeListener {
        void onAcceptChangeAge(String nuevo);
    }

    /**
     * Takes the date as "yyyy-MM-dd".
     */
    public void setFecha(String fecha) {
        this.fecha = fecha;
        // The button exists only after onCreateDialog, so setFecha is meant for the dialog while
        // it is shown.
        boton.setText(fecha);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boton = new Button(getActivity());
        boton.setText(R.string.fecha_nacimiento);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports to the activity, not to this fragment. The date comes back
                // here only if the activity calls setFecha.
                new DataPicker().show(getFragmentManager(), "datePicker");
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fecha_nacimiento)
                .setView(boton)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((onChangeAgeListener) getActivity()).onAcceptChangeAge(fecha);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
