package com.dordavia.fragments.order_history_recyler_view;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.UiUtil;

/**
 * Error listener of the order search: resets the refresh and progress state when the call fails.
 */
class SearchOrdersErrorListener implements Response.ErrorListener{

    SearchOrdersErrorListener(FragmentOrderHistoryRV fragment) {
        this.fragment = fragment;
    }

    /**
     * After the shared error handling, this clears the refresh spinner, the in-flight flag, the
     * busy state and the progress dialog, so another call can be made.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        HelperVolley.handleError(error);
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.isFetchingData = false;
        UiUtil.setBusy(fragment.getActivity(), false);
        UiUtil.dismissProgress();

    }

    FragmentOrderHistoryRV fragment;
}
