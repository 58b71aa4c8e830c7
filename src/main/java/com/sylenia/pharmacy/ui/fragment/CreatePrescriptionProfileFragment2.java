/*
 * Second step of creating or editing a prescription profile. It takes the profile JSON built by
 * the previous screen, optionally collects insurance details, and sends an add or edit request.
 * The visibility of the insurance card, toggled by the yes/no radio group, is the only record of
 * the insurance choice, and both validateInput and submitProfileRequest read it. The request is
 * kept in a field so the response and error listeners can tell whether it was an add. On success
 * the third step is launched with the same arguments, and this activity finishes with result code
 * 10001.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.AddInsuranceRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.addprescriptionprofile.AddProfileRequest;
import com.sylenia.pharmacy.request.addprescriptionprofile.PrescCustomerProfile;
import com.sylenia.pharmacy.response.AddPresMemberResponse;
import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.UiUtil;

public class CreatePrescriptionProfileFragment2 extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private TextView saveButton;
	/**
	 * Parsed from "dashboard_extra"; validateInput and submitProfileRequest both write into it.
	 */
	private PrescCustomerProfile profile;
	private EditText firstNameEt, lastNameEt, providerPhoneEt, rxBinEt, groupNumberEt, planNumberEt, memberNbrEt, personCodeEt, pcnEt;
	AddProfileRequest request;
	private RadioGroup haveInsuranceGroup;
	private CardView insuranceCard;
	/**
	 * Kept so the same arguments can be forwarded unchanged to the third step.
	 */
	private Bundle arguments;
	private Boolean isEditProfile = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_create_prescription_profile2,
				container, false);
		String dashboardJson = getArguments().getString("dashboard_extra");
		if (dashboardJson != null) {
			Gson gson = new Gson();
			profile = gson.fromJson(dashboardJson, PrescCustomerProfile.class);
		}
		arguments = getArguments();
		isEditProfile = getArguments().getBoolean("edit_profile", false);
		saveButton = (TextView) rootView.findViewById(R.id.saveAndContinue);
		saveButton.setOnClickListener(this);
		firstNameEt = (EditText) rootView.findViewById(R.id.firstName);
		lastNameEt = (EditText) rootView.findViewById(R.id.lastName);
		providerPhoneEt = (EditText) rootView.findViewById(R.id.providerPhone);
		rxBinEt = (EditText) rootView.findViewById(R.id.rxBinNumber);
		groupNumberEt = (EditText) rootView.findViewById(R.id.groupNumber);
		planNumberEt = (EditText) rootView.findViewById(R.id.planNumber);
		memberNbrEt = (EditText) rootView.findViewById(R.id.memberNbr);
		personCodeEt = (EditText) rootView.findViewById(R.id.personCode);
		pcnEt = (EditText) rootView.findViewById(R.id.pcn);
		insuranceCard = (CardView) rootView.findViewById(R.id.insuranceDatailCard);
		haveInsuranceGroup = (RadioGroup) rootView.findViewById(R.id.haveInuranceRG);
		// "Yes" shows the insurance card and "No" hides it; nothing else records the answer.
		haveInsuranceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.yesRB) {
					insuranceCard.setVisibility(View.VISIBLE);
				}else if (checkedId == R.id.noRb) {
					insuranceCard.setVisibility(View.GONE);
				}
			}
		});
		return rootView;
	}

	/**
	 * With the card hidden no field is checked. With it visible only the two names are required,
	 * and the error is set on the first empty one. The length check does not trim, so a name of
	 * spaces passes.
	 */
	private void validateInput() {
		if (insuranceCard.getVisibility() == View.GONE) {
			profile.setInsurPresent("no");
		}else {
			if (firstNameEt.getText().toString().length() == 0) {
				firstNameEt.setError("Please enter valid  First Name");
				return;
			}
			if (lastNameEt.getText().toString().length() == 0) {
				lastNameEt.setError("Please enter valid  Last Name");
				return;
			}

		}
		submitProfileRequest();
	}

	public void submitProfileRequest(){
		request = new AddProfileRequest();
		// Every insurance field is copied exactly as typed, empty ones included.
		if (insuranceCard.getVisibility() == View.VISIBLE){
			profile.setInsurPresent("yes");
			AddInsuranceRequest insuranceDetail = new AddInsuranceRequest();
			insuranceDetail.setFirstName(firstNameEt.getText().toString());
			insuranceDetail.setLastName(lastNameEt.getText().toString());
			insuranceDetail.setGroupNbr(groupNumberEt.getText().toString());
			insuranceDetail.setPlanNbr(planNumberEt.getText().toString());
			insuranceDetail.setMemberNbr(memberNbrEt.getText().toString());
			insuranceDetail.setPersonCode(personCodeEt.getText().toString());
			insuranceDetail.setPcn(pcnEt.getText().toString());
			insuranceDetail.setProviderPhone(providerPhoneEt.getText().toString());
			insuranceDetail.setRxBinNbr(rxBinEt.getText().toString());

			request.setInsuranceDetail(insuranceDetail);
		}
		// The email and the session key both come from the signed-in user.
		profile.setEmailId(UiUtil.getSignedInUser(getActivity()).getEmailId());
		request.setCustomerProfile(profile);
		SignedInUserDetails user = UiUtil.getSignedInUser(getActivity());
		Session session = new Session();
		session.setSessionKey(user.getSessionKey());
		request.setSession(session);
		// The operation follows the "edit_profile" flag passed through from the first step.
		if (isEditProfile) {
			request.setOperation("edit");
		} else{
			request.setOperation("add");
		}
		request.setRxcomId("");
		Gson gson = new Gson();
		String saveRequestJson = gson.toJson(request);
		DataFetcher.addProfile(getActivity(), saveRequestJson, createSaveResponseListener(), AddPresMemberResponse.class, createSaveErrorListener());
	}
	private Response.Listener<AddPresMemberResponse> createSaveResponseListener() {
		return new Response.Listener<AddPresMemberResponse>() {
			@Override
			public void onResponse(AddPresMemberResponse response) {
				// A response can arrive after the fragment is detached, when getActivity() would
				// be null; such a response is ignored.
				if (!isAdded()) {
					return;
				}
				UiUtil.dismissProgress();
				UiUtil.showToast(getActivity(),"Profile created succefully");
				// Success is tracked only for adds, using the profile id of the first customer
				// information in the response.
				if (request.getOperation().equalsIgnoreCase("add")){
					AnalyticsTracker.trackAddProfileSuccess(getActivity(), "" + ((CustomerInformation) response.getPharmacyInfo().getCustomerInformations().getCustomerInformation().get(0)).getPatientProfId());
				}
				UiUtil.setHasProfile(getActivity(), true);
				// Launches the third step, then sets result code 10001 and finishes this activity,
				// so going back does not return to this form.
				SingleFragmentActivity.launch(getActivity(), arguments, CreatePrescriptionProfileFragment3.class, "Create  Profile");
				Intent result = new Intent();
				getActivity().setResult(10001, result);
				getActivity().finish();
			}
		};

	}

	private Response.ErrorListener createSaveErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Uses the same detached-fragment guard, and tracks failure only for adds.
				if (!isAdded()) {
					return;
				}
				CreatePrescriptionProfileFragment2.super.onErrorResponse(error);
				if (request.getOperation().equalsIgnoreCase("add")) {
					AnalyticsTracker.trackAddProfileFailure(getActivity());
				} 
				UiUtil.dismissProgress();
			}
		};
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id){
			case R.id.saveAndContinue:{
				validateInput();
			}break;

		}

	}
}
