/*
 * Form for transferring a prescription from another pharmacy to a chosen pickup store. The user
 * enters the pharmacy's name and phone, the drug name, the Rx number and their own phone. They
 * pick the target store through a store finder launched for a result; the choice is kept in
 * LocalManager and copied into selectedStore. The transfer button runs validateAndSubmit, which
 * stops at the first failing check, then submitTransferRequest serialises a TransferRxRequest with
 * Gson and posts it through DataFetcher. On success a result is set on the host activity and it
 * finishes; on failure the server's message is shown or the Volley error goes to the base class.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.TransferRxRequest;
import com.sylenia.pharmacy.response.AddRxOrderResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.StoreInfo;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiConstants;
import com.sylenia.pharmacy.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class TypePrescriptionDetailsFrgamnent extends BaseFragment
    implements View.OnClickListener, AdapterView.OnItemSelectedListener {

  private View rootView;
  private TextView transferButton;
  private TextView selectPharmacyView;
  private TextInputLayout drugNameLayout;
  private EditText drugNameEdit;
  private TextView transferPresLabel;
  private TextView selectStoreView;
  private Spinner drugCategorySpinner;
  private TextInputLayout rxNumberLayout;
  private EditText rxNumberEdit;

  private TextInputLayout pharmacyNameLayout;
  private EditText pharmacyNameEdit;
  private TextInputLayout pharmacyPhoneLayout;
  private EditText pharmacyPhoneEdit;
  private TextInputLayout phoneLayout;
  private EditText phoneEdit;

  private Spinner categorySpinner;
  private EditText pharmacySelectField;
  /**
   * Backs the spinner, so a spinner position indexes this list directly in onItemSelected.
   */
  private List<String> pharmacyNames = new ArrayList<>();
  private EditText pharmacySelectInput;
  /**
   * The destination store. It is loaded from LocalManager in setupViews and replaced when the
   * store finder returns; validateAndSubmit refuses to submit while it is null.
   */
  StoreInfo selectedStore = null;

  /**
   * Identifies the store finder launch, so onActivityResult handles only that activity's result.
   */
  private int storeRequestCode = 1001;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_type_prescriptiondetails, container, false);
    // The names must be added before setupViews builds the spinner adapter over this list, because
    // the adapter is never told of later changes.
    populatePharmacyNames();
    setupViews();
    AnalyticsTracker.trackScreenView(getActivity(), "RxTransfer_Rx");
    return rootView;
  }

  /**
   * Twelve fixed entries; the order of the add calls is the spinner order.
   */
  private void populatePharmacyNames() {
    pharmacyNames.add("Albertsons");
    pharmacyNames.add("Bartel Drug");
    pharmacyNames.add("Costco Pharmacies");
    pharmacyNames.add("CVS");
    pharmacyNames.add("Dominick's Finer Foods");
    pharmacyNames.add("Duane Reade");
    pharmacyNames.add("Family Pharmacy");
    pharmacyNames.add("Fred Meyer Pharmacy");
    pharmacyNames.add("Fred's");
    pharmacyNames.add("Fruth Pharmacy");
    pharmacyNames.add("Giant Eagle Pharmacy");
    pharmacyNames.add("Giant Food Stores");

  }

  private void setupViews() {

    if (getActivity() instanceof DashBoardActivity)
      ((DashBoardActivity) getActivity()).setTransferTitle();

    pharmacyNameLayout = (TextInputLayout) rootView.findViewById(R.id.pharmacy_name_til);
    pharmacyNameEdit = (EditText) rootView.findViewById(R.id.pharmacy_name_et);

    pharmacyPhoneLayout = (TextInputLayout) rootView.findViewById(R.id.pharmacy_phone_number_til);
    pharmacyPhoneEdit = (EditText) rootView.findViewById(R.id.pharmacy_phone_number_et);
    // The formatting watcher is added only on API 21 and up, because the constructor that takes a
    // country code exists from that level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      pharmacyPhoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));

    phoneLayout = (TextInputLayout) rootView.findViewById(R.id.phone_til);
    phoneEdit = (EditText) rootView.findViewById(R.id.phone_et);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));

    rxNumberLayout = (TextInputLayout) rootView.findViewById(R.id.prescription_rx_number_til);
    rxNumberEdit = (EditText) rootView.findViewById(R.id.prescription_rx_number_et);

    pharmacySelectInput = (EditText) rootView.findViewById(R.id.select_pharmacy_edttxt);

    drugNameLayout = (TextInputLayout) rootView.findViewById(R.id.drug_name_til);

    drugNameEdit = (EditText) rootView.findViewById(R.id.drug_name_et);
    drugCategorySpinner = (Spinner) rootView.findViewById(R.id.spinner_catagory);

    transferPresLabel = (TextView) rootView.findViewById(R.id.transfer_pres);

    transferButton = (TextView) rootView.findViewById(R.id.transfer_pres);
    selectStoreView = (TextView) rootView.findViewById(R.id.select_store);

    transferButton.setOnClickListener(this);
    selectStoreView.setOnClickListener(this);

    selectPharmacyView = (TextView) rootView.findViewById(R.id.select_pharmacy);
    selectPharmacyView.setOnClickListener(this);

    categorySpinner = (Spinner) rootView.findViewById(R.id.spinner_catagory);

    // The constructor's layout draws the closed spinner, and setDropDownViewResource replaces the
    // layout used for rows in the open list.
    ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(),
        android.R.layout.simple_spinner_dropdown_item, pharmacyNames);
    arrayAdapter.setDropDownViewResource(R.layout.select_spinner_item);
    categorySpinner.setAdapter(arrayAdapter);
    // A spinner usually reports its initial selection once laid out, so the selection field may
    // get the first name without any user action.
    categorySpinner.setOnItemSelectedListener(this);
    categorySpinner.setPrompt("select");

    pharmacySelectField = (EditText) rootView.findViewById(R.id.select_pharmacy_edttxt);

    // Restores a store chosen earlier, so reopening the form shows its address.
    selectedStore = LocalManager.getInstance().getSelectedStore();
    if (selectedStore != null)
      selectStoreView.setText(selectedStore.getFullAddress());
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.transfer_pres:
        validateAndSubmit();
        break;

      case R.id.select_store:

        Bundle bundle = new Bundle();
        bundle.putBoolean(UiConstants.calledFromPresKey, true);

        // Launching with this fragment as the caller sends the finder's result to this fragment's
        // onActivityResult with storeRequestCode.
        SingleFragmentActivity.launch(this, bundle, FindFragment.class, "Find Store",
            storeRequestCode);

        break;
    }
  }

  @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The position maps straight to pharmacyNames because the adapter was built from that list.
    pharmacySelectField.setText(pharmacyNames.get(position));
  }

  @Override public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * Checks run in a fixed order, and each failure marks its own field or shows a toast and
   * returns. As a result, only the first problem is reported, and a missing store is mentioned
   * only after the two pharmacy fields, the drug name and the Rx number pass.
   */
  private void validateAndSubmit() {

    if (pharmacyNameEdit.getText().toString().trim().isEmpty()) {
      pharmacyNameLayout.setError("Please enter pharmacy name");
      return;
    }
    // Counts characters of the formatted text, not digits. For example, "(555) 123-4567" is 14
    // characters and passes, while the bare "5551234567" is 10 and fails.
    if (pharmacyPhoneEdit.getText().toString().trim().length() != 14) {
      pharmacyPhoneLayout.setError("Please enter valid pharmacy phone number");
      return;
    }
    if (drugNameEdit.getText().toString().trim().isEmpty()) {
      drugNameLayout.setError("Please enter drug name");
      return;
    }

    if (rxNumberEdit.getText().toString().trim().isEmpty()) {
      rxNumberLayout.setError("Please enter Rx number");
      return;
    }

    if (selectedStore == null) {
      showShortToast("Please Select Store from search");
      return;
    }

    if (phoneEdit.getText().toString().trim().length() != 14) {
      phoneLayout.setError("Please enter valid phone number");
      return;
    }
    submitTransferRequest();
  }

  public void submitTransferRequest() {

    // Assumes a signed-in user is available; its session key goes into the request.
    SignedInUserDetails signedInUserDetails = UiUtil.getSignedInUser(getActivity());

    TransferRxRequest transferRequest = new TransferRxRequest();
    Session session = new Session();
    session.setSessionKey(signedInUserDetails.getSessionKey());
    transferRequest.setDrugName(drugNameEdit.getText().toString().trim());
    transferRequest.setSession(session);
    transferRequest.setPinCode(LocalManager.getInstance().getPinCode());
    transferRequest.setRequestType("transferPrescription");
    transferRequest.setTransferFlag(false);
    transferRequest.setDeliveryMode("PICKUP");
    transferRequest.setRxNumber(rxNumberEdit.getText().toString().trim());
    transferRequest.setPharmacyName(pharmacyNameEdit.getText().toString().trim());
    // Only digits are sent, so "(555) 123-4567" becomes "5551234567".
    transferRequest.setPharmacyPhone(
        pharmacyPhoneEdit.getText().toString().replaceAll("[^0-9]", ""));

    // Reads the store from LocalManager rather than selectedStore. When it is missing, no request
    // is sent.
    if (LocalManager.getInstance().getSelectedStore() == null) {
      UiUtil.showToast(getActivity(), "Please choose a store");
      return;
    }

    transferRequest.setStoreId(LocalManager.getInstance().getSelectedStore().getUnitStoreId());
    transferRequest.setPatientId(UiUtil.getPatientId(getActivity()));

    // The request goes out as a JSON string and the reply is parsed into AddRxOrderResponse. The
    // listeners built below handle the reply and any error.
    DataFetcher.addRxOrder(getActivity(), new Gson().toJson(transferRequest),
        createSuccessListener(), AddRxOrderResponse.class, createErrorListener());
  }

  private Response.Listener<AddRxOrderResponse> createSuccessListener() {
    return new Response.Listener<AddRxOrderResponse>() {
      @Override public void onResponse(AddRxOrderResponse response) {
        handleResponse(response);

      }

      // The progress indicator is dismissed first, so it goes away on every path. The null check
      // covers a fragment that is no longer attached when the reply arrives. Success sets result
      // code 11111 instead of RESULT_OK, so the calling activity must test for that value.
      public void handleResponse(AddRxOrderResponse response) {
        UiUtil.dismissProgress();
        if (getActivity() == null)
          return;
        if (!response.getStatusDataNew().isSuccess()) {
          showLongToast(response.getStatusDataNew().getStatusMessage());
          AnalyticsTracker.trackTransferPrescriptionFailure(getActivity());
          return;
        }
        AnalyticsTracker.trackTransferPrescriptionSuccess(getActivity());
        Intent intent = new Intent();
        getActivity().setResult(11111, intent);
        getActivity().finish();
      }
    };
  }

  private Response.ErrorListener createErrorListener() {
    return new Response.ErrorListener() {
      // Records the failure, passes the error to the base fragment's handler, then dismisses the
      // progress indicator.
      @Override public void onErrorResponse(VolleyError error) {
        AnalyticsTracker.trackTransferPrescriptionFailure(getActivity());
        TypePrescriptionDetailsFrgamnent.this.onErrorResponse(error);
        UiUtil.dismissProgress();
      }
    };
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Acts only on the finder's result with RESULT_OK; cancelled or unrelated results leave the
    // store as it was. If the intent is null, null is stored, which clears any earlier choice in
    // LocalManager.
    if (requestCode == storeRequestCode && resultCode == Activity.RESULT_OK) {
      StoreInfo storeInfo = data != null ? (StoreInfo) data.getParcelableExtra("selected_store") : null;
      LocalManager.getInstance().setSelectedStore(storeInfo);

      // Reading back from LocalManager keeps selectedStore equal to the shared value that
      // submitTransferRequest checks.
      selectedStore = LocalManager.getInstance().getSelectedStore();
      if (selectedStore != null) {
        selectStoreView.setText(selectedStore.getFullAddress());
      }
    }
    Log.e("onActivityResult", "onActivityResult requestCode " + requestCode + "resultCode"
        + resultCode);
  }
}
