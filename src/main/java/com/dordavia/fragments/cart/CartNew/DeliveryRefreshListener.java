/*
 * Volley listener for a fulfillment fetch: it clears the busy indicator on every reply and, on
 * success, redraws the delivery section of the UiCartFulfillment held in owner, which must be set
 * before the reply arrives.
 */
package com.dordavia.fragments.cart.CartNew;

import com.android.volley.Response;
import com.dordavia.fragments.cart.ResponseFetchFulfillment;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

class DeliveryRefreshListener implements Response.Listener<ResponseFetchFulfillment> {
    UiCartFulfillment owner;
    @Override
    public void onResponse(ResponseFetchFulfillment response) {
        handleFetchResponse(response);
    }

    public void handleFetchResponse(ResponseFetchFulfillment response) {

        UiUtil.setBusy(owner.getContext(), false);
        try {
            // Success means a non-null message bean whose response code is "0", ignoring case.
            if (response != null && response.getMessageBean() != null && AppUtil.isValidString(response.getMessageBean().getResponseCode()) &&
                    response.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {

                owner.updateDeliveryUi();

            }
        } catch (Exception ex) {
        }
    }
}
