/*
 * Dialog that picks an expiry-style month and year with two NumberPickers and reports the choice
 * through a DatePickerDialog.OnDateSetListener. setMonth and setYear must run before
 * onCreateDialog to preselect values, and 0 falls back to the current month or year. The OK button
 * reads both pickers and calls the listener; Cancel just cancels the dialog.
 */
package com.dordavia.commerce.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.dordavia.malls.R;

import java.util.Calendar;

public class SelectDateFragment extends DialogFragment {

	/**
	 * Read when OK is pressed and called with a null DatePicker, the year, the 1-based month and a
	 * day of 0.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener;
	/**
	 * 1-based month where 1 is January; 0 means no preset.
	 */
	private int selectedMonth = 0;
	private int selectedYear = 0;

	public void setOnDateSetListener(
			DatePickerDialog.OnDateSetListener dateSetListener) {
		this.dateSetListener = dateSetListener;
	}

	public void setMonth(int month) {
		this.selectedMonth = month;
	}

	public void setYear(int year) {
		this.selectedYear = year;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final Calendar calendar = Calendar.getInstance();

		View view = inflater.inflate(R.layout.month_year_picker, null);
		final NumberPicker monthPicker = (NumberPicker) view
				.findViewById(R.id.picker_month);
		final NumberPicker yearPicker = (NumberPicker) view
				.findViewById(R.id.picker_year);

		yearPicker.setWrapSelectorWheel(false);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);

		if (selectedMonth != 0) {
			monthPicker.setValue(selectedMonth);
		} else {
			// Calendar.MONTH is 0-based, so adding 1 fits the picker's 1..12 range; March gives 2
			// + 1 = 3.
			monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		}

		// The twelve labels map in order onto values 1..12, so the value stays numeric while the
		// wheel shows names.
		monthPicker.setDisplayedValues(new String[] { "Jan", "Feb", "Mar",
				"Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec" });

		int currentYear = calendar.get(Calendar.YEAR);
		// The range runs from the current year Y to Y + 20.
		yearPicker.setMinValue(currentYear);
		yearPicker.setMaxValue(currentYear + 20);

		if (selectedYear != 0) {
			yearPicker.setValue(selectedYear);
		} else {
			yearPicker.setValue(currentYear);
		}

		builder.setView(view)
				.setPositiveButton(R.string.dialog_button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The month passed here is 1-based, unlike the 0-based month
								// DatePickerDialog itself reports, so receivers must treat it as
								// 1..12.
								dateSetListener.onDateSet(null,
										yearPicker.getValue(),
										monthPicker.getValue(), 0);
							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								SelectDateFragment.this.getDialog().cancel();
							}
						});
		return builder.create();
	}
}
