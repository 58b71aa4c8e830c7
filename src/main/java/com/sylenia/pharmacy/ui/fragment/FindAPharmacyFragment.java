/*
 * Lists the stores from a store-search response cached in LocalManager and lets the user pick one.
 * Each row tap reaches onClick with the row's list position in the view tag, and the chosen store
 * is sent to the server as a select-store request. On a "success" reply the store is saved as
 * LocalManager's selected store and returned to the calling activity as the "selected_store" extra
 * with RESULT_OK.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.ChooseStoreAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.SelectStoreRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.SearchStoreByPinResponse;
import com.sylenia.pharmacy.response.SelectStoreResponse;
import com.sylenia.pharmacy.response.StoreInfo;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.List;

public class FindAPharmacyFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView storeRecycler;
    private ChooseStoreAdapter storeAdapter;
    /**
     * Must be non-null by the time setupStoreList runs, since it is dereferenced there without a
     * check.
     */
    private SearchStoreByPinResponse storeSearchResponse;
    private View rootView;
    private List<StoreInfo> stores;
    private TextView noStoreText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_findapharmacy, container, false);
        // Expects a cached search response, since this fragment sends no search of its own.
        storeSearchResponse = LocalManager.getInstance().getSearchStoreResponse();
        setupStoreList();
        AnalyticsTracker.trackScreenView(getActivity(), "RxSelect_Store");
        return rootView;
    }

    private void setupStoreList() {
        // A missing RxStoreList leaves stores null; the adapter is still built with that null
        // list.
        stores = storeSearchResponse.getRxStoreList() != null ? storeSearchResponse.getRxStoreList().getStoreInfo() : null;
        storeRecycler = (RecyclerView)rootView.findViewById(R.id.find_pharmacy_recycler);
        storeAdapter = new ChooseStoreAdapter(getActivity(), stores, this);
        storeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        storeRecycler.setAdapter(storeAdapter);

        noStoreText = rootView.findViewById(R.id.noSToreTv);
        // A null or empty list hides the recycler and shows the no-store text instead.
        if(null == stores || stores.size() == 0){
            noStoreText.setVisibility(View.VISIBLE);
            storeRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.parent_layout) {
            // The row's tag must be an Integer position into stores; a tag of 2 selects the third
            // store.
            int i = (Integer) v.getTag();
            final StoreInfo store = stores.get(i);
            selectStore(store);
        }
    }

    private void selectStore(final StoreInfo store) {
        SelectStoreRequest selectStoreRequest = new SelectStoreRequest();
        // The flag is sent as the string "true" rather than a boolean.
        selectStoreRequest.setIsFromChooseStore(Boolean.toString(true));
        selectStoreRequest.setUnitNumber(store.getUnitNumber());
        Session session = new Session();
        session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());
        selectStoreRequest.setSession(session);
        DataFetcher.selectStore(getActivity() ,new Gson().toJson(selectStoreRequest), new Response.Listener<SelectStoreResponse>() {
            @Override
            public void onResponse(SelectStoreResponse response) {
                handleSelectStoreResponse(response);
            }

            public void handleSelectStoreResponse(SelectStoreResponse response) {
                // The status is compared to "success" ignoring case; any other status shows an
                // "Error" toast.
                if (response.getStatus().equalsIgnoreCase("success")) {
                    UiUtil.dismissProgress();
                    Intent intent = new Intent();
                    intent.putExtra("selected_store", store);
                    // The store is saved before the activity check, so it is recorded even when
                    // there is no activity left to return a result to.
                    LocalManager.getInstance().setSelectedStore(store);
                    if (getActivity() == null)
                        return;
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    showShortToast("Error");
                }
            }

        }, SelectStoreResponse.class,selectStoreErrorListener());
    }

    private Response.ErrorListener selectStoreErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Defers to the base fragment's error handling, then dismisses the progress
                // indicator.
                FindAPharmacyFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }
}
