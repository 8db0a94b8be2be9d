/*
 * Opens a date picker set to today. On confirmation it passes the chosen year, month and day to
 * the host activity, which must implement DatePicketActivity.
 */
package com.solbera.womantalk.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker starting at today; the chosen date (month zero-based) goes to the host activity.
 */
public class DataPicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DatePicketActivity {
        void dateInfo(int year, int month, int day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar hoy = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH), hoy.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The month is passed as the picker gives it, zero-based: March 15 arrives as (year, 2, 15).
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        ((DatePicketActivity) getActivity()).dateInfo(year, month, day);
    }
}
