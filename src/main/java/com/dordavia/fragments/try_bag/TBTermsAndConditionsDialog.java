/*
 * Dialog that closes itself when its onClick receives the view with id ok_btn and ignores any
 * other view.
 */
package com.dordavia.fragments.try_bag;

import android.app.Dialog;
import android.view.View;

import com.dordavia.malls.R;

public class TBTermsAndConditionsDialog extends Dialog implements View.OnClickListener {

	protected TBTermsAndConditionsDialog() {
		super(null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok_btn:
			dismiss();
			break;
		}
	}
}
