/*
 * Builds a vertical amount picker entirely in code over the strings 5 to 500 in steps of 5, a list
 * of 100 entries. The current value sits in an editable field, with the previous and next values
 * shown above and below it. Tapping either neighbor rotates the three shared indices by one step,
 * and each end wraps around to the other. Typed text is snapped onto the list by setValue when
 * Done is tapped or the keyboard action fires, and the registered listener then receives the field
 * text. Every index change is followed by refreshViews, which reads all three indices.
 */
package com.dordavia.wallet.UIComponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class WalletNumberPicker extends LinearLayout {

	private TextView nextValueView = null;
	private TextView prevValueView = null;
	private EditText valueField = null;
	private Button doneButton = null;
	/**
	 * Indices into values: prevIndex and nextIndex stay the neighbors of currentIndex with
	 * wraparound, so at index 0 prevIndex is 99.
	 */
	int currentIndex = 0;
	int nextIndex = 0;
	int prevIndex = 0;

	private ArrayList<String> values = new ArrayList<String>();
	private onNumberPickerValueSetListener valueSetListener = null;

	public WalletNumberPicker(Context context) {
		super(context);
		initViews();
	}

	public WalletNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public interface onNumberPickerValueSetListener {
		public void onValueSet(String pickerValue);
	}

	public void setOnNumberPickerValueSetListener(
			onNumberPickerValueSetListener handler) {
		this.valueSetListener = handler;
	}

	private void initViews() {

		// Produces "5", "10", up to "500", which are indices 0 to 99.
		for (int i = 5; i <= 500; i = i + 5) {
			values.add(Integer.toString(i));
		}

		setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		setGravity(Gravity.CENTER);
		// TextView for Title
		TextView titleText = new TextView(getContext());
		titleText.setText("Select Amount");
		titleText.setTextSize(20f);
		titleText.setTextColor(Color.BLACK);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setGravity(Gravity.CENTER);
		titleText.setPadding(0, 20, 0, 20);
		titleText.setLayoutParams(defaultLayoutParams);

		View separatorView = new View(getContext());
		separatorView.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2, 1.0f);
		separatorLayoutParams.bottomMargin = 25;
		separatorView.setLayoutParams(separatorLayoutParams);

		// Layout params for lower most number
		LinearLayout.LayoutParams nextValueLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		nextValueLayoutParams.topMargin = 25;
		nextValueView = new TextView(getContext());
		nextValueView.setTextColor(Color.GRAY);
		nextValueView.setLayoutParams(nextValueLayoutParams);
		nextValueView.setGravity(Gravity.CENTER);
		nextValueView.setTextSize(14f);
		nextValueView.setPadding(10, 10, 10, 10);

		// Layout params for upper most number
		LinearLayout.LayoutParams prevValueLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		prevValueLayoutParams.topMargin = 25;
		prevValueView = new TextView(getContext());
		prevValueView.setTextColor(Color.GRAY);
		prevValueView.setLayoutParams(prevValueLayoutParams);
		prevValueView.setGravity(Gravity.CENTER);
		prevValueView.setTextSize(14f);
		prevValueView.setPadding(10, 10, 10, 10);

		// Layout and params for central number
		LinearLayout.LayoutParams valueFieldLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		valueFieldLayoutParams.topMargin = 25;
		valueField = new EditText(getContext());
		valueField.setTextColor(Color.BLACK);
		valueField.setLayoutParams(valueFieldLayoutParams);
		valueField.setGravity(Gravity.CENTER);
		valueField.setTextSize(14f);
		valueField.setInputType(InputType.TYPE_CLASS_NUMBER);
		valueField.setPadding(10, 10, 10, 10);

		doneButton = new Button(getContext());
		doneButton.setText("Done");
		doneButton.setPadding(20, 10, 20, 0);
		LinearLayout.LayoutParams doneButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		doneButtonLayoutParams.topMargin = 25;
		doneButton.setLayoutParams(doneButtonLayoutParams);

		// The picker starts at index 0 ("5"), with previous wrapped to index 99 ("500") and next
		// at index 1 ("10").
		prevIndex = values.size() - 1;
		nextIndex = currentIndex + 1;
		// The order of addView sets the order from top to bottom: title, separator, previous,
		// field, next, Done.
		addView(titleText);
		addView(separatorView);
		addView(prevValueView);
		addView(valueField);
		addView(nextValueView);
		addView(doneButton);
		refreshViews();

		nextValueView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves one step forward; from current 98 and next 99 it becomes previous 98,
				// current 99 and next 0.
				if (nextIndex == values.size() - 1) {
					prevIndex = currentIndex;
					currentIndex = nextIndex;
					nextIndex = 0;
				} else {
					prevIndex = currentIndex;
					currentIndex = nextIndex;
					nextIndex = nextIndex + 1;
				}
				refreshViews();
			}
		});

		prevValueView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the next handler; when previous is 0, the new previous wraps to 99.
				if (prevIndex == 0) {
					nextIndex = currentIndex;
					currentIndex = prevIndex;
					prevIndex = values.size() - 1;
				} else {
					nextIndex = currentIndex;
					currentIndex = prevIndex;
					prevIndex = prevIndex - 1;
				}
				refreshViews();
			}
		});

		valueField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// setValue runs first and rewrites the field, so the listener gets the snapped
				// value; nothing happens when no listener is set, and returning false leaves the
				// action unconsumed.
				if (valueSetListener != null) {
					setValue(valueField.getText().toString());
					valueSetListener.onValueSet(valueField.getText().toString());
				}
				return false;
			}
		});

		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (valueSetListener != null) {
					setValue(valueField.getText().toString());
					valueSetListener.onValueSet(valueField.getText().toString());
				}
			}
		});
	}

	private void setValue(String typedValue) {
		if (TextUtils.isEmpty(typedValue)) {
			selectFirst();
		} else {
			// Integer division truncates before Math.round sees the value, so this rounds down to
			// a multiple of 5: "37" gives 7*5 = 35 (index 6), and "3" gives 0, which selects the
			// first entry.
			int indexToSet = Math.round(Integer.parseInt(typedValue
					.toString()) / 5) * 5;
			if (indexToSet == 0) {
				selectFirst();
			} else if (indexToSet > 500) {
				currentIndex = values.size() - 1;
				prevIndex = currentIndex - 1;
				nextIndex = 0;
				refreshViews();
			} else {
				int index = values.indexOf(String.valueOf(indexToSet));
				// At either end the missing neighbor wraps: index 0 gets previous 99, and index 99
				// gets next 0.
				if (index == 0) {
					prevIndex = values.size() - 1;
					currentIndex = index;
					nextIndex = currentIndex + 1;
				} else if (index == values.size() - 1) {
					prevIndex = index - 1;
					currentIndex = index;
					nextIndex = 0;
				} else {
					currentIndex = index;
					prevIndex = currentIndex - 1;
					nextIndex = currentIndex + 1;
				}
				refreshViews();
			}
		}
	}

	private void refreshViews() {
		prevValueView.setText(values.get(prevIndex));
		valueField.setText(values.get(currentIndex));
		nextValueView.setText(values.get(nextIndex));
	}

	/**
	 * Resets to "5", with "500" above it and "10" below it.
	 */
	private void selectFirst() {
		prevIndex = values.size() - 1;
		currentIndex = 0;
		nextIndex = currentIndex + 1;
		refreshViews();
	}
}
