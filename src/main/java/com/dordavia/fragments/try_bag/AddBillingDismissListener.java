/*
 * When the prompt is dismissed with result 2, opens the add billing address screen on the
 * fragment's activity, and any other result does nothing. The fragment field must be set before
 * the dialog is dismissed.
 */
package com.dordavia.fragments.try_bag;

import android.content.DialogInterface;

import com.dordavia.commerce.fragments.AddBillingAddressFragment;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.malls.AddFragments;

/**
 * Dismiss listener for add billing address dialog.
 */
class AddBillingDismissListener implements DialogInterface.OnDismissListener {

	TBOrderPaymentFragment fragment;

	@Override
	public void onDismiss(DialogInterface dialogInterface) {

		TwoButtonDialog promptAddBilling = (TwoButtonDialog) dialogInterface;

		promptAddBilling.getResult();

		if (promptAddBilling.getResult() == 2) {

			AddFragments.addFragmentToActivity(fragment.getActivity(), null,
					AddBillingAddressFragment.class);
		}
	}
}
