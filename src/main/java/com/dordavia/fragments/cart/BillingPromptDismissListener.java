/*
 * Opens the add-billing-address screen when a TwoButtonDialog closes with result 2; any other
 * result does nothing. The fragment field supplies the host activity and must be assigned before
 * the dialog is dismissed.
 */
package com.dordavia.fragments.cart;

import android.content.DialogInterface;

import com.dordavia.commerce.fragments.AddBillingAddressFragment;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.malls.AddFragments;

class BillingPromptDismissListener implements DialogInterface.OnDismissListener {
    OrderPaymentFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        TwoButtonDialog dialog = (TwoButtonDialog) dialogInterface;

        if (dialog.getResult() == 2) {
            AddFragments.addFragmentToActivity(
                    fragment.getActivity(), null,
                    AddBillingAddressFragment.class
                    );
        }
    }

}
