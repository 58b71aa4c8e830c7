/*
 * Shows a dialog with a wheel of schedule frequencies and reports the user's choice to a
 * FragmentAddList.AddListClickListener. setListener must be called before the user presses either
 * button, because both handlers call the listener directly. The positive button passes the chosen
 * label, and the negative button cancels the dialog and reports that scheduling is disabled.
 */
package com.dordavia.fragments.add_list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.dordavia.R;

public class NumberPickerFragment extends DialogFragment {

  /**
   * Labels shown in the picker; the picker's value is used directly as an index into this array.
   */
  private String[] frequencies = new String[]{
          "Every Day",
          "Every Week",
          "Every 2 Weeks",
          "Every 3 Weeks",
          "Every Month"
  };
  private FragmentAddList.AddListClickListener listener;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    View view = getActivity().getLayoutInflater().inflate(R.layout.number_picker, null);
    final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
    // A range of 0 to length minus 1 keeps every picker value a valid index, so these five labels
    // give values 0 through 4.
    numberPicker.setMinValue(0);
    numberPicker.setMaxValue(frequencies.length - 1);
    numberPicker.setDisplayedValues(frequencies);
    // Preselects index 1, which is "Every Week".
    numberPicker.setValue(1);
    builder.setView(view)
            // Add action buttons
            .setPositiveButton("Set", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                // The label text, not the index, is what the listener receives.
                listener.onFrequencySelected(frequencies[numberPicker.getValue()]);
              }
            })
            .setNegativeButton(R.string.delete_list, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                getDialog().cancel();
                listener.onScheduleDisabled();
              }
            });
    return builder.create();
  }

  public void setListener(FragmentAddList.AddListClickListener listener) {
    this.listener = listener;
  }
}
