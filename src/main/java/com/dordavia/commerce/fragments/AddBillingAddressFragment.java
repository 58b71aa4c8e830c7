/*
 * Fragment that shows an address form, checks it and posts a new buyer address. onCreateView reads
 * the DelFragment argument, binds the views, prefills first and last name from LocalManager and
 * fills the state spinner. A tap on the add button runs validateInput and, only when DelFragment
 * was false, submitAddress. That method serializes the form with Gson, calls the addBuyerAddress
 * API through HelperVolley and shows a progress dialog. The listener from createResponseListener
 * dismisses the dialog and picks a success, silent or message outcome from the response status.
 */
package com.dordavia.commerce.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.customui.FloatingHintEditText;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BuyerAddress;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_AddBuyerAddress;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

public class AddBillingAddressFragment extends BaseFragment implements
		View.OnClickListener {

	private RadioButton newAddressRadio = null;
	private RadioButton savedAddressRadio = null;
	private FloatingHintEditText addressLine1Field = null;
	private FloatingHintEditText firstNameField = null;
	private FloatingHintEditText lastNameField = null;
	private FloatingHintEditText addressField = null;
	private FloatingHintEditText addressLine2Field = null;
	private FloatingHintEditText cityField = null;
	private FloatingHintEditText zipCodeField = null;
	private FloatingHintEditText phoneField = null;
	private Spinner stateSpinner = null;
	private ArrayList<String> stateNames = null;
	
	

	/**
	 * Comes from the DelFragment argument. When true, only the title differs and the add button
	 * validates without submitting.
	 */
	private boolean isDeliveryFragment = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setScreenName("Add Billing Address");
		View root = inflater.inflate(R.layout.fragment_add_delivery_address,
				null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without an argument bundle this stays false, which gives the Add Address title and
			// enables submission.
			isDeliveryFragment = bundle.getBoolean("DelFragment");
		}
		
		

		bindViews(root);
		if (!isDeliveryFragment) {
			UiUtil.setActivityTitle(getActivity(), "Add Address");
		} else {
			UiUtil.setActivityTitle(getActivity(), "Enter New Address");
		}

		UiUtil.selectTab(getActivity(), 8);
		return root;
	}

	private void bindViews(View parent) {
		savedAddressRadio = (RadioButton) parent
				.findViewById(R.id.rbUseSavedAddress);
		newAddressRadio = (RadioButton) parent.findViewById(R.id.rbEnterNew);
		addressLine1Field = ((FloatingHintEditText) parent
				.findViewById(R.id.addNewAddressEtAddressLine1));
		firstNameField = ((FloatingHintEditText) parent
				.findViewById(R.id.addNewAddressEtFirstName));
		lastNameField = ((FloatingHintEditText) parent
				.findViewById(R.id.addNewAddressEtLastName));
		
		// Prefill happens only when AppUtil.isValidString accepts the stored name; otherwise the
		// field keeps its layout default.
		if(AppUtil.isValidString(LocalManager.getInstance().getUserFirstName()))
		{
			firstNameField.setText(LocalManager.getInstance().getUserFirstName());
		}
		
		if(AppUtil.isValidString(LocalManager.getInstance().getUserLastName()))
		{
			lastNameField.setText(LocalManager.getInstance().getUserLastName());
		}
		
		
		phoneField = ((FloatingHintEditText) parent
				.findViewById(R.id.addNewAddressEtAddressPhone));
		addressField = ((FloatingHintEditText) parent
				.findViewById(R.id.addNewAddressEtAddressAddress));
		addressLine2Field = ((FloatingHintEditText) parent
				.findViewById(R.id.addNewAddressEtAddressAddress2));
		cityField = ((FloatingHintEditText) parent
				.findViewById(R.id.addNewAddressEtCity));
		zipCodeField = ((FloatingHintEditText) parent
				.findViewById(R.id.addNewAddressEtZipCode));

		parent.findViewById(R.id.addNewAddressBtn).setOnClickListener(this);

		stateSpinner = (Spinner) parent.findViewById(R.id.addNewAddressSpState);
		// Must run before the adapter is built, because it creates stateNames; without it the
		// adapter would receive a null list.
		onSlideComplete();
		ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item, stateNames);
		stateSpinner.setAdapter(adp);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.addNewAddressBtn) {
			if (validateInput()) {
				// When isDeliveryFragment is true, a valid form leads to no request and no dialog.
				if (!isDeliveryFragment) {
					submitAddress();
				}

			}
		}
	}

	/**
	 * Rebuilds the list from R.array.usa_states in array order, so spinner position i holds array
	 * entry i.
	 */
	private void onSlideComplete() {
		stateNames = new ArrayList<String>();

		for (int counter = 0; counter < getResources().getStringArray(
				R.array.usa_states).length; counter++) {

			stateNames.add(getResources().getStringArray(R.array.usa_states)[counter]);

		}

	}

	/**
	 * Checks fields in a fixed order and stops at the first failure. It focuses that field, shows
	 * one error dialog and returns false; it returns true only when every check passes. For
	 * example, an empty last name and an empty city produce only the last name message.
	 */
	private boolean validateInput() {
		boolean formReadyFlag = false;
		String msg = "";

		if (firstNameField.getText().toString().trim().equalsIgnoreCase("")) {
			firstNameField.requestFocus();
			msg = "Please enter first name.";

		}

		else if (lastNameField.getText().toString().trim()
				.equalsIgnoreCase("")) {
			lastNameField.requestFocus();
			msg = "Please enter last name.";
		}

		else if (phoneField.getText().toString().trim().equalsIgnoreCase("")) {
			phoneField.requestFocus();
			msg = "Please enter phone number.";

		}

		else if (!(AppUtil.isValidPhone(phoneField.getText().toString()) && phoneField
				.getText().toString().length() == 10)) {
			phoneField.requestFocus();
			msg = "Please enter a valid phone number.\nPhone number should be 10 digit";
		}

		else if (addressField.getText().toString().trim()
				.equalsIgnoreCase("")) {
			addressField.requestFocus();
			msg = "Please enter address.";
		}

		else if (AppUtil.isValidAddress(addressField.getText().toString())==false) {
			addressField.requestFocus();
			msg = "Only alphanumeric, space, coma and period allowed.";
		}
		else if (cityField.getText().toString().trim().equalsIgnoreCase("")) {
			cityField.requestFocus();
			msg = "Please enter city.";

		} else if (AppUtil.isAlphabeticWithSpaces(cityField.getText()
				.toString()) == false) {
			cityField.requestFocus();
			msg = "Only alphabet and space allowed.";
		}

		else if (zipCodeField.getText().toString().trim()
				.equalsIgnoreCase("")) {
			zipCodeField.requestFocus();
			msg = "Please enter zip code.";
		}

		else if (AppUtil.isValidString(addressLine2Field.getText().toString())
				&& AppUtil.isValidStreetAddress(addressLine2Field.getText()
						.toString()) == false) {

			addressLine2Field.requestFocus();
			msg = "Only alphanumeric, space, coma, period and hash allowed.";
		}

		else {

			formReadyFlag = true;
		}

		if (!formReadyFlag) {
			showErrorDialog("Error!", msg);
		}

		return formReadyFlag;
	}

	private void submitAddress() {
		Address deliveryAddress = new Address();
		deliveryAddress.setPhone2("");
		deliveryAddress.setMobile("");
		deliveryAddress.setAddressLine2("");
		deliveryAddress.setFirstName(firstNameField.getText().toString());
		deliveryAddress.setLastName(lastNameField.getText().toString());
		deliveryAddress.setAddressLine1(addressField.getText().toString());

		if (!addressLine2Field.getText().toString().trim().equalsIgnoreCase("")) {
			deliveryAddress.setAddressLine2(addressLine2Field.getText()
					.toString());
		}

		deliveryAddress.setCity(cityField.getText().toString());
		// The selected item is one of the stateNames strings, so the state name is sent exactly as
		// it appears in the array resource.
		deliveryAddress.setState((String) stateSpinner.getSelectedItem());

		deliveryAddress.setZipcode(zipCodeField.getText().toString());

		deliveryAddress.setPhone1(phoneField.getText().toString());
		deliveryAddress.setCountry("US");

		Request_AddBuyerAddress request_DUpdateDeliveryAddress = new Request_AddBuyerAddress(
				deliveryAddress);
		Gson gson = new Gson();

		String payload = gson.toJson(request_DUpdateDeliveryAddress);

		// The response is parsed into a BuyerAddress and handed to the listener built by
		// createResponseListener.
		HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri(
				"/addBuyerAddress").toString(),
				"addBuyerAddress",
				createResponseListener(), payload, BuyerAddress.class);
		UiUtil.setBusy(getActivity(), false);
		// The listener's handleAddressResponse dismisses this progress dialog before acting on the
		// result.
		UiUtil.showProgress(getActivity(), "",
				"Adding billing address. Please wait...");

	}

	private Response.Listener<BuyerAddress> createResponseListener() {
		return new Response.Listener<BuyerAddress>() {

			@Override
			public void onResponse(BuyerAddress buyerPref) {
				handleAddressResponse(buyerPref);

			}

			public void handleAddressResponse(BuyerAddress updateResponse) {

				UiUtil.dismissProgress();

				UiUtil.setBusy(getActivity(), false);
				if (updateResponse != null) {

					// Success needs a non-null status whose code equals "0", ignoring case. Codes
					// such as "1" or a missing code fall through to the later branches.
					if (updateResponse.getResponseStatus() != null
							&& AppUtil.isValidString(updateResponse
									.getResponseStatus().getResponseCode())
							&& updateResponse.getResponseStatus().getResponseCode().equalsIgnoreCase("0")) {
						showSuccessDialog(
								getResources().getString(
										R.string.str_popup_success),
								"You have sucessfully added a new address!");
						// Setting these four LocalManager objects to null drops cached wallet,
						// checkout and profile data that predates the new address.
						LocalManager.getInstance().setWalletUserAddressParser(
								null);
						LocalManager.getInstance().setWalletUserPref(null);

						LocalManager.getInstance().setSecureCheckOutParser(
								null);
						LocalManager.getInstance().setProfileParser(null);

					} else if ( 	updateResponse.getResponseStatus() != null
									&& updateResponse.getResponseStatus().getResponseCode() != null
									&& Integer.parseInt(updateResponse.getResponseStatus().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()
									&& getActivity() != null ) {
						// Session expired: no message is shown here.
					} else if (updateResponse.getResponseStatus() != null
							&& AppUtil.isValidString(updateResponse
									.getResponseStatus().getResponseMessage())) {
						// Reached only when the code is neither "0" nor the session-expired code.
						// A failed response without a valid message shows no dialog.
						showMessageDialog(
								getResources().getString(
										R.string.str_popup_failed),
								updateResponse.getResponseStatus().getResponseMessage());

					}
				} else if (getActivity() != null) {
					// A null response shows a generic service-unavailable dialog only while the
					// fragment is attached; when detached, nothing is shown.
					UiUtil.createTwoButtonDialog(
							getActivity(),
							"Error",
							getActivity().getResources().getString(
									R.string.msg_service_unavailable), "OK",
							null).show();
				}
			}
		};
	}

	private void showErrorDialog(String title, String msg) {
		UiUtil.createTwoButtonDialog(getActivity(), title, msg, "OK", null)
				.show();
	}

	/**
	 * Closing this dialog in any way calls AddFragments.resetCheckoutState with the current
	 * activity.
	 */
	private void showSuccessDialog(String title, String msg) {
		TwoButtonDialog twoButtonDialog = new TwoButtonDialog(getActivity());
		twoButtonDialog.setTitle(title);
		twoButtonDialog.setMessage(msg);
		twoButtonDialog.setPositiveText(getResources().getString(
				R.string.str_button_ok));
		twoButtonDialog.show();
		twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				AddFragments.resetCheckoutState(getActivity());

			}
		});
	}

	/**
	 * Same dialog as showSuccessDialog but with no dismiss action, so a failure leaves the
	 * checkout state as it is.
	 */
	private void showMessageDialog(String title, String msg) {
		TwoButtonDialog twoButtonDialog = new TwoButtonDialog(getActivity());
		twoButtonDialog.setTitle(title);
		twoButtonDialog.setMessage(msg);
		twoButtonDialog.setPositiveText(getResources().getString(
				R.string.str_button_ok));
		twoButtonDialog.show();
	}

}
