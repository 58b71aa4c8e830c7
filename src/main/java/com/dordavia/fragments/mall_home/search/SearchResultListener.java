/*
 * Turns a Deals response into a SearchResultFragment and shows it through the owning
 * SearchFragment's showResultFragment. searchKey and searchFragment must be assigned before the
 * response arrives, since both feed the result fragment's arguments.
 */
package com.dordavia.fragments.mall_home.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.dordavia.data_objects.Deals;
import com.dordavia.util.UiUtil;

class SearchResultListener implements Response.Listener<Deals>
{
    String searchKey;

    SearchFragment searchFragment;

    @Override
    public void onResponse(Deals response)
    {
        handleDeals(response);
    }

    public void handleDeals(Deals response)
    {
        try
        {
            Deals deals = response;
            Bundle args = new Bundle();
            args.putString("searchKey", searchKey);
            args.putParcelable("searchParser", deals);
            Fragment fragment = Fragment.instantiate(searchFragment.getActivity(), SearchResultFragment.class.getName(), args);
            searchFragment.showResultFragment(fragment);
        }
        catch(Exception e)
        {
            // A failure only prints and clears the progress and busy indicators.
            e.printStackTrace();
            UiUtil.dismissProgress();
            UiUtil.setBusy((Context) searchFragment.getActivity() , false);
        }
    }
}
