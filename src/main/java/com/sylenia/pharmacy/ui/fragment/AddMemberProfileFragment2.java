/*
 * Reuses the add-profile layout as an insurance screen: the yes/no question, its label, the save
 * button and the step indicator are all hidden, leaving the insurance list and the add button. The
 * insurance list is fetched again on every resume and shown through a selectable adapter when it
 * is not empty. The add button opens AddInsuranceActivity. The submit logic kept in onClick
 * mirrors AddMemberProfileFragment: it builds an AddProfileRequest from the parsed profile, the
 * selected insurance and the session key, then on success saves the first returned customer and
 * finishes with result code 10001.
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
import android.widget.ImageView;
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
import com.sylenia.pharmacy.util.UiUtil;

import java.util.List;

public class AddMemberProfileFragment2 extends BaseFragment implements View.OnClickListener {


    /**
     * Layout root inflated in onCreateView; every view lookup and the insurance callback go
     * through it.
     */
    private View rootView;
    private RecyclerView insuranceRecyclerView;
    /**
     * Null until a non-empty insurance list has arrived; submit picks its branch on that null.
     */
    private InsuranceListAdapter insuranceListAdapter;
    private TextView addButton;
    private TextView saveAndContinueButton, doYouHaveInsuranceText;
    private ImageView stepIndicatorImage;

    private RadioGroup haveInsuranceGroup;

    private CardView insuranceDetailCard;

    /**
     * Set only when the dashboard_extra argument is present; unlike the sibling fragment, no empty
     * profile is created otherwise.
     */
    private PrescCustomerProfile customerProfile;

    /**
     * Mirrors the list the adapter was built from, so the adapter's selected position can be used
     * as an index into it.
     */
    private List<InsuranceDetails> insuranceList;

    /**
     * Kept as a field and replaced with a new request on each save-and-continue click before
     * either branch reads it.
     */
    AddProfileRequest addProfileRequest;

    /**
     * Read when choosing the operation and whether to open the edit screen after success;
     * onCreateView here does not read the edit_profile argument.
     */
    private Boolean editMode = false;
    private Bundle dashboardArguments;

    public AddMemberProfileFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_addprofile, container, false);

        // getArguments is read without a null check, so this fragment needs an arguments bundle.
        String dashboardExtra = getArguments().getString("dashboard_extra");
        if (dashboardExtra != null) {
            customerProfile = new Gson().fromJson(dashboardExtra, PrescCustomerProfile.class);

        }
        // Kept only to forward to the edit-profile screen after a successful save in edit mode.
        dashboardArguments = getArguments();

        Log.d("isEditMember",""+ editMode);

        setupViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the list after the user returns from
        // AddInsuranceActivity.
        loadInsurance();
    }

    private void setupViews() {

        addButton = (TextView) rootView.findViewById(R.id.add);
        addButton.setOnClickListener(this);

        insuranceDetailCard = (CardView) rootView.findViewById(R.id.insuranceDatailCard);

        haveInsuranceGroup = (RadioGroup) rootView.findViewById(R.id.haveInuranceRG);
        // The question and its label are hidden, so the card's visibility stays as the layout
        // defines it unless code changes the checked button.
        haveInsuranceGroup.setVisibility(View.GONE);

        doYouHaveInsuranceText = (TextView) rootView.findViewById(R.id.doYouHaveInsTV);
        doYouHaveInsuranceText.setVisibility(View.GONE);

        haveInsuranceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yesRB) {
                    insuranceDetailCard.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.noRb) {
                    insuranceDetailCard.setVisibility(View.GONE);
                }
            }
        });

        saveAndContinueButton = (TextView) rootView.findViewById(R.id.saveAndContinue);
        saveAndContinueButton.setOnClickListener(this);

        // Hidden, so users cannot tap save-and-continue on this screen.
        saveAndContinueButton.setVisibility(View.GONE);

        stepIndicatorImage = (ImageView) rootView.findViewById(R.id.step_indicator_iv);

        stepIndicatorImage.setVisibility(View.GONE);

    }

    /**
     * Sends a ViewAddressRequest holding only the session key; the reply fills the list and errors
     * go to the inline listener below.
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
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded())
                            return;

                        // Calls the inherited onErrorResponse of the outer fragment, and only
                        // while it is attached.
                        AddMemberProfileFragment2.super.onErrorResponse(error);
                        // Dismissing Progress dialog
                        UiUtil.dismissProgress();
                    }
                }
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


                // An empty reply keeps the adapter as it was, so the submit code still sees null
                // if nothing was loaded before.
                if (response.getInsuranceDetails().size() == 0) {

                    insuranceList = response.getInsuranceDetails();

                } else {

                    insuranceList = response.getInsuranceDetails();

                    insuranceRecyclerView = (RecyclerView) rootView.findViewById(R.id.insuranceRecycler);

                    // Rebuilt on every non-empty reply, which clears any row the user had
                    // selected.
                    insuranceListAdapter = new InsuranceListAdapter(getActivity(), response.getInsuranceDetails());
                    insuranceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    insuranceRecyclerView.setAdapter(insuranceListAdapter);

                }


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
                 addProfileRequest = new AddProfileRequest();

                AddInsuranceRequest insuranceRequest = new AddInsuranceRequest();

                if (insuranceListAdapter != null) {
                    int index = insuranceListAdapter.getSelectedPosition();
                    // A selected row is attached whether or not the card is visible; -1 means
                    // nothing is selected.
                    if (index != -1)
                        addProfileRequest.setInsuranceDetail(toAddInsuranceRequest(insuranceList.get(index)));

                    // "yes" is written only when the card is visible; otherwise the value parsed
                    // from the arguments is kept.
                    if (insuranceDetailCard.getVisibility() == View.VISIBLE) {
                        customerProfile.setInsurPresent("yes");
                    }

                    // The email is always replaced with the signed-in user's email.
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

                                    AddMemberProfileFragment2.super.onErrorResponse(error);
                                    // Dismissing Progress dialog
                                    UiUtil.dismissProgress();
                                }
                            }
                    );
                } else {

                    // Without a loaded list the profile is sent in every case; "no" is written
                    // only when the card is hidden.
                    if (insuranceDetailCard.getVisibility() == View.GONE) {
                        customerProfile.setInsurPresent("no");
                    }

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

                                    AddMemberProfileFragment2.super.onErrorResponse(error);
                                    // Dismissing Progress dialog
                                    UiUtil.dismissProgress();
                                }
                            }
                    );

                }

                break;

        }

    }

    /**
     * Both submit paths share this listener; it does nothing once the fragment is detached.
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

                // The first customer in the reply becomes the saved patient and selected user, so
                // the list must not be empty.
                UiUtil.savePatientId(getActivity(), ((CustomerInformation) response.getPharmacyInfo().getCustomerInformations().getCustomerInformation().get(0)).getPatientProfId());

                UiUtil.saveSelectedUser(getActivity(), (CustomerInformation) response.getPharmacyInfo().getCustomerInformations().getCustomerInformation().get(0));

                // In edit mode the edit-profile screen opens with the original arguments before
                // this activity finishes.
                if (editMode){
                    SingleFragmentActivity.launch(
                            getActivity(),
                            dashboardArguments,
                            CreatePrescriptionProfileFragment3.class,
                            "Edit  Profile"
                    );
                }


                // Success
                Intent intent = new Intent();
                // Returns result code 10001 to the caller as the saved signal, then closes the
                // host activity.
                getActivity().setResult(10001, intent);
                getActivity().finish();
            }
        };
    }

    /**
     * Builds the embedded insurance request by copying eleven fields from the chosen list entry,
     * with no conversion.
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
