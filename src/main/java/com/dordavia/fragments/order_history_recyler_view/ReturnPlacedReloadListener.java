/*
 * Needs fragment and orderItemId set before the response arrives; the response is cast but none of
 * its content is read.
 */
package com.dordavia.fragments.order_history_recyler_view;

import com.android.volley.Response;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.util.UiUtil;

/**
 * Response listener that reloads the order details once the call succeeds.
 */
class ReturnPlacedReloadListener implements Response.Listener{
    @Override
    public void onResponse(Object response) {
        handleResponse((JsonObjectResponse) response);
    }

    public void handleResponse(JsonObjectResponse response) {
        fragment.isFetchingData = false;
        fragment.progressDialog.dismiss();
        // Swaps the fragment's own dialog for the shared progress before the details fetch starts.
        UiUtil.showProgress(fragment.getActivity(), "", "Loading ...", false);
        fragment.fetchOrderDetails(orderItemId);

    }

    FragmentOrderHistoryRV fragment;
    String orderItemId;
}
