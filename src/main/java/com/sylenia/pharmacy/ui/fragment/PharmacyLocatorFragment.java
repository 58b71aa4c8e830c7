/*
 * Lets the user search for pharmacies by a five-character zip code and pick one from a results
 * list. Tapping the locator image or pressing the keyboard's search action runs performSearch.
 * That sends a session-keyed zip request through DataFetcher, and the response listener replaces
 * the shared stores list and hands it to the adapter. Selecting a row stores that StoreInfo in
 * LocalManager and opens SelectedPharmacyFragment, either through the host SingleFragmentActivity
 * or in this fragment's own child content frame. Views are bound in onCreateView, so every handler
 * assumes the view already exists.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.ChooseStoreAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.SearchByZipcodeReq;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.SearchStoreByPinResponse;
import com.sylenia.pharmacy.response.StoreInfo;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener both for its own locator image and for the rows of
 * ChooseStoreAdapter, which receives this instance in initViews; onMapReady has an empty body.
 */
public class PharmacyLocatorFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {

    private View rootView;
    private EditText searchEditText;
    private ImageView locatorImage;
    private RelativeLayout searchLayout;
    private RecyclerView pharmacyRecycler;
    /**
     * Backing list for the adapter; positions read from row tags in onClick index into it. It
     * starts empty and is replaced, not appended to, on each successful search.
     */
    private List<StoreInfo> stores = new ArrayList<>();
    private ChooseStoreAdapter storeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pharmacylocatornew, container, false);

        initViews();
        AnalyticsTracker.trackScreenView(getActivity(), "RxPharmacy_Locator");
        return rootView;
    }

    private void initViews() {

        searchEditText = (EditText) rootView.findViewById(R.id.searchEditTxt);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.searchRL);
        locatorImage = (ImageView) rootView.findViewById(R.id.locatorImage);

        locatorImage.setOnClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        pharmacyRecycler = (RecyclerView) rootView.findViewById(R.id.pharmaRecycler);
        // The adapter gets the same list instance and this fragment as its listener, so row clicks
        // come back to onClick with the row's view.
        storeAdapter = new ChooseStoreAdapter(getActivity(), stores, this);
        pharmacyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        pharmacyRecycler.setAdapter(storeAdapter);
    }

    /**
     * Places the given fragment into R.id.content_frame through the child fragment manager and
     * uses its simple class name as both tag and back-stack name, so getBackStackCount counts
     * these entries.
     */
    public void showFragment(Fragment fragment) {
        if (!isAdded()) {    // make sure fragment is attached to an activity
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.activity_open_translate, R.anim.activity_close_scale, R.anim.activity_open_translate, R.anim.activity_close_scale);
        ft.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locatorImage:
                performSearch();
                break;

            case R.id.parent_layout:
                StoreInfo selectedStoreInfo;
                // The row view's tag is cast and unboxed to int, so it must be an Integer giving
                // an index into stores.
                int position = (int) v.getTag();
                selectedStoreInfo = stores.get(position);

                // The choice is stored before navigating. SelectedPharmacyFragment is created with
                // no arguments in both branches, so this is the only way the selection reaches it;
                // it and its tabs read the pickup store.
                LocalManager.getInstance().setSelectedStore(selectedStoreInfo);
                LocalManager.getInstance().setPickupStore(selectedStoreInfo);

                // Inside a SingleFragmentActivity the host swaps screens itself. Otherwise the
                // detail screen is pushed into this fragment's child frame and the search bar is
                // hidden so it does not sit above it.
                if(getActivity() instanceof SingleFragmentActivity){
                    ((SingleFragmentActivity) getActivity()).replaceFragment(new SelectedPharmacyFragment(), "Pharmacies", true);
                }else {
                    Fragment selectedPharmacyFragment = Fragment.instantiate(getActivity(), SelectedPharmacyFragment.class.getName(), null);
                    showFragment(selectedPharmacyFragment);
                    searchLayout.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Accepts the query only when its text is exactly five characters: "94105" goes through, while
     * "9410" shows the toast and sends nothing. On acceptance it hides the soft keyboard, starts
     * the request, then records the zip code in LocalManager.
     */
    private void performSearch() {
        if (searchEditText.getText().toString().length() == 5) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            requestStores();
            LocalManager.getInstance().setPinCode(searchEditText.getText().toString());
        } else {
            UiUtil.showToast(getActivity(), "Please enter a valid 5 digit zip code ");
        }
    }

    public int getBackStackCount() {
        return getChildFragmentManager().getBackStackEntryCount();
    }

    private void requestStores() {
        // The progress dialog opened here is closed by whichever listener answers, success or
        // error.
        UiUtil.showProgress(getActivity(), "", "Searching");
        Session session = new Session();
        // The signed-in user's session key authenticates the search; this assumes UiUtil returns a
        // signed-in user.
        session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());
        SearchByZipcodeReq searchByZipcodeReq = new SearchByZipcodeReq();
        searchByZipcodeReq.setZipcode(searchEditText.getText().toString());
        searchByZipcodeReq.setFlag(true);
        searchByZipcodeReq.setIsFromChooseStore(true);
        searchByZipcodeReq.setSession(session);
        String json = (new Gson()).toJson(searchByZipcodeReq);
        DataFetcher.searchStoreByPin(getActivity(), json, createStoresListener(), SearchStoreByPinResponse.class, createStoresErrorListener());
    }

    private Response.Listener<SearchStoreByPinResponse> createStoresListener() {
        return new Response.Listener<SearchStoreByPinResponse>() {
            @Override
            public void onResponse(SearchStoreByPinResponse response) {
                handleStoresResponse(response);
            }

            // Dismisses progress first, then takes the result only when the response, its store
            // list and its StoreInfo entries are all present and non-empty. Otherwise the current
            // list is cleared, so an empty or malformed answer shows an empty list rather than
            // earlier results. In both cases the adapter is given the current list.
            public void handleStoresResponse(SearchStoreByPinResponse searchStoreByPinResponse) {
                UiUtil.dismissProgress();
                if(searchStoreByPinResponse != null && searchStoreByPinResponse.getRxStoreList() !=null &&
                        searchStoreByPinResponse.getRxStoreList().getStoreInfo() != null && !searchStoreByPinResponse.getRxStoreList().getStoreInfo().isEmpty()){
                    stores = searchStoreByPinResponse.getRxStoreList().getStoreInfo();
                    AnalyticsTracker.trackPharmacyLocatorSuccess(getActivity(),searchEditText.getText().toString());
                }else{
                    AnalyticsTracker.trackPharmacyLocatorFailure(getActivity(),searchEditText.getText().toString());
                    stores.clear();
                }
                storeAdapter.setStores(stores);
            }
        };
    }

    private Response.ErrorListener createStoresErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hands the error to BaseFragment's handler, closes the progress dialog and logs a
                // failure with the typed zip code; the existing results stay on screen.
                PharmacyLocatorFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
                AnalyticsTracker.trackPharmacyLocatorFailure(getActivity(),searchEditText.getText().toString());
            }
        };
    }

    public void popBackStack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
    }
}
