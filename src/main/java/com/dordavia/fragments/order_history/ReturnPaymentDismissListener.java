/*
 * Handles the closing of the missing-payment dialog. A result of 2 opens AddBillingAddressFragment
 * on the owning fragment's activity; result 1 or any other value leaves the screen as it is.
 */
package com.dordavia.fragments.order_history;

import android.content.DialogInterface;

import com.dordavia.commerce.fragments.AddBillingAddressFragment;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.malls.AddFragments;

class ReturnPaymentDismissListener implements DialogInterface.OnDismissListener
{

    /**
     * Set by showMissingPaymentDialog before the dialog is shown; it is read only for result 2.
     */
    FragmentReturnStepThree fragment;

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        TwoButtonDialog twoButtonDialog = (TwoButtonDialog) dialog;
        int whichButton = twoButtonDialog.getResult();
        switch (twoButtonDialog.getResult())
        {
            case 2:
                AddFragments.addFragmentToActivity(fragment.getActivity(), null, AddBillingAddressFragment.class);
                break;

            case 1:
                break;
            default:
                break;
        }
    }

}
