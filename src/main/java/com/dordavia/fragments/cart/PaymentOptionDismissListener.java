/*
 * Acts on a ThreeButtonDialog's result when it closes. Result 1 pops the current back-stack entry
 * and opens the wallet settings screen, result 2 switches the fragment to card payment, and any
 * other result does nothing. The fragment field must be set before the dialog is dismissed.
 */
package com.dordavia.fragments.cart;

import android.content.DialogInterface;

import com.dordavia.customui.ThreeButtonDialog;
import com.dordavia.fragments.settings.pay_n_go.WalletSettingFragment;
import com.dordavia.malls.AddFragments;

class PaymentOptionDismissListener implements DialogInterface.OnDismissListener {
    OrderPaymentFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ThreeButtonDialog dialog = (ThreeButtonDialog) dialogInterface;
        switch (dialog.getResult()) {
        case 1: //modify pay n go
            AddFragments.getFragmentManager(fragment.getActivity()).popBackStack();
            AddFragments.addFragmentToActivity(
                    fragment.getActivity(),
                    null,
                    WalletSettingFragment.class);
            break;
        case 2:
            fragment.showCreditCardPayment();
            break;
        }
    }

}
