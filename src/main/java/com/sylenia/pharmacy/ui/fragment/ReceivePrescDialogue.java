/*
 * Offers three ways to deliver a prescription, each shown as a radio button, with name and phone
 * fields for the two doctor options. Each radio's listener reveals its own field group, unchecks
 * the other two and writes its reason text into selectedReason. The OK handler checks the fields
 * that belong to that reason, packs them into a DropDownInfo, posts it on the application's RxBus
 * and then cancels the dialog.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.model.DropDownInfo;
import com.sylenia.pharmacy.util.KmartControllor;

/**
 * Dialog for choosing how the prescription reaches the pharmacy. On OK it posts the choice, with
 * doctor name and phone where needed, on the application's RxBus, where the prescription step
 * shows it.
 */
public class ReceivePrescDialogue extends DialogFragment implements View.OnClickListener {

    private AppCompatRadioButton doctorCallRadio, requestFromDoctorRadio, writingRadio;
    private LinearLayout doctorCallLayout, doctorRequestLayout;
    /**
     * Two field pairs: the call-in option reads doctorNameEdit and doctorPhoneEdit, and the
     * request option reads the Rq pair.
     */
    private EditText doctorNameEdit, doctorPhoneEdit, doctorNameRqEdit, doctorPhoneRqEdit;

    /**
     * An empty value means no option was picked. OK then closes the dialog without posting
     * anything.
     */
    String selectedReason = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle1);


        View view = inflater.inflate(R.layout.dialogue_receivepresc, container, false);

        doctorCallRadio = (AppCompatRadioButton) view.findViewById(R.id.doctorCallRB);
        requestFromDoctorRadio = (AppCompatRadioButton) view.findViewById(R.id.requestFromDoctorRB);
        writingRadio = (AppCompatRadioButton) view.findViewById(R.id.writingATKmartRB);
        doctorCallLayout = (LinearLayout) view.findViewById(R.id.doctorCallLL);
        doctorRequestLayout = (LinearLayout) view.findViewById(R.id.doctorRequestLL);
        doctorNameEdit = (EditText) view.findViewById(R.id.doctorName);
        doctorPhoneEdit = (EditText) view.findViewById(R.id.doctorPhone);
        doctorNameRqEdit = (EditText) view.findViewById(R.id.doctorNameRq);
        doctorPhoneRqEdit = (EditText) view.findViewById(R.id.doctorPhoneRq);

        // Acts only when the button becomes checked. Unchecking the others fires their listeners
        // with false, which do nothing, so selectedReason always holds the latest pick.
        doctorCallRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    doctorCallLayout.setVisibility(View.VISIBLE);
                    doctorRequestLayout.setVisibility(View.GONE);
                    requestFromDoctorRadio.setChecked(false);
                    writingRadio.setChecked(false);
                    // This reason comes from a string resource, and OK compares it against the
                    // same resource. The other two reasons are literals matched by
                    // equalsIgnoreCase.
                    selectedReason = getString(R.string.my_doctor_will_call_it_in);
                }
            }
        });

        requestFromDoctorRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    doctorCallLayout.setVisibility(View.GONE);
                    doctorRequestLayout.setVisibility(View.VISIBLE);
                    doctorCallRadio.setChecked(false);
                    writingRadio.setChecked(false);
                    selectedReason = "Please request it from my doctor";
                }
            }
        });

        writingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    selectedReason = "I will drop it off in writing at example pharmacy";
                    doctorCallLayout.setVisibility(View.GONE);
                    doctorRequestLayout.setVisibility(View.GONE);
                    doctorCallRadio.setChecked(false);
                    requestFromDoctorRadio.setChecked(false);
                    selectedReason = "I will drop it off in writing at example pharmacy";
                }
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the choice into a DropDownInfo: code holds the reason text, name the
                // doctor's name and description the phone. The drop-off-in-writing option is
                // posted with its code only.
                DropDownInfo reason = new DropDownInfo();
                if (selectedReason.length() > 0){
                    reason.setCode(selectedReason);
                    if (!selectedReason.equalsIgnoreCase("I will drop it off in writing at example pharmacy")){
                        if (selectedReason.equalsIgnoreCase(getString(R.string.my_doctor_will_call_it_in))){
                            // Validation stops at the first failing field: it sets an error on
                            // that field and returns, keeping the dialog open. A name needs at
                            // least one character, and a phone must be exactly 10 characters, so
                            // "5551234567" passes while nine or eleven characters fail.
                            if (doctorNameEdit.getText().toString().length() > 0)
                                reason.setName(doctorNameEdit.getText().toString());
                            else{
                                doctorNameEdit.setError("Please enter doctor name");
                                return;
                            }

                            if (doctorPhoneEdit.getText().toString().length() == 10)
                                reason.setDescription(doctorPhoneEdit.getText().toString());
                            else {
                                doctorPhoneEdit.setError("Please enter doctor phone");
                                return;
                            }
                        }else {
                            if (doctorNameRqEdit.getText().toString().length() > 0)
                                reason.setName(doctorNameRqEdit.getText().toString());
                            else{
                                doctorNameRqEdit.setError("Please enter doctor name");
                                return;
                            }

                            if (doctorPhoneRqEdit.getText().toString().length() == 10)
                                reason.setDescription(doctorPhoneRqEdit.getText().toString());
                            else {
                                doctorPhoneRqEdit.setError("Please enter doctor phone");
                                return;
                            }
                        }
                    }
                    ((KmartControllor)getActivity().getApplication()).getRxBus().post(reason);
                }

               // Reached after a successful post or when nothing was picked, because every
               // validation failure returns before this line.
               getDialog().cancel();
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
