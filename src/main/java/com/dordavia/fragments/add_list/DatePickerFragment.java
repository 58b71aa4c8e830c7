/*
 * Shows a date picker dialog set to today and passes the outcome to the AddListClickListener given
 * through setListener: a chosen date goes to onDateSelected, and a cancel goes to
 * onScheduleDisabled.
 */
package com.dordavia.fragments.add_list;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    private FragmentAddList.AddListClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog d = new DatePickerDialog(getActivity(), this, year, month, day);

        return d;
    }

    /**
     * Must be called before the dialog is shown, since both callbacks use the listener without a
     * null check.
     */
    public void setListener(FragmentAddList.AddListClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        listener.onDateSelected(year, month, day);
    }

    @Override public void onCancel(DialogInterface dialog) {

        super.onCancel(dialog);
        listener.onScheduleDisabled();
    }
}
