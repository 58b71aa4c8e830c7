/*
 * Runs the second step of adding a prescription: it reads the first step's Bundle, shows the
 * pickup store and how the prescription will reach the pharmacy, and submits everything as one
 * AddPrescription request. The store comes from LocalManager, and when none is held it is fetched
 * from the server. Picking a different store opens the Find Store screen, whose result comes back
 * through onActivityResult. The way of receiving the prescription arrives on the Rx bus as a
 * DropDownInfo, and onDestroyView disposes that subscription. Both submit buttons send the same
 * request, and the continueToCart flag set just before sending decides whether success opens the
 * cart or goes back to the steps screen.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.model.DropDownInfo;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.AddPrescription;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.AddRxOrderResponse;
import com.sylenia.pharmacy.response.CartCountResponse;
import com.sylenia.pharmacy.response.GetSelectedStoreResponse;
import com.sylenia.pharmacy.response.SelectStoreResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.StoreInfo;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiConstants;
import com.sylenia.pharmacy.util.UiUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AddNewPrescriptionFragmentStep2 extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView continueButton, saveAndContinueButton, dropOffTypeText;
    private EditText specialInstructionField;
    private LinearLayout zipCodePickerLayout;
    /**
     * Filled from the presDroList string array resource each time the view is created.
     */
    String[] dropDownOptions;
    private TextView pharmacyNameText, phoneNumberText;
    /**
     * Passed to SingleFragmentActivity.launch and checked again in onActivityResult to recognise
     * the Find Store result.
     */
    private int findStoreRequestCode = 1001;
    private RelativeLayout presDropCategoryLayout;
    private LinearLayout dropOffLayout, doctorCallLayout;
    private TextView doctorNameText, doctorNumberText;
    private TextView weekdaysTimingText;
    private Context context;
    private Disposable dropDownSubscription;
    /**
     * A boxed Boolean that stays null until a submit button is pressed; both buttons set it before
     * calling submitPrescription, so the success handler can unbox it.
     */
    Boolean continueToCart;

    //Fragment 1 data
    private boolean autoRefill, lowPriceMedication, usingInsurance;
    private String drugName, storeName, specialInstruction;
    String insuranceId, addressId, deliveryType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_new_prescription_fragment_step2, container, false);
        context = getActivity();

        //Fragment 1 data
        autoRefill = getArguments().getBoolean("AUTO_REFILL");
        lowPriceMedication = getArguments().getBoolean("LOW_PRICE_MEDICATION");
        usingInsurance = getArguments().getBoolean("USING_INSURANCE");
        drugName = getArguments().getString("DRUG_NAME");
        insuranceId = getArguments().getString("INSURANCE_ID");
        addressId = getArguments().getString("ADDRESS_ID");
        deliveryType = getArguments().getString("DELIVERY_TYPE");
        loadDropDownOptions();
        initViews();

        AnalyticsTracker.trackScreenView(getActivity(), "Rx_Add_new_prescription_second");
        return rootView;
    }

    private void loadDropDownOptions() {
        dropDownOptions = getResources().getStringArray(R.array.presDroList);
    }

    private void initViews() {
        if (getActivity() instanceof DashBoardActivity) {
            ((DashBoardActivity) getActivity()).showDoneCancel();
            ((DashBoardActivity) getActivity()).setDoneCancelText("Cancel");
            ((DashBoardActivity) getActivity()).doneCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DashBoardActivity) getActivity()).showAddPrescriptionStep();
                }
            });
        }
        pharmacyNameText = (TextView) rootView.findViewById(R.id.phramacyName);
        pharmacyNameText.setOnClickListener(this);
        continueButton = (TextView) rootView.findViewById(R.id.continue_tv);
        continueButton.setOnClickListener(this);
        saveAndContinueButton = (TextView) rootView.findViewById(R.id.save_and_continue_tv);
        saveAndContinueButton.setOnClickListener(this);

        dropOffTypeText = (TextView) rootView.findViewById(R.id.dropOffType);
        zipCodePickerLayout = (LinearLayout) rootView.findViewById(R.id.zip_code_picker_ll);
        zipCodePickerLayout.setOnClickListener(this);

        specialInstructionField = (EditText) rootView.findViewById(R.id.specialInstruction);

        phoneNumberText = (TextView) rootView.findViewById(R.id.phoneNumber);
        // The country-code constructor of PhoneNumberFormattingTextWatcher exists only from API
        // 21, so older devices get no formatting.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            phoneNumberText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        }

        presDropCategoryLayout = (RelativeLayout) rootView.findViewById(R.id.presDropCatagoryCL);
        presDropCategoryLayout.setOnClickListener(this);

        doctorCallLayout = (LinearLayout) rootView.findViewById(R.id.doctorCallLayout);
        dropOffLayout = (LinearLayout) rootView.findViewById(R.id.dropOffLayout);
        doctorNameText = (TextView) rootView.findViewById(R.id.doctorName);
        doctorNumberText = (TextView) rootView.findViewById(R.id.doctorNumber);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            doctorNumberText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        }


        weekdaysTimingText = (TextView) rootView.findViewById(R.id.weekdays_timing_tv);


        // The subscription lives only while the view exists and is disposed and cleared in
        // onDestroyView.
        dropDownSubscription = ((KmartControllor) getActivity().getApplication()).getRxBus().getObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof DropDownInfo) {
                            DropDownInfo info = (DropDownInfo) o;
                            dropOffTypeText.setText(info.getCode());

                            // Only this one fixed option shows the drop-off section. Any other
                            // option shows the doctor-call section, filled with the name and
                            // description carried by the DropDownInfo.
                            if (info.getCode().equalsIgnoreCase("I will drop it off in writing at example pharmacy")) {
                                dropOffLayout.setVisibility(View.VISIBLE);
                                doctorCallLayout.setVisibility(View.GONE);
                            } else {
                                dropOffLayout.setVisibility(View.GONE);
                                doctorCallLayout.setVisibility(View.VISIBLE);
                                doctorNameText.setText("Doctor : " + info.getName());
                                doctorNumberText.setText(info.getDescription());
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                    doctorNumberText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
                                }
                            }
                        }
                    }
                });
        // If no store is held, for example after Step 1 cleared it, the store is fetched from the
        // server; otherwise the held store is shown at once.
        if (LocalManager.getInstance().getSelectedStore() == null) {
            fetchSelectedStore();
        } else {
            refreshStoreInfo();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after disposing keeps a later call from disposing it twice.
        if (dropDownSubscription != null) {
            dropDownSubscription.dispose();
            dropDownSubscription = null;
        }
        super.onDestroyView();
    }

    private void fetchSelectedStore() {
        SignedInUserDetails userDetails = UiUtil.getSignedInUser(getActivity());
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        GenericRequestWithSessionKey body = new GenericRequestWithSessionKey();
        body.setSession(session);

        DataFetcher.getSelectedStore(getActivity(), new Gson().toJson(body), selectedStoreResponseListener(), GetSelectedStoreResponse.class, errorListener());
    }

    private Response.Listener<GetSelectedStoreResponse> selectedStoreResponseListener() {
        return new Response.Listener<GetSelectedStoreResponse>() {
            @Override
            public void onResponse(GetSelectedStoreResponse response) {
                handleResponse(response);
            }

            public void handleResponse(GetSelectedStoreResponse response) {
                // A store counts as accepted only when the status code is 0 and the message equals
                // "success" in any case. Otherwise the labels keep their text, but the progress
                // indicator is still dismissed.
                if (response != null && response.getStatusData() != null
                        && response.getStatusData().getStatusCode() == 0 &&
                        response.getStatusData().getStatusMessage().equalsIgnoreCase("success")) {
                    LocalManager.getInstance().setSelectedStore(response.getStoreDetails());
                    refreshStoreInfo();
                }
                UiUtil.dismissProgress();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshStoreInfo() {
        if (LocalManager.getInstance().getSelectedStore() != null) {
            StoreInfo selectedStore = LocalManager.getInstance().getSelectedStore();
            // Pharmacy hours are rendered as HTML markup.
            if (selectedStore != null && selectedStore.getPharmacyHours() != null) {
                weekdaysTimingText.setText(Html.fromHtml(selectedStore.getPharmacyHours()));
            }
            String fullAddress = selectedStore.getFullAddress();
            // An empty address leaves the label as it is. The continue button compares that text
            // to "Choose a Store", so a store without an address can still block continuing.
            if (!TextUtils.isEmpty(fullAddress)) {
                pharmacyNameText.setText(fullAddress);
            }
            if (selectedStore.getPhone() != null) {
                phoneNumberText.setText(LocalManager.getInstance().getSelectedStore().getPhone());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.continue_tv:
                // Continue is blocked while the label reads "Choose a Store". Save-and-continue
                // skips this check, but submitPrescription still stops with a toast when no store
                // is held.
                if (pharmacyNameText.getText().toString().trim().equalsIgnoreCase("Choose a Store")) {
                    showShortToast("Please select a store");
                } else {
                    continueToCart = true;
                    storeName = pharmacyNameText.getText().toString().trim();
                    specialInstruction = specialInstructionField.getText().toString();
                    submitPrescription();
                }
                break;
            case R.id.zip_code_picker_ll:
            // Both views open the Find Store screen with calledFromPresKey set. The pick returns
            // under findStoreRequestCode.
            case R.id.phramacyName:
                Bundle bundle = new Bundle();
                bundle.putBoolean(UiConstants.calledFromPresKey, true);
                SingleFragmentActivity.launch(this, bundle, FindFragment.class, "Find Store", findStoreRequestCode);
                break;
            case R.id.save_and_continue_tv:
                continueToCart = false;
                storeName = pharmacyNameText.getText().toString().trim();
                specialInstruction = specialInstructionField.getText().toString();
                submitPrescription();
                break;
            case R.id.presDropCatagoryCL:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ReceivePrescDialogue editNameDialogFragment = new ReceivePrescDialogue();
                editNameDialogFragment.show(fm, "Receive Prescription option");
                break;
        }
    }

    /**
     * Combines the Step 1 arguments, the special instruction, the pin code and the store's unit
     * number with fixed values: source type "3" and delivery method "StorePickup". If no store is
     * held, it shows a toast and returns before any request is sent.
     */
    public void submitPrescription() {

        SignedInUserDetails userDetails = UiUtil.getSignedInUser(getActivity());
        AddPrescription body = new AddPrescription();

        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());

        body.setDrugName(drugName);
        body.setSourceType("3");
        body.setSession(session);
        body.setPinCode(LocalManager.getInstance().getPinCode());
        body.setActionType("newPrescription");
        body.setDeliveryMethod("StorePickup");
        body.setLowPrice(lowPriceMedication);
        body.setAutoRefill(autoRefill);
        body.setInsuranceId(insuranceId);
        body.setAddressId(addressId);
        body.setDeliveryType(deliveryType);
        body.setSpecialInstruction(specialInstruction);

        if (LocalManager.getInstance().getSelectedStore() == null) {
            UiUtil.showToast(getActivity(), "Please choose a store");
            return;
        } else {
            body.setUnitNumber(LocalManager.getInstance().getSelectedStore().getUnitNumber());
        }
        // The patient id is looked up from the signed-in user at submit time rather than passed
        // from Step 1.
        body.setPatientId(UiUtil.getPatientId(getActivity()));
        body.setActionType("newPrescription");

        DataFetcher.addRxOrder(getActivity(), new Gson().toJson(body), addRxOrderListener(), AddRxOrderResponse.class, errorListener());
    }

    private Response.Listener<AddRxOrderResponse> addRxOrderListener() {
        return new Response.Listener<AddRxOrderResponse>() {
            @Override
            public void onResponse(AddRxOrderResponse response) {
                handleResponse(response);
            }

            // On success: a toast, analytics, a cart count refresh, and then either the cart
            // (continue) or a return to the first step with the cart badge refreshed (save and
            // continue). On a failure status: the server's message and a failure in analytics.
            public void handleResponse(AddRxOrderResponse response) {
                UiUtil.dismissProgress();
                if (!response.getStatusDataNew().isSuccess()) {
                    showLongToast(response.getStatusDataNew().getStatusMessage());
                    AnalyticsTracker.trackAddToCartFailure(getActivity());
                    return;
                }
                UiUtil.showToast(getActivity(), "Successfully added the prescription");
                AnalyticsTracker.trackAddToCartSuccess(getActivity(), "");
                // fetchCartCount only starts a request, so the navigation below runs before the
                // new count is saved.
                fetchCartCount();
                if (continueToCart) {
                    if (getActivity() instanceof DashBoardActivity) {
                        ((DashBoardActivity) getActivity()).showAddPrescriptionStep();
                    }
                    ((DashBoardActivity) getActivity()).showFragment(Fragment.instantiate(getContext(), CartFragment.class.getName(), null));
                } else {
                    if (getActivity() instanceof DashBoardActivity) {
                        ((DashBoardActivity) getActivity()).showAddPrescriptionStep();
                        ((DashBoardActivity) getActivity()).refreshCartCount();
                    }
                }
            }
        };
    }

    /**
     * This one listener is shared by the store fetch, the order submit and the cart count. A
     * failure in any of them is recorded as an add-to-cart failure.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                AddNewPrescriptionFragmentStep2.this.onErrorResponse(error);
                UiUtil.dismissProgress();
                AnalyticsTracker.trackAddToCartFailure(getActivity());
            }
        };
    }

    private void fetchCartCount() {
        SignedInUserDetails userDetails = UiUtil.getSignedInUser(getActivity());
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        ViewAddressRequest body = new ViewAddressRequest();
        body.setSession(session);

        DataFetcher.getCartCount(getActivity(), new Gson().toJson(body), cartCountResponseListener(), CartCountResponse.class, errorListener());
    }

    private Response.Listener<CartCountResponse> cartCountResponseListener() {
        return new Response.Listener<CartCountResponse>() {
            @Override
            public void onResponse(CartCountResponse response) {
                handleResponse(response);
            }

            public void handleResponse(CartCountResponse response) {
                // The count is saved only on a "success" status; it is parsed with
                // Integer.parseInt, so a non-numeric count throws NumberFormatException.
                if (response.getCartResponseStatus().equalsIgnoreCase("success")) {
                    Log.d("resres", new Gson().toJson(response) + "");
                    // Uses the context captured in onCreateView rather than calling getActivity.
                    UiUtil.saveCartCount(context, Integer.parseInt(response.getCartCount()));
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted Find Store result is handled. If no data comes back, a null store is
        // saved, and refreshStoreInfo then leaves the labels unchanged.
        if (requestCode == findStoreRequestCode && resultCode == Activity.RESULT_OK) {

            StoreInfo selectedStore = null;
            if (data != null) {
                selectedStore = data.getParcelableExtra("selected_store");
            }
            LocalManager.getInstance().setSelectedStore(selectedStore);
            refreshStoreInfo();
        }
        // Logs every result the fragment receives, including cancelled ones and other request
        // codes.
        Log.e("onActivityResult", "onActivityResult requestCode " + requestCode + "resultCode" + resultCode);
    }

}
