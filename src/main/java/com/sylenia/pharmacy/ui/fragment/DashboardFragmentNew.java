/*
 * Shows the prescription dashboard counts and forwards taps on its tiles to the hosting
 * DashBoardActivity through DashboardClickListenerCallback. When its view is created it binds the
 * tiles, requests dashboard details with the signed-in user's session key, and writes three totals
 * into text views when the response arrives. Resume and pause switch the activity's back
 * navigation and title, and several calls cast getActivity() or the attached context to
 * DashBoardActivity, so this fragment only works inside that activity.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.GetDashboardDetailsResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.UiUtil;

public class DashboardFragmentNew extends BaseFragment implements View.OnClickListener {

    View rootView;

    private TextView activePresCountText;
    private TextView presCountText;
    private TextView refillsText;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    DashboardClickListenerCallback clickCallback;
    private LinearLayout activePresLayout;

    /**
     * One method per dashboard tile; onClick maps each tile's view id to one of them.
     */
    public interface DashboardClickListenerCallback{
        void onLocationClicked();

        void onRefillsClicked();

        void onTransferRxClicked();

        void onActivePrescriptionsClicked();

        void onOrderHistoryClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context is cast, so attaching to any other activity throws
        // ClassCastException.
        clickCallback = (DashBoardActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clickCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashboard_new_2, container, false);
        bindViews(rootView);
        loadDashboardDetails();
        AnalyticsTracker.trackScreenView(getActivity(), "RxDashboard");
        return rootView;
    }

    /**
     * Paired with onResume: the dashboard hides the activity's back navigation while visible and
     * shows it again once paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((DashBoardActivity) getActivity()).showBackNav();
    }

    private void bindViews(View rootView) {
        boolean isDashboard = getActivity() instanceof DashBoardActivity;
        rootView.findViewById(R.id.location_cv).setOnClickListener(this);
        rootView.findViewById(R.id.refills_cv).setOnClickListener(this);
        rootView.findViewById(R.id.transfer_rx_cv).setOnClickListener(this);
        rootView.findViewById(R.id.order_history_container_ll).setOnClickListener(this);
        activePresCountText = rootView.findViewById(R.id.txt_num_active_pres);
        presCountText = rootView.findViewById(R.id.txt_num_pres);
        refillsText = rootView.findViewById(R.id.txt_refills_remaining);
        activePresLayout = rootView.findViewById(R.id.activePresLayout);
        activePresLayout.setOnClickListener(this);
    }

    /**
     * Back navigation is hidden before super.onResume and the dashboard title is set after it.
     */
    @Override
    public void onResume() {
        ((DashBoardActivity) getActivity()).hideBackNav();
        super.onResume();
        ((DashBoardActivity)getActivity()).setDashboardTitle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.location_cv:
                clickCallback.onLocationClicked();
                break;
            case R.id.refills_cv:
                clickCallback.onRefillsClicked();
                break;
            case R.id.transfer_rx_cv:
                clickCallback.onTransferRxClicked();
                break;
            case R.id.activePresLayout:
                if(null != clickCallback){
                    clickCallback.onActivePrescriptionsClicked();
                }
                break;
            case R.id.order_history_container_ll:
                if(null != clickCallback){
                    clickCallback.onOrderHistoryClicked();
                }
                break;
        }
    }

    private void loadDashboardDetails() {
        SignedInUserDetails userDetails =  UiUtil.getSignedInUser(getActivity());
        // With no signed-in user no request is sent, and the counts keep the values from the
        // layout.
        if(null != userDetails) {
            Session session = new Session();
            session.setSessionKey(userDetails.getSessionKey());
            ViewAddressRequest request = new ViewAddressRequest();
            request.setSession(session);
            DataFetcher.getDashboardDetails(getActivity() ,new Gson().toJson(request),dashboardDetailsListener(),GetDashboardDetailsResponse.class,dashboardErrorListener());
        }
    }

    private Response.Listener<GetDashboardDetailsResponse> dashboardDetailsListener() {
        return new Response.Listener<GetDashboardDetailsResponse>() {
            @Override
            public void onResponse(GetDashboardDetailsResponse response) {
                handleDashboardDetails(response);
            }

            public void handleDashboardDetails(GetDashboardDetailsResponse response) {
                // The reply may arrive after detachment, when the bound views no longer belong to
                // a shown screen, so the update is skipped.
                if (!isAdded()) {
                    return;
                }
                Log.d("resres", new Gson().toJson(response));
                // Totals of 3 active, 5 refill and 2 pending-refill prescriptions show as "3", "5
                // refills remaining for:" and "2 Prescriptions".
                activePresCountText.setText(response.getTotalActivePrescriptions()+"");
                refillsText.setText(response.getTotalRefillPrescriptions() +" refills remaining for:");
                presCountText.setText(response.getTotalPendingRefillPrescriptions() + " Prescriptions");
            }
        };
    }

    private Response.ErrorListener dashboardErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // Defers to the base fragment's error handling, then shows a network-error toast
                // and dismisses the progress indicator.
                DashboardFragmentNew.this.onErrorResponse(error);
                showShortToast("Network error.Please try after some time");
                UiUtil.dismissProgress();
            }
        };
    }
}
