/*
 * Result 1 goes back, then opens wallet settings on the fragment's activity. Result 2 restores the
 * fragment's billing-only payment layout. Other results do nothing. The fragment field must be set
 * before the dialog is dismissed.
 */
package com.dordavia.fragments.try_bag;

import android.content.DialogInterface;

import com.dordavia.customui.ThreeButtonDialog;
import com.dordavia.fragments.settings.pay_n_go.WalletSettingFragment;
import com.dordavia.malls.AddFragments;

/**
 * Dismiss listener for setup wallet dialog.
 */
class WalletPromptDismissListener implements DialogInterface.OnDismissListener {

	TBOrderPaymentFragment fragment;

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		ThreeButtonDialog setupWalletPrompt = (ThreeButtonDialog) dialogInterface;

		switch (setupWalletPrompt.getResult()) {

			case 1:
				AddFragments.goBack(fragment.getActivity());

				AddFragments.addFragmentToActivity(fragment.getActivity(),
						null, WalletSettingFragment.class);

				break;
			case 2:
				fragment.selectBillingPayment();
				break;
			default:
				break;
		}
	}
}
