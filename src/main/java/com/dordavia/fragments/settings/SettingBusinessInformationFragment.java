/*
 * Shows and edits a business user's profile. On creation it locks the form, fetches details from
 * /businessDetails and fills the fields from the response; a successful load reveals the host's
 * Edit button when the host is a NoDrawerActivity. setFieldsEnabled switches between read mode
 * (plain state text and resale certificate status) and edit mode (state spinner, with the tax id
 * editable only while unverified). submitBusinessDetails validates the inputs, posts them to
 * /updateBusinessDetails, and on success locks the form and reloads. onResume replays or abandons
 * a request interrupted by a login prompt, matching it by the same API tag strings used when
 * calling.
 */
package com.dordavia.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.malls.R;
import com.google.gson.Gson;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BusinessInformationDetails;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.ResponseUpdateBusinessDetails;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.UpdateBusinessInformationRequest;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;

public class SettingBusinessInformationFragment extends BaseFragment {
	EditText etLegalName, etBusinessAs, etPhoneNumber, etAddress, etCity, etState, etZipCode, etTaxId;
	LinearLayout llResaleCertificateContainer, llStateContainer;
	private TextView tvNofiticationMsg;
	TextView tvResaleCertificateStatus;
	private Spinner spinnerState;
	/**
	 * notificationMsg holds the optional "MSG" argument with a prefix added. verifiedStatus and
	 * selectedState are copied from the last successful load and read by setFieldsEnabled, so edit
	 * mode reflects the last fetched record.
	 */
	private String notificationMsg, verifiedStatus, selectedState;
	/**
	 * Entry 0 is the "Select" placeholder that validateInputs rejects; the remaining entries come
	 * from R.array.states.
	 */
	private ArrayList<String> listState = null;
	private ArrayAdapter<String> arrayAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_setting_business_information, container, false);
		Bundle extras = getArguments();
		// An "MSG" argument of "Tax id expired" becomes "Notification : Tax id expired". initViews
		// runs after this so that it can show the banner text.
		if ((extras != null) && (extras.containsKey("MSG"))) {
			notificationMsg = extras.getString("MSG");
			UiUtil.logDebug("notification message ", notificationMsg);
			notificationMsg = "Notification : " + notificationMsg;

		}
		initViews(v);
		UiUtil.setActivityTitle(getActivity(), "Business Information");
		// Starts the initial fetch. The views must already be bound by initViews, because the
		// response listener writes into them.
		onSlideComplete();
		return v;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Leaves the screen for users that AppPrefs does not mark as business users.
		if (!AppPrefs.getInstance(getActivity()).isBusinessUser()) {
			AddFragments.goBack(getActivity());
		}
		// LocalManager records which request tag (getCurrentApi) was pending when a login prompt
		// appeared. Each flag is cleared before acting, so the outcome is handled once. A
		// cancelled login during the details load leaves the screen; a successful login reissues
		// the matching request.
		if (LocalManager.getInstance().isCancelLogin()) {
			LocalManager.getInstance().setCancelLogin(false);
			String pendingRequestKey = LocalManager.getInstance().getCurrentApi();
			switch (pendingRequestKey) {
			case "businessDetails":
				AddFragments.goBack((FragmentActivity) getActivity());
				break;
			}
		} else {
			if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
				LocalManager.getInstance().setAfterSuccessfulLogin(false);
				String pendingRequestKey = LocalManager.getInstance().getCurrentApi();
				switch (pendingRequestKey) {
				case "businessDetails":
					onSlideComplete();
					break;
				case "updateBusinessDetails":
					submitBusinessDetails();
					break;
				}
			}
		}
	}

	/**
	 * Skips the request entirely when there is no valid local session key, leaving the form empty
	 * and locked. The "businessDetails" tag passed here is the key that onResume compares against
	 * getCurrentApi.
	 */
	public void onSlideComplete() {
		if (!AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey())) {
			return;
		}

		// Request Object creation
		Request_Basic request = new Request_Basic();
		String request_body = new Gson().toJson(request);

		String urlMyWallet = HelperVolley.buildApiUri("/businessDetails").toString();
		HelperVolley.callApiWithJsonAndErrorListener((FragmentActivity) getActivity(), urlMyWallet, "businessDetails", businessDetailsListener(), request_body,
				BusinessInformationDetails.class, businessDetailsErrorListener(getActivity()));
		UiUtil.setBusy((Context) getActivity(), false);
	}

	private Response.Listener<BusinessInformationDetails> businessDetailsListener() {
		return new Response.Listener<BusinessInformationDetails>() {
			@Override
			public void onResponse(BusinessInformationDetails response) {
				BusinessInformationDetails businessDetailsResponse = response;
				handleBusinessDetails(businessDetailsResponse);
			}

			public void handleBusinessDetails(BusinessInformationDetails businessDetailsResponse) {

				// Only a response with a message bean and response code "0" fills the form. Any
				// other code shows the server message in an alert, when there is one, and then
				// leaves the screen.
				if ((businessDetailsResponse != null) && (businessDetailsResponse.getMessageBean() != null)) {
					BusinessInformationDetails.MessageBean message = businessDetailsResponse.getMessageBean();
					if (message.getResponseCode().equalsIgnoreCase("0")) {
						BusinessInformationDetails.BusinessUser user = businessDetailsResponse.getBusinessUser();
						if (user != null) {
							etLegalName.setText(user.getLegalName());
							etBusinessAs.setText(user.getBusinessDesc());
							etTaxId.setText(user.getTaxId());

							verifiedStatus = user.getVerificationStatus();
							// Status "VERIFIED", valid from "01/01/20" and to "12/31/20" show
							// "VERIFIED", then on a new line "01/01/20 - 12/31/20".
							String statusText = verifiedStatus;
							if (AppUtil.isValidString(user.getCertValidFromDate())) {
								statusText = statusText + "\n" + user.getCertValidFromDate();
							}
							if (AppUtil.isValidString(user.getCertValidToDate())) {
								statusText = statusText + " - " + user.getCertValidToDate();
							}
							tvResaleCertificateStatus.setText(statusText);
							// A null status counts as not verified: it gets the orange icon here,
							// and setFieldsEnabled then lets the tax id be edited.
							if ((verifiedStatus == null) || (verifiedStatus.equalsIgnoreCase("NOT VERIFIED"))) {
								tvResaleCertificateStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_status_orange, 0, 0, 0);
							} else {
								tvResaleCertificateStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_status_green, 0, 0, 0);
							}
							BusinessInformationDetails.Address address = user.getAddress();
							if (address != null) {
								etPhoneNumber.setText(address.getPhoneNumber());

								// For example, address1 "1 Main St" and address2 "Suite 4" give "1
								// Main St, Suite 4" in the single address field.
								// submitBusinessDetails sends this field back whole as address1.
								String tempString = "";
								if (AppUtil.isValidString(address.getAddress1()))
									tempString = tempString + address.getAddress1();
								if (AppUtil.isValidString(address.getAddress2()))
									tempString = tempString + ", " + address.getAddress2();
								etAddress.setText(tempString);

								etCity.setText(address.getCity());
								// Kept so that edit mode can preselect the same entry in the state
								// spinner.
								selectedState = address.getState();
								etState.setText(selectedState);
								etZipCode.setText(address.getZipcode());

							}

							// The Edit button appears only after a successful load with a user
							// record, and onDestroyView hides it again.
							if (getActivity() instanceof NoDrawerActivity){
								((NoDrawerActivity)getActivity()).showEditButton();
								((NoDrawerActivity)getActivity()).setEditButtonText("Edit");
							}

						}

					} else {
						if (AppUtil.isValidString(message.getMessage())) {
							TwoButtonDialog twoBtnDialog = UiUtil.createTwoButtonDialog(getActivity(), "Alert", message.getMessage(), "", "OK");
							twoBtnDialog.show();
						}
						 AddFragments.goBack((FragmentActivity) getActivity());
					}
				}
			}
		};
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the Edit button that this fragment showed, so it does not stay on the host after
		// the form is gone.
		if (getActivity() instanceof NoDrawerActivity){
			 ((NoDrawerActivity)getActivity()).hideEditButton();
		}
	}

	private Response.Listener<ResponseUpdateBusinessDetails> updateDetailsListener() {
		return new Response.Listener<ResponseUpdateBusinessDetails>() {
			@Override
			public void onResponse(ResponseUpdateBusinessDetails response) {
				ResponseUpdateBusinessDetails updatDetailsResponse = response;
				handleUpdateResponse(updatDetailsResponse);
			}

			// Clears the busy state set by submitBusinessDetails. Code "0" returns the form to
			// read mode, confirms the save, and refetches so the shown values and verification
			// status come from the server. Any other code keeps the form editable so the user can
			// try again.
			public void handleUpdateResponse(ResponseUpdateBusinessDetails response) {
				UiUtil.setBusy((Context) getActivity(), false);
				if (AppUtil.isValidString(response.getResponseCode()) && (response.getResponseCode().equalsIgnoreCase("0"))) {
					setFieldsEnabled(false);
					showValidationDialog(getResources().getString(R.string.business_info), "Your business information has been successfully updated.", true);
					onSlideComplete();
				} else {
					setFieldsEnabled(true);
				}
			}
		};
	}

	/**
	 * Errors while loading leave the screen after handleRequestError has reported them or launched
	 * login.
	 */
	public Response.ErrorListener businessDetailsErrorListener(final Context context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setFieldsEnabled(true);
				 UiUtil.setBusy((Context) getActivity(),false);
				handleRequestError(error);
				AddFragments.goBack((FragmentActivity) getActivity());
			}
		};
	}

	/**
	 * Errors while saving keep the user on the form in edit mode, with their input intact.
	 */
	public Response.ErrorListener updateDetailsErrorListener(final Context context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setFieldsEnabled(true);
				UiUtil.setBusy((Context) getActivity(),false);
				handleRequestError(error);

			}
		};
	}

	private void initViews(View view) {

		tvNofiticationMsg = (TextView) view.findViewById(R.id.fg_sbi_tv_notification_msg);
		tvNofiticationMsg.setVisibility(View.GONE);
		if (AppUtil.isValidString(notificationMsg)) {
			tvNofiticationMsg.setText(notificationMsg);
			tvNofiticationMsg.setVisibility(View.VISIBLE);
		}
		etLegalName = (EditText) view.findViewById(R.id.et_legal_name);
		etBusinessAs = (EditText) view.findViewById(R.id.et_business_as);
		etAddress = (EditText) view.findViewById(R.id.et_address);
		etPhoneNumber = (EditText) view.findViewById(R.id.et_phone_number);
		etTaxId = (EditText) view.findViewById(R.id.et_tax_id);
		etTaxId.addTextChangedListener(new TextWatcher () {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Format the tax id as XX-XXXXXXX
				if (s.length() > 2 && s.toString().charAt(2) != '-') {
					// Inserts a dash after the second character. Typing "123" gives s = "123" and
					// charAt(2) is '3', so the text becomes "12" + "-" + "3" = "12-3" and the
					// cursor moves to the end. setText fires this watcher again, but charAt(2) is
					// now '-', so the recursion stops there.
					String str = s.toString().replace("-","");
					String first = str.substring(0,2);
					String second = str.substring(2);
					etTaxId.setText(first+"-"+second);
					etTaxId.setSelection(etTaxId.getText().length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});
		etCity = (EditText) view.findViewById(R.id.et_city);
		etState = (EditText) view.findViewById(R.id.et_state);
		etZipCode = (EditText) view.findViewById(R.id.et_zip_code);
		tvResaleCertificateStatus = (TextView) view.findViewById(R.id.fg_sbi_tv_resale_certificate_status);
		llStateContainer = (LinearLayout) view.findViewById(R.id.et_state_container);
		spinnerState = (Spinner) view.findViewById(R.id.spinner_select_state);
		llResaleCertificateContainer = (LinearLayout) view.findViewById(R.id.ll_resale_certificate_container);
		loadStateList();
		// The spinner adapter wraps listState, so index 0 is the "Select" placeholder.
		arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_row_white,  listState);
		spinnerState.setAdapter(arrayAdapter);
		// The form starts read-only until setFieldsEnabled(true) is called.
		setFieldsEnabled(false);
	}

	private void loadStateList() {
		listState = new ArrayList<>();
		listState.add("Select");
		// If R.array.states has 50 entries, this builds a 51-entry list with "Select" first.
		for (int i = 0; i < getResources().getStringArray(R.array.states).length; i++)
			listState.add(getResources().getStringArray(R.array.states)[i]);
	}

	/**
	 * Enabling hides the notification banner, replaces the plain state field with the spinner
	 * container preselected to selectedState, and hides the resale certificate row. In edit mode
	 * the tax id is enabled and black only while verifiedStatus is null or "NOT VERIFIED";
	 * otherwise it stays disabled and gray. Disabling restores the read layout with black tax id
	 * text.
	 */
	public void setFieldsEnabled(boolean isEnabled) {
		//setEnabled true makes editText editable
		//setEnabled false makes editText non-editable
		if (isEnabled && (tvNofiticationMsg != null)) {
			tvNofiticationMsg.setVisibility(View.GONE);
		}
		etLegalName.setEnabled(isEnabled);
		etBusinessAs.setEnabled(isEnabled);
		etPhoneNumber.setEnabled(isEnabled);
		etCity.setEnabled(isEnabled);
		etState.setEnabled(isEnabled);
		etZipCode.setEnabled(isEnabled);
		etAddress.setEnabled(isEnabled);
        etTaxId.setEnabled(false);
		if (isEnabled) {
			// when tax id verification status is NOT VERIFIED , it is editable.
			if ((verifiedStatus == null) || (verifiedStatus.equalsIgnoreCase("NOT VERIFIED"))) {
				etTaxId.setEnabled(true);
				etTaxId.setTextColor(getResources().getColor(R.color.black));
			} else {
				etTaxId.setEnabled(false);
				etTaxId.setTextColor(getResources().getColor(R.color.gray));
			}
			etState.setVisibility(View.GONE);
			llStateContainer.setVisibility(View.VISIBLE);
			llResaleCertificateContainer.setVisibility(View.GONE);
			spinnerState.setSelection(arrayAdapter.getPosition(selectedState));
		} else {
			llStateContainer.setVisibility(View.GONE);
			llResaleCertificateContainer.setVisibility(View.VISIBLE);
			etState.setVisibility(View.VISIBLE);
			etTaxId.setTextColor(getResources().getColor(R.color.black));
		}
	}

	// update business details. Here, all the value set into update request.
	public boolean submitBusinessDetails() {

		// The assignment inside the if both tests and records the validateInputs result. The
		// result is returned so a caller can tell whether a request was sent. On failure,
		// validateInputs has already shown a dialog.
		boolean noValidationFailure = false;

		if (noValidationFailure = validateInputs()) {

			UpdateBusinessInformationRequest request = new UpdateBusinessInformationRequest();

			String legalName = etLegalName.getText().toString();
			String businesAs = etBusinessAs.getText().toString();
			String streetAddress = etAddress.getText().toString();
			String zip = etZipCode.getText().toString();
			String city = etCity.getText().toString();
            // State is read from the spinner selection rather than from etState; validateInputs
            // has already rejected the "Select" placeholder.
            String state = (String) spinnerState.getSelectedItem();
            String phoneNumber = etPhoneNumber.getText().toString();
			String taxIdNo = etTaxId.getText().toString();
            // "12-3456789" is sent as "123456789". validateInputs strips the dash the same way, so
            // the checked value and the sent value match.
            if(taxIdNo.length()>3)
            	taxIdNo = taxIdNo.replace("-", "");

			UpdateBusinessInformationRequest.Address address = new UpdateBusinessInformationRequest.Address();
			address.setAddress1(streetAddress);
			address.setCity(city);
			address.setZipcode(zip);
			address.setState(state);
			address.setPhoneNumber(phoneNumber);

			UpdateBusinessInformationRequest.BusinessUser user = new UpdateBusinessInformationRequest.BusinessUser();
			user.setAddress(address);
			user.setLegalName(legalName);
			user.setBusinessDesc(businesAs);
			user.setTaxId(taxIdNo);
			request.setBusinessUser(user);

			String request_body = new Gson().toJson(request);

			String urlMyWallet = HelperVolley.buildApiUri("/updateBusinessDetails").toString();
			HelperVolley.callApiWithJsonAndErrorListener((FragmentActivity) getActivity(), urlMyWallet, "updateBusinessDetails", updateDetailsListener(),
					request_body, ResponseUpdateBusinessDetails.class, updateDetailsErrorListener(getActivity()));

			// Busy is set after the call is queued, and either update listener clears it.
			UiUtil.setBusy((Context) getActivity(), true);
		}
		return noValidationFailure;
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, focusing that field and
	 * showing one dialog. For example, an empty legal name is reported even when the zip code is
	 * also wrong.
	 */
	private boolean validateInputs() {

		String title = "Missing Information";
		String message = "";
		boolean fieldsOK = false;

		String legalName = etLegalName.getText().toString();
		String address = etAddress.getText().toString();
		String zip = etZipCode.getText().toString();
		String city = etCity.getText().toString();
		String phoneNumber = etPhoneNumber.getText().toString();
		String taxIDNo = etTaxId.getText().toString();
        String state = (String) spinnerState.getSelectedItem();
        if(taxIDNo.length()>3)
        	taxIDNo = taxIDNo.replace("-", "");
		if (TextUtils.isEmpty(legalName) || !(legalName.trim().length() > 0)) {
			etLegalName.requestFocus();
			message = "Please enter your legal name.";
		} else if (TextUtils.isEmpty(taxIDNo) || !(taxIDNo.trim().length() > 0)) {
			etTaxId.requestFocus();
			message = "Please enter tax id.";
		} else if (!(taxIDNo.length() >= 9) || !AppUtil.isNumeric(taxIDNo)) {
			etTaxId.requestFocus();
			message = "Please enter proper tax id.";
		} else if (TextUtils.isEmpty(phoneNumber) || !(phoneNumber.trim().length() > 0)) {
			etPhoneNumber.requestFocus();
			message = "Please enter the phone number.";
		} else if (!(phoneNumber.length() >= 10)) {
			etPhoneNumber.requestFocus();
			title = "Invalid mobile number";
			message = "Please enter a valid mobile number.";
		} else if (address.trim().equalsIgnoreCase("")) {
			etAddress.requestFocus();
			message = "Please enter address.";
		} else if (!AppUtil.isValidAddress(address)) {
			etAddress.requestFocus();
			message = "Only alphanumeric, space, coma and period allowed.";
		} else if (city.trim().equalsIgnoreCase("")) {
			etCity.requestFocus();
			message = "Please enter city.";
		} else if (!AppUtil.isAlphabeticWithSpaces(city)) {
			etCity.requestFocus();
			message = "Only alphabet and space allowed.";
		} else if (state.equalsIgnoreCase("select")) {
			spinnerState.requestFocus();
			message = "Please select a state";
		} else if (TextUtils.isEmpty(zip) || !(zip.trim().length() > 0)) {
			etZipCode.requestFocus();
			message = "Please enter zip code.";
		} else if (!(zip.trim().length() == 5)) {
			etZipCode.requestFocus();
			message = "Please enter a valid zip code.";
		} else {
			fieldsOK = true;
		}

		if (!fieldsOK) {
			showValidationDialog(title, message, fieldsOK);
		}
		return fieldsOK;
	}

	private void showValidationDialog(String title, String message, boolean isExit) {
		TwoButtonDialog twoBtnDialog = new TwoButtonDialog(getActivity());
		twoBtnDialog.setTitle(title);
		twoBtnDialog.setMessage(message);
		twoBtnDialog.setPositiveText("OK");
		twoBtnDialog.show();
	}

	/**
	 * Show error message and action according to error status code.
	 * 
	 * @param error
	 *            : Volley error
	 */

	private void handleRequestError(VolleyError error) {

		error.printStackTrace();

		FragmentActivity context = getActivity();
		 UiUtil.dismissProgress();
		UiUtil.setBusy((Context) getActivity(),false);

		// It indicates that the device does not have an Internet connection.
		if (error instanceof NoConnectionError) {
			// A NoConnectionError with exactly this message is treated as an authentication
			// failure and sends the user to login. Any other no-connection error shows a retry
			// toast.
			if (AppUtil.isValidString(error.getMessage()) && (error.getMessage().equalsIgnoreCase("java.io.IOException: No authentication challenges found"))) {
				AddFragments.launchLogin(context, error.getMessage());
			} else {
				Toast.makeText(context, "No Connection present, Please retry after connection is up ", Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			if (error != null && error.networkResponse != null) {
				// Only 401 triggers an action here, which is launching login. 404, 500, 408 and
				// other codes get nothing beyond the busy and progress reset done above.
				switch (error.networkResponse.statusCode) {
				case 404:
				case 500:
				case 408:
					break;
				case 401:
					AddFragments.launchLogin(context, error.getMessage());
					AppUtil.isValidString(error.getMessage());
					break;
				}
			}
		}
		 UiUtil.dismissProgress();
		
	}

}
