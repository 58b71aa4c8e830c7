package com.dordavia.fragments.try_bag;

import android.widget.CompoundButton;

/**
 * Switches the payment options when partial payment is toggled.
 */
class PartialPaymentCheckedListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Must be set before use. Mirrors the fragment's inline checkbox listener without the label
	 * colour change.
	 */
	TBOrderPaymentFragment fragment;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			fragment.refreshPaymentOptions();
		} else {
			fragment.selectBillingPayment();
		}
	}
}
