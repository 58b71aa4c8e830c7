package com.dordavia.fragments.cart;

import android.content.DialogInterface;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.util.AppUtil;

class TryTermsDismissListener implements DialogInterface.OnDismissListener {
	ProductDetailsFragment fragment;
	@Override
	public void onDismiss(DialogInterface dialog) {

		// Dismissing this dialog, by any button, continues the add after AppUtil.markTryThisTermsAccepted receives the
		// user id.
		AppUtil.markTryThisTermsAccepted(fragment.getActivity().getApplicationContext(), LocalManager.getInstance().getUserID());

		fragment.validateAndAddToCart();
	}

}
