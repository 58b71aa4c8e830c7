/*
 * Reloads an order after a request on it completes, ignoring the response body. It dismisses the
 * fragment's progress dialog, shows a loading indicator and calls loadOrderDetails with the id
 * given at construction; that method's listener refreshes the list and dismisses the indicator.
 */
package com.dordavia.fragments.order_history_recyler_view;

import com.android.volley.Response;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.util.UiUtil;

class OrderItemReloadListener implements Response.Listener<JsonObjectResponse> {

    final FragmentOrderHistoryRVSearch fragment;
    final String orderItemId;

    OrderItemReloadListener(FragmentOrderHistoryRVSearch fragmentOrderHistoryRVSearch, String str) {
        this.fragment = fragmentOrderHistoryRVSearch;
        this.orderItemId = str;
    }

    @Override
    public void onResponse(JsonObjectResponse response) {
        reloadOrderAfterCancel(response);
    }

    public void reloadOrderAfterCancel(JsonObjectResponse response) {
        fragment.progressDialog.dismiss();
        UiUtil.showProgress(
                fragment.getActivity(), "", "Loading ...");
        fragment.loadOrderDetails(orderItemId);
    }
}
