/*
 * Lets a signed-in user say whether they belong to an organisation, search organisations by name,
 * pick one with a location, and save that location to the server. In edit mode it first fetches
 * the user's current organisation and fills the name and location fields from it. Search results
 * go into a RecyclerView adapter that gets this fragment as its click listener, but the chosen
 * organisation reaches the fragment only as an OrgList posted on the application's bus, which sets
 * selectedOrg. Tapping the location opens a store list for that organisation, and on resume the
 * address of the store held by LocalManager replaces the location text. The shop-now button either
 * saves the location when the user answered yes, or finishes the activity with result 10001.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.ChooseOrganisationAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.SearchOrgRequest;
import com.sylenia.pharmacy.request.SelectLocationRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.GetOrgDetailResponse;
import com.sylenia.pharmacy.response.SelectedLocResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.searschorg.OrgList;
import com.sylenia.pharmacy.response.searschorg.SearchOrgResponse;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CreatePrescriptionProfileFragment3 extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText orgNameInput;

    private TextView locationText;

    private RadioGroup orgChoiceGroup;
    private CardView orgCard;
    private TextView shopNowView;
    private ImageView searchIcon;
    private TextView selectedOrgText;

    /**
     * Read from the "edit_profile" argument and defaulting to false; it decides whether current
     * details are loaded on creation and is passed through to DataFetcher.saveLocation.
     */
    private Boolean editProfile;

    /**
     * Stays null until an OrgList arrives on the bus; while null, the location taps do nothing and
     * submitting only shows a toast.
     */
    OrgList selectedOrg;
    private ChooseOrganisationAdapter orgAdapter;
    private RecyclerView orgRecycler;
    /**
     * Holds this fragment so the anonymous search listener can hand it to
     * ChooseOrganisationAdapter as the row click listener.
     */
    View.OnClickListener clickListener;
    SignedInUserDetails userDetails;
    private RelativeLayout locationLayout;
    /**
     * Bus subscription created in initViews and disposed in onDestroyView, so each view creation
     * gets exactly one live subscription.
     */
    Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_prescription_profile3, container, false);
        // The arguments bundle must be set before the view is created, because getArguments() is
        // dereferenced directly here.
        editProfile = getArguments().getBoolean("edit_profile",false);
        // Views must be bound before loadOrgDetails, because its response handler writes into
        // orgNameInput and locationText.
        initViews();
        if (editProfile) {
            AnalyticsTracker.trackScreenView(getActivity(), "RxEdit_organization");
            loadOrgDetails();
        } else {
            AnalyticsTracker.trackScreenView(getActivity(), "RxAdd_organization");
        }
        return rootView;
    }

    private void loadOrgDetails() {
        // Only the signed-in user's session key is sent; the server works out which organisation
        // to return from it.
        SignedInUserDetails userDetails =  UiUtil.getSignedInUser(getActivity());
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        GenericRequestWithSessionKey request = new GenericRequestWithSessionKey();
        request.setSession(session);
        DataFetcher.getOrgDetail(getActivity() ,new Gson().toJson(request),orgDetailListener(),GetOrgDetailResponse.class,orgDetailErrorListener());
    }

    private Response.Listener<GetOrgDetailResponse> orgDetailListener() {

        return new Response.Listener<GetOrgDetailResponse>() {
            @Override
            public void onResponse(GetOrgDetailResponse response) {
                handleOrgDetailResponse(response);
            }

            // Fields are filled only when the status code is 0 and the message equals "success"
            // ignoring case; the parent org name goes into the name field and the location name
            // into the location text. The progress indicator is dismissed on every path, including
            // a null response or status data.
            public void handleOrgDetailResponse(GetOrgDetailResponse response) {
                if(null != response){
                    if(null != response.getStatusData()){
                        if (response.getStatusData().getStatusCode() == 0) {
                            if(response.getStatusData().getStatusMessage().equalsIgnoreCase("success")){
                                OrgList organisation = response.getOrganization();
                                if(null != organisation.getParentOrg()){
                                    orgNameInput.setText(organisation.getParentOrg());
                                    locationText.setText(organisation.getOrgLocationName());
                                }
                                if(null != organisation.getOrgLocationName()){
                                    locationText.setText(organisation.getOrgLocationName());
                                }
                            }
                        }
                    }
                }
                UiUtil.dismissProgress();
            }
        };
    }

    private void initViews() {

        // Cached once per view; submitSelectedLocation and searchOrganisations read the session
        // key from this copy.
        userDetails =  UiUtil.getSignedInUser(getActivity());

        orgChoiceGroup = rootView.findViewById(R.id.organisationUserRG);
        orgCard = rootView.findViewById(R.id.organisationCard);
        // Yes shows the organisation card and No hides it; that visibility later decides both what
        // shop-now does and whether analytics records "YES" or "NO".
        orgChoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId == R.id.yesRB){
                    orgCard.setVisibility(View.VISIBLE);
                } else if(checkedId == R.id.noRb){
                    orgCard.setVisibility(View.GONE);
                }
            }
        });
        clickListener = this;
        shopNowView = rootView.findViewById(R.id.shopNow);
        shopNowView.setOnClickListener(this);
        selectedOrgText = rootView.findViewById(R.id.selectedOrgTv);
        orgNameInput = rootView.findViewById(R.id.organisationName);
        locationText = rootView.findViewById(R.id.organisationLocation);
        locationText.setOnClickListener(this);
        locationLayout =rootView.findViewById(R.id.organisationLocationRL);
        locationLayout.setOnClickListener(this);
        searchIcon = rootView.findViewById(R.id.orgSearch);
        searchIcon.setOnClickListener(this);
        // The keyboard's search action runs the same empty-text check as the search icon;
        // returning true consumes the action, while other actions return false and keep their
        // default handling.
        orgNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(orgNameInput.getText().toString().length() > 0){
                        searchOrganisations();
                    } else {
                        UiUtil.showToast(getActivity(), "Please enter valid organization name");
                    }
                    return true;
                }
                return false;
            }
        });
        orgRecycler = rootView.findViewById(R.id.chooseOrganisationRecycler);
        orgRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Updates the selected organisation when an OrgList is posted on the app bus
        disposable = ((KmartControllor) getActivity().getApplication()).getRxBus().getObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                // Any other event type posted on the bus is ignored here.
                if(object instanceof OrgList){
                    Gson test = new Gson();
                    OrgList selectedOrg = (OrgList)object;
                    Log.d("OrgList", "" + test.toJson(selectedOrg));
                    CreatePrescriptionProfileFragment3.this.selectedOrg =(OrgList)object;
                    // For an organisation named "City Clinic" the prompt reads "Please choose your
                    // City Clinic Location", and the location text switches to that organisation's
                    // location name.
                    selectedOrgText.setText("Please choose your "+ CreatePrescriptionProfileFragment3.this.selectedOrg.getOrganizationName()+" Location");
                    locationText.setText(CreatePrescriptionProfileFragment3.this.selectedOrg.getOrgLocationName());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a screen that has gone from answering later posts on the bus.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so any store LocalManager currently holds, such as
        // one set by FindAPharmacyFragment, overrides the location text; its address is parsed as
        // HTML.
        if (null != LocalManager.getInstance().getSelectedStore()) {
            locationText.setText(Html.fromHtml(LocalManager.getInstance().getSelectedStore().getAddress()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopNow: {
                // A visible card means the user answered yes, so the location is saved first;
                // otherwise the activity finishes at once with result 10001 and no request is
                // sent.
                if (orgCard.getVisibility() == View.VISIBLE) {
                    submitSelectedLocation();
                } else {
                    Intent i = new Intent();
                    getActivity().setResult(10001, i);
                    getActivity().finish();
                }
                break;
            }
            case R.id.organisationLocation: {
                if(null != selectedOrg){
                    Bundle args = new Bundle();
                    // The organisation's location id is passed under the "PINCODE" key to the
                    // store list screen titled "Select Store".
                    args.putString("PINCODE",selectedOrg.getOrgLocationId());
                    SingleFragmentActivity.launch(getActivity(), args, OrganisationLocListFragment.class, "Select Store");
                }
                break;
            }
            // The row around the location text behaves the same as the text itself.
            case R.id.organisationLocationRL:{
                if(null != selectedOrg){
                    Bundle args = new Bundle();
                    args.putString("PINCODE",selectedOrg.getOrgLocationId());
                    SingleFragmentActivity.launch(getActivity(), args, OrganisationLocListFragment.class, "Select Store");
                }
            }
            break;
            // A non-empty name starts a search; an empty one shows a toast instead.
            case R.id.orgSearch:{
                if(orgNameInput.getText().toString().length() > 0){
                    searchOrganisations();
                } else {
                    UiUtil.showToast(getActivity(), "Please enter valid organization name");
                }
            }
        }
    }

    private void submitSelectedLocation() {
        // Without a chosen organisation there is no location id to send, so only a toast is shown.
        if (selectedOrg == null) {
            showLongToast("Organization List is Empty");
            return;
        }

        SelectLocationRequest locationRequest = new SelectLocationRequest();
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        locationRequest.setSession(session);
        locationRequest.setOrgLocationId(selectedOrg.getOrgLocationId());
        DataFetcher.saveLocation(getActivity(),new Gson().toJson(locationRequest),editProfile,selectLocationListener(),SelectedLocResponse.class,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A reply can arrive after the fragment has left its activity; returning early
                // avoids UI and analytics calls that need getActivity().
                if (!isAdded()) {
                    return;
                }
                CreatePrescriptionProfileFragment3.super.onErrorResponse(error);
                UiUtil.dismissProgress();
                // Even on a failed save the affiliation is tracked, through the separate
                // trackOrgAffiliationSuccess2 call, labelled by the card's visibility.
                if (orgCard.getVisibility() == View.VISIBLE) {
                    AnalyticsTracker.trackOrgAffiliationSuccess2(getActivity(), "YES");
                } else {
                    AnalyticsTracker.trackOrgAffiliationSuccess2(getActivity(), "NO");
                }
            }
        });
    }

    private Response.Listener<SelectedLocResponse> selectLocationListener() {
        return new Response.Listener<SelectedLocResponse>() {
            @Override
            public void onResponse(SelectedLocResponse response) {
                handleSelectedLocResponse(response);
            }

            public void handleSelectedLocResponse(SelectedLocResponse response) {
                if (!isAdded()) {
                    return;
                }
                UiUtil.dismissProgress();
                // Status code 0 records the affiliation, shows a toast and finishes with result
                // 10001; any other code shows a toast and keeps the screen open.
                if (response.getStatusData().getStatusCode() == 0) {
                    if (orgCard.getVisibility() == View.VISIBLE) {
                        AnalyticsTracker.trackOrgAffiliationSuccess(getActivity(), "YES");
                    } else {
                        AnalyticsTracker.trackOrgAffiliationSuccess(getActivity(), "NO");
                    }
                    UiUtil.showToast(getActivity(),"Organization selected successfully");
                    Intent intent = new Intent();
                    getActivity().setResult(10001, intent);
                    getActivity().finish();
                } else {
                    UiUtil.showToast(getActivity(),"NO organization found");
                }
            }
        };
    }

    private void searchOrganisations() {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        SearchOrgRequest locationRequest = new SearchOrgRequest();
        locationRequest.setSession(session);
        // The text is sent exactly as typed, without trimming, as the organisation synonym name.
        locationRequest.setOrgSynonymName(orgNameInput.getText().toString());
        DataFetcher.searchOrg(getActivity() ,new Gson().toJson(locationRequest),searchOrgListener(),SearchOrgResponse.class,searchErrorListener());
    }

    private Response.Listener<SearchOrgResponse> searchOrgListener() {
        return new Response.Listener<SearchOrgResponse>() {
            @Override
            public void onResponse(SearchOrgResponse response) {
                handleSearchOrgResponse(response);
            }

            public void handleSearchOrgResponse(SearchOrgResponse response) {
                UiUtil.dismissProgress();
                // A non-empty list replaces the adapter with a new one; a null or empty list shows
                // a toast and leaves earlier results in place.
                if (null != response.getOrgList() && response.getOrgList().size() > 0) {
                    Log.d("res.getLocation()", "" + response.getOrgList().size());
                    orgAdapter = new ChooseOrganisationAdapter(getActivity(), response.getOrgList(), clickListener);
                    orgRecycler.setAdapter(orgAdapter);

                } else {
                    UiUtil.showToast(getActivity(),"NO organization found");
                }
            }
        };
    }



    private Response.ErrorListener orgDetailErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips work when detached, otherwise defers to the base fragment's error handling
                // and then dismisses the progress indicator.
                if (!isAdded()) {
                    return;
                }
                CreatePrescriptionProfileFragment3.super.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }

    private Response.ErrorListener searchErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same pattern as the org-detail error listener: return when detached, then base
                // handling and dismissing progress.
                if (!isAdded()) {
                    return;
                }
                CreatePrescriptionProfileFragment3.super.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }
}
