/*
 * A dialog that shows the password criteria layout, with an OK control that dismisses it. Touching
 * outside the dialog does not close it.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;

public class PassworCriteriaDialogue extends DialogFragment implements View.OnClickListener{

	private TextView okButton;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogue_passwordcriteria, container,false);
        // getDialog returns a dialog here only when the fragment is shown as a dialog; embedded as
        // a plain fragment it would be null.
        getDialog().setCanceledOnTouchOutside(false);
        okButton = (TextView) view.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        
        return view;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ok:
			getDialog().dismiss();
			
			break;

		default:
			break;
		}
	}
}
