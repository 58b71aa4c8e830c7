/*
 * Handles the reply to a return placement or rollback: it dismisses the fragment's progress
 * dialog, shows loading progress and reloads the details of the captured order.
 */
package com.dordavia.fragments.order_history;

import com.android.volley.Response;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.util.UiUtil;

class OrderReloadListener implements Response.Listener<JsonObjectResponse> {
    String orderItemId;
    FragmentOrderHistory orderHistory;

    @Override
    public void onResponse(JsonObjectResponse response) {
        orderHistory.progressDialog.dismiss();
        UiUtil.showProgress(orderHistory.getActivity(), "", "Loading ...");
        orderHistory.loadOrderDetails(orderItemId);

    }
}
