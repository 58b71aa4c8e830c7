package com.dordavia.fragments.try_bag;

import android.content.DialogInterface;

import com.dordavia.customui.TwoButtonDialog;

/**
 * Routes a TwoButtonDialog dismissal: getResult() of 1 continues deleting, 2 schedules pickup. fragment
 * must be set first.
 */
class CartItemActionDismissListener implements DialogInterface.OnDismissListener {

    TBShoppingCartFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialog) {
        TwoButtonDialog buttonDialog = (TwoButtonDialog) dialog;

        if (buttonDialog.getResult() == 1) {
            fragment.deleteNextCartItem();
        }

        if (buttonDialog.getResult() == 2) {
            fragment.schedulePickupTime();
        }
    }
}
