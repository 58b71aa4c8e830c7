/*
 * Routes checkbox changes to the fragment: checked recomputes the wallet split through
 * updatePartialPayment, and unchecked switches to card payment. The fragment field must be
 * assigned before any change.
 */
package com.dordavia.fragments.cart;

import android.widget.CompoundButton;

class PartialPaymentCheckedListener implements
        CompoundButton.OnCheckedChangeListener {

    OrderPaymentFragment fragment;

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked) {
            fragment.updatePartialPayment();
        } else {
            fragment.showCreditCardPayment();
        }
    }

}
