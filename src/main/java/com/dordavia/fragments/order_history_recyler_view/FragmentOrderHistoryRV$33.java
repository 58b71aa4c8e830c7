package com.dordavia.fragments.order_history_recyler_view;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.network.HelperVolley;
import com.dordavia.util.UiUtil;

/**
 * Error listener that resets the refresh and progress state when the API call fails.
 */
class FragmentOrderHistoryRV$33 implements Response.ErrorListener {

    /**
     * Does the shared error handling first. Then it resets the refresh spinner, the in-flight
     * flag, the busy state and the progress dialog so a new call can run.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        HelperVolley.handleError(error);
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.setApiCallMade(false);
        UiUtil.setBusy(fragment.getActivity(), false);
        UiUtil.dismissProgress();
    }

    FragmentOrderHistoryRV fragment;
}
