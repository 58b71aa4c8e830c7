/*
 * Lets the user add or edit a prescription member profile, including an optional insurance choice.
 * Each time the fragment resumes it fetches the user's insurance list; a non-empty list fills a
 * selectable RecyclerView through InsuranceListAdapter. The yes/no radio group shows or hides the
 * insurance card, and that visibility is the only insurance state read on submit.
 * Save-and-continue builds an AddProfileRequest from the profile parsed from the arguments, the
 * selected insurance and the session key, and sends it as "add" or "edit". On success the first
 * returned customer is saved as patient id and selected user, analytics are logged, and the
 * activity finishes with result code 10001.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.adapter.InsuranceListAdapter;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.AddInsuranceRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.request.addprescriptionprofile.AddProfileRequest;
import com.sylenia.pharmacy.request.addprescriptionprofile.PrescCustomerProfile;
import com.sylenia.pharmacy.response.AddPresMemberResponse;
import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.insurance.GetInsuranceResponse;
import com.sylenia.pharmacy.response.insurance.InsuranceDetails;
import com.sylenia.pharmacy.ui.AddInsuranceActivity;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.List;

public class AddMemberProfileFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Inflated layout root; setupViews and the insurance callback look up their views through it,
     * so it must be set before either runs.
     */
    private View rootView;
    private RecyclerView insuranceRecyclerView;
    /**
     * Stays null until a response with at least one insurance arrives; submit uses null to mean
     * that no list is available.
     */
    private InsuranceListAdapter insuranceListAdapter;
    private TextView addButton;
    private TextView saveAndContinueButton;

    private RadioGroup haveInsuranceGroup;

    private CardView insuranceDetailCard;

    /**
     * Profile sent on submit; parsed from the dashboard_extra JSON argument, otherwise a new empty
     * profile.
     */
    private PrescCustomerProfile customerProfile;

    /**
     * Holds the same list the adapter was built from, so the adapter's selected position indexes
     * straight into it.
     */
    private List<InsuranceDetails> insuranceList;

    /**
     * Taken from the edit_profile argument, default false; it chooses the "edit" or "add"
     * operation, the analytics events, and whether the edit screen is launched after success.
     */
    private Boolean editMode = false;
    /**
     * Kept so the edit-profile screen launched after a successful edit receives the same arguments
     * this fragment was given.
     */
    private Bundle dashboardArguments;

    public AddMemberProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_addprofile, container, false);

        // Arguments must be present. "dashboard_extra" is optional, and without it customerProfile
        // starts empty.
        String dashboardExtra = getArguments().getString("dashboard_extra");
        if (dashboardExtra != null) {
            customerProfile = new Gson().fromJson(dashboardExtra, PrescCustomerProfile.class);

        } else {
            customerProfile = new PrescCustomerProfile();
        }
        // getArguments is called unguarded here and above, so a fragment created without arguments
        // fails with a NullPointerException.
        dashboardArguments = getArguments();
        editMode = getArguments().getBoolean("edit_profile",false);
        Log.d("isEditMember",""+ editMode);

        setupViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up an insurance added in AddInsuranceActivity once the
        // user returns from it.
        loadInsurance();
    }

    private void setupViews() {

        addButton = (TextView) rootView.findViewById(R.id.add);
        addButton.setOnClickListener(this);

        insuranceDetailCard = (CardView) rootView.findViewById(R.id.insuranceDatailCard);

        haveInsuranceGroup = (RadioGroup) rootView.findViewById(R.id.haveInuranceRG);

        haveInsuranceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports an id that matches neither button, so the card keeps
                // whatever visibility it already had.
                if (checkedId == R.id.yesRB) {
                    insuranceDetailCard.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.noRb) {
                    insuranceDetailCard.setVisibility(View.GONE);
                }
            }
        });

        saveAndContinueButton = (TextView) rootView.findViewById(R.id.saveAndContinue);
        saveAndContinueButton.setOnClickListener(this);

    }

    /**
     * Sends a ViewAddressRequest that carries only the session key to fetch the insurance list;
     * the reply goes to insuranceResponseListener and failures to insuranceErrorListener.
     */
    public void loadInsurance() {

        SignedInUserDetails signedInUserDetails = UiUtil.getSignedInUser(getActivity());
        Session session = new Session();
        session.setSessionKey(signedInUserDetails.getSessionKey());

        ViewAddressRequest viewAddressRequest = new ViewAddressRequest();
        viewAddressRequest.setSession(session);

        String customerProfileRequestString = new Gson().toJson(viewAddressRequest);

        DataFetcher.getInsurance(
                getActivity(),
                customerProfileRequestString,
                insuranceResponseListener(),
                GetInsuranceResponse.class,
                insuranceErrorListener()
        );
    }

    private Response.Listener<GetInsuranceResponse> insuranceResponseListener() {
        return new Response.Listener<GetInsuranceResponse>() {
            @Override
            public void onResponse(GetInsuranceResponse response) {

                handleInsuranceResponse(response);
            }

            public void handleInsuranceResponse(GetInsuranceResponse response) {
                // Dismissing Progress dialog
                UiUtil.dismissProgress();


                // An empty list leaves the adapter unset. With no adapter, submit only goes ahead
                // when the card is hidden and otherwise shows a toast.
                if (response.getInsuranceDetails().size() == 0) {

                    insuranceList = response.getInsuranceDetails();

                } else {

                    insuranceList = response.getInsuranceDetails();

                    insuranceRecyclerView = (RecyclerView) rootView.findViewById(R.id.insuranceRecycler);

                    // A new adapter is built on each non-empty response, which resets any earlier
                    // selection.
                    insuranceListAdapter = new InsuranceListAdapter(getActivity(), response.getInsuranceDetails());
                    insuranceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    insuranceRecyclerView.setAdapter(insuranceListAdapter);

                }


            }
        };
    }

    private Response.ErrorListener insuranceErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;

                // The outer fragment's inherited onErrorResponse handles the error; it is called
                // only while the fragment is attached.
                AddMemberProfileFragment.super.onErrorResponse(error);
                // Dismissing Progress dialog
                UiUtil.dismissProgress();
            }
        };
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add:
                startActivity(new Intent(getActivity(), AddInsuranceActivity.class));
                break;

            case R.id.saveAndContinue:
                AddProfileRequest addProfileRequest = new AddProfileRequest();

                AddInsuranceRequest insuranceRequest = new AddInsuranceRequest();

                // This branch runs once a non-empty insurance list has been loaded.
                if (insuranceListAdapter != null) {
                    int index = insuranceListAdapter.getSelectedPosition();
                    // A position of -1 means no row is selected. The insurance is attached only
                    // when a row is selected and the card is visible, so answering "no" drops any
                    // selection.
                    if (index != -1 && insuranceDetailCard.getVisibility() == View.VISIBLE)
                        addProfileRequest.setInsuranceDetail(toAddInsuranceRequest(insuranceList.get(index)));

                    // "yes" is written while the card is visible, and "no" otherwise.
                    if (insuranceDetailCard.getVisibility() == View.VISIBLE) {
                        customerProfile.setInsurPresent("yes");
                    } else {
                        customerProfile.setInsurPresent("no");
                    }

                    // The email always comes from the signed-in user, overriding any value in the
                    // parsed profile.
                    customerProfile.setEmailId(UiUtil.getSignedInUser(getActivity()).getEmailId());

                    addProfileRequest.setCustomerProfile(customerProfile);

                    SignedInUserDetails signedInUserDetails = UiUtil.getSignedInUser(getActivity());
                    Session session = new Session();
                    session.setSessionKey(signedInUserDetails.getSessionKey());
                    addProfileRequest.setSession(session);

                    if (editMode) {
                        addProfileRequest.setOperation("edit");
                    } else {
                        addProfileRequest.setOperation("add");
                    }
                    addProfileRequest.setRxcomId("");
                    String addProfileRequestString = new Gson().toJson(addProfileRequest);

                    // Submits the profile. The reply goes to addMemberResponseListener, and the
                    // error listener below logs a different failure event for edit and for add.
                    DataFetcher.addProfile(
                            getActivity(),
                            addProfileRequestString,
                            addMemberResponseListener(),
                            AddPresMemberResponse.class,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (!isAdded())
                                        return;

                                    AddMemberProfileFragment.super.onErrorResponse(error);
                                    // Dismissing Progress dialog
                                    UiUtil.dismissProgress();
                                    if (editMode){
                                        AnalyticsTracker.trackAddMemberFailure2(getActivity());
                                    }else{
                                        AnalyticsTracker.trackAddMemberFailure(getActivity());
                                    }
                                }
                            }
                    );
                } else {

                    // Without a loaded list, a profile with the card shown has no insurance to
                    // attach, so it is refused with a toast; with the card hidden it is sent with
                    // "no".
                    if (insuranceDetailCard.getVisibility() == View.GONE) {
                        customerProfile.setInsurPresent("no");

                        customerProfile.setEmailId(UiUtil.getSignedInUser(getActivity()).getEmailId());

                        addProfileRequest.setCustomerProfile(customerProfile);

                        SignedInUserDetails signedInUserDetails = UiUtil.getSignedInUser(getActivity());
                        Session session = new Session();
                        session.setSessionKey(signedInUserDetails.getSessionKey());
                        addProfileRequest.setSession(session);

                        if (editMode) {
                            addProfileRequest.setOperation("edit");
                        } else {
                            addProfileRequest.setOperation("add");
                        }                        addProfileRequest.setRxcomId("");
                        String addProfileRequestString = new Gson().toJson(addProfileRequest);

                        DataFetcher.addProfile(
                                getActivity(),
                                addProfileRequestString,
                                addMemberResponseListener(),
                                AddPresMemberResponse.class,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (!isAdded())
                                            return;
                                        AddMemberProfileFragment.super.onErrorResponse(error);
                                        // Dismissing Progress dialog
                                        UiUtil.dismissProgress();
                                        if (editMode){
                                            AnalyticsTracker.trackAddMemberFailure2(getActivity());
                                        }else{
                                            AnalyticsTracker.trackAddMemberFailure(getActivity());
                                        }
                                    }
                                }
                        );

                    } else {
                        UiUtil.showToast(getActivity(), "Please add an insurance first");
                    }
                }

                break;

        }

    }

    /**
     * Shared by both submit paths; a reply that arrives after the fragment was detached is dropped
     * before any saving.
     */
    private Response.Listener<AddPresMemberResponse> addMemberResponseListener() {
        return new Response.Listener<AddPresMemberResponse>() {
            @Override
            public void onResponse(AddPresMemberResponse response) {
                handleAddMemberResponse(response);
            }

            public void handleAddMemberResponse(AddPresMemberResponse response) {
                if (!isAdded())
                    return;

                // Dismissing Progress dialog
                UiUtil.dismissProgress();

                // Takes the first entry of the returned customer list as the new or edited member,
                // so the reply must hold at least one entry. Its patient profile id becomes the
                // saved patient id.
                UiUtil.savePatientId(getActivity(), ((CustomerInformation) response.getPharmacyInfo().getCustomerInformations().getCustomerInformation().get(0)).getPatientProfId());

                UiUtil.saveSelectedUser(getActivity(), (CustomerInformation) response.getPharmacyInfo().getCustomerInformations().getCustomerInformation().get(0));

                if (editMode){
                    // Edit mode logs the edit success event and opens the edit-profile screen with
                    // the original arguments; add mode only logs its own success event.
                    AnalyticsTracker.trackEditProfileSuccess(getActivity(),""+((CustomerInformation) response.getPharmacyInfo().getCustomerInformations().getCustomerInformation().get(0)).getPatientProfId());
                    SingleFragmentActivity.launch(
                            getActivity(),
                            dashboardArguments,
                            CreatePrescriptionProfileFragment3.class,
                            "Edit  Profile"
                    );
                }else{
                    AnalyticsTracker.trackAddMemberSuccess(getActivity(),""+((CustomerInformation) response.getPharmacyInfo().getCustomerInformations().getCustomerInformation().get(0)).getPatientProfId());
                }


                // Success
                Intent intent = new Intent();
                // Result code 10001 tells the caller that the profile was saved. The activity
                // finishes even after the edit screen was launched.
                getActivity().setResult(10001, intent);
                getActivity().finish();
            }
        };
    }

    /**
     * Copies the eleven insurance fields one to one from the list entry into the request shape
     * that the profile request embeds.
     */
    private AddInsuranceRequest toAddInsuranceRequest(InsuranceDetails insuranceDetail) {
        AddInsuranceRequest addInsuranceRequest = new AddInsuranceRequest();
        addInsuranceRequest.setRxBinNbr(insuranceDetail.getRxBinNbr());
        addInsuranceRequest.setProviderPhone(insuranceDetail.getProviderPhone());
        addInsuranceRequest.setPcn(insuranceDetail.getPcn());
        addInsuranceRequest.setPersonCode(insuranceDetail.getPersonCode());
        addInsuranceRequest.setMemberNbr(insuranceDetail.getMemberNbr());
        addInsuranceRequest.setPlanNbr(insuranceDetail.getPlanNbr());
        addInsuranceRequest.setGroupNbr(insuranceDetail.getGroupNbr());
        addInsuranceRequest.setProviderName(insuranceDetail.getProviderName());
        addInsuranceRequest.setLastName(insuranceDetail.getLastName());
        addInsuranceRequest.setFirstName(insuranceDetail.getFirstName());
        addInsuranceRequest.setWcsId(insuranceDetail.getWcsId());

        return addInsuranceRequest;
    }

}
