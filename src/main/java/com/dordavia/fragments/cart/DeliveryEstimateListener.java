/*
 * Handles a delivery estimate reply for the cart fragment in owner. It clears the busy indicator,
 * and when the message bean reports code "0" it shows the delivery message and asks the owner to
 * schedule the estimate. owner must be assigned before the reply arrives.
 */
package com.dordavia.fragments.cart;

import android.widget.Toast;

import com.android.volley.Response;
import com.dordavia.data_objects.DeliveryEstimate;
import com.dordavia.util.UiUtil;

class DeliveryEstimateListener implements Response.Listener<DeliveryEstimate> {
    ShoppingCartFragment owner;

    @Override
    public void onResponse(DeliveryEstimate theDeliveryEstimate) {
        handleDeliveryEstimate(theDeliveryEstimate);
    }

    public void handleDeliveryEstimate(DeliveryEstimate theDeliveryEstimate) {
        UiUtil.setBusy(this.owner.getActivity(), false);
        // A missing message bean or any other code ends handling with only the busy indicator
        // cleared.
        if (theDeliveryEstimate.getMessageBean() != null) {
            if (theDeliveryEstimate.getMessageBean().getResponseCode().equals("0")) {
                if ((this.owner.getActivity() != null) && (theDeliveryEstimate.getDeliveryMessage() != null)) {
                    Toast.makeText(this.owner.getActivity(), theDeliveryEstimate.getDeliveryMessage(), Toast.LENGTH_LONG).show();
                }
                // Only the first offered window is used; with none, nothing is scheduled.
                if ((theDeliveryEstimate.getListDeliveryWindow() != null) && !theDeliveryEstimate.getListDeliveryWindow().isEmpty()) {
                    this.owner.scheduleDelivery(theDeliveryEstimate.getId(), theDeliveryEstimate.getListDeliveryWindow().get(0));
                }
            }

        }
    }
}
