/*
 * Handles a page of search results that extends the order list. It hides the load-more row and the
 * loading layout, clears the busy state, and passes a non-null response to the fragment's static
 * appendOrders. A null response shows an error toast instead, and the progress indicator is
 * dismissed in both cases.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.view.View;

import com.android.volley.Response;
import com.dordavia.data_objects.ViewOrderHistory;
import com.dordavia.util.UiUtil;

class NextPageListener implements Response.Listener<ViewOrderHistory> {

    final FragmentOrderHistoryRVSearch fragment;

    NextPageListener(FragmentOrderHistoryRVSearch fragmentOrderHistoryRVSearch) {
        this.fragment = fragmentOrderHistoryRVSearch;
    }

    @Override
    public void onResponse(ViewOrderHistory response) {
        onSearchLoaded(response);
    }

    public void onSearchLoaded(ViewOrderHistory response) {
        fragment.adapter.setShowLoadMore(false);
        fragment.llLoadingLayout.setVisibility(View.GONE);
        UiUtil.setBusy(fragment.getActivity(), false);
        if (response != null)
            FragmentOrderHistoryRVSearch.appendOrders(fragment, response);
        else
            UiUtil.showShortToast(fragment.getActivity(),
                    "Error, while fetching data, please try again.");
        UiUtil.dismissProgress();
    }
}
