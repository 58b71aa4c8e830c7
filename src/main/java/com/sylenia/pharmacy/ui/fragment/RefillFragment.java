/*
 * Lets a signed-in user ask for a pickup refill of one prescription by its Rx number. The Rx
 * number can arrive prefilled from the fragment arguments. The store comes from the selection held
 * in LocalManager, which onResume copies into two store fields each time the fragment comes back
 * from the store finder. Tapping the submit layout validates both inputs, then submitRefill builds
 * an AddRxOrderRequestNew from the session key, pin code, selected store and patient id and sends
 * it as JSON through DataFetcher. On success the hosting activity finishes with result 11111; a
 * failure shows a toast or goes to the base error handler.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.AddRxOrderRequestNew;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.AddRxOrderResponse;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;


public class RefillFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private RelativeLayout refillLayout;
    /**
     * The store name appears in both a TextView and an EditText; onResume writes the same name
     * into both, and validation accepts either one.
     */
    private TextView lastFilledStoreTextView;
    private EditText lastFilledStoreEdit, rxNumberEdit, contactNumberEdit;
    private TextInputLayout storeInputLayout;
    private Button nextBusinessDayButton,asapButton;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstance) {
        // Views must be bound before prefillRxNumber runs, because it writes into rxNumberEdit.
        rootView = inflator.inflate(R.layout.fragment_refillnew, container, false);
        bindViews();
        AnalyticsTracker.trackScreenView(getActivity(), "RxRefill");
        prefillRxNumber();
        return rootView;
    }

    private void prefillRxNumber() {
        // Only a non-empty "rx_number" argument is copied; missing arguments or an empty value
        // leave the field as the layout sets it.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("rx_number"))) {
            rxNumberEdit.setText(getArguments().getString("rx_number"));
        }
    }

    private void bindViews() {
        // The input layout, its EditText and the TextView all open the store finder in onClick, so
        // a tap anywhere on the store area starts the same selection.
        storeInputLayout = (TextInputLayout) rootView.findViewById(R.id.store_last_filled);
        storeInputLayout.setOnClickListener(this);

        lastFilledStoreEdit = (EditText) rootView.findViewById(R.id.lastFilledStoreEdtTxt);
        lastFilledStoreEdit.setOnClickListener(this);

        rxNumberEdit = (EditText) rootView.findViewById(R.id.rxNumber);

        contactNumberEdit = (EditText) rootView.findViewById(R.id.contactNumber);
        // The PhoneNumberFormattingTextWatcher constructor that takes a country code exists only
        // from API 21, so older devices get no formatting; with "US", typing 5551234567 shows as
        // (555) 123-4567.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contactNumberEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        }

        lastFilledStoreTextView = (TextView) rootView.findViewById(R.id.lastFilledStoreTv);
        lastFilledStoreTextView.setOnClickListener(this);

        asapButton = (Button) rootView.findViewById(R.id.asap);
        nextBusinessDayButton = (Button) rootView.findViewById(R.id.nxtBusinessDay);

        asapButton.setOnClickListener(this);
        nextBusinessDayButton.setOnClickListener(this);

        // The whole refill layout acts as the submit target; see the refillRlayout case in
        // onClick.
        refillLayout = (RelativeLayout) rootView.findViewById(R.id.refillRlayout);
        refillLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the store finder, so the fields pick up
        // a newly chosen store; with no store selected they keep their current text.
        if (LocalManager.getInstance().getSelectedStore() != null) {
            String storeName = LocalManager.getInstance().getSelectedStore().getStoreName();
            lastFilledStoreEdit.setText(storeName);
            lastFilledStoreTextView.setText(storeName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refillRlayout:
                // The checks run in order and stop at the first failure. The Rx check uses the raw
                // length, so "  " passes, while the store check trims both fields and flags an
                // error only when both are blank.
                if(rxNumberEdit.getText().toString().length()==0)
                    rxNumberEdit.setError("Please Fill Rx No");
                else if (lastFilledStoreEdit.getText().toString().trim().length() == 0 && lastFilledStoreTextView.getText().toString().trim().length() == 0) {
                    lastFilledStoreEdit.setError("Please select the store");
                    lastFilledStoreTextView.setError("Please select the store");
                }else
                    submitRefill();
                break;

            // No listener for this id is set in bindViews, and this case does nothing.
            case R.id.clear:
                break;

            case R.id.lastFilledStoreTv:
            case R.id.lastFilledStoreEdtTxt:
            case R.id.store_last_filled:
                // Opens FindFragment in a SingleFragmentActivity with request code 3000; the
                // chosen store is read back from LocalManager in onResume.
                SingleFragmentActivity.launch(getActivity(), null, FindFragment.class, "Find Store", 3000);
                break;

            case R.id.asap:
                // The two buttons act as a toggle: each case swaps backgrounds and text colours,
                // so the tapped button shows white text on its selected drawable and the other
                // shows black on its unselected one. The choice lives only in this styling.
                nextBusinessDayButton.setBackground(getResources().getDrawable(R.drawable.roundedcornerleftunselected_business));
                asapButton.setBackground(getResources().getDrawable(R.drawable.roundedcornerleft_asap));
                asapButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                nextBusinessDayButton.setTextColor(getActivity().getResources().getColor(R.color.black));

                break;

            case R.id.nxtBusinessDay:
                nextBusinessDayButton.setBackground(getResources().getDrawable(R.drawable.roundedcornerright_business));
                asapButton.setBackground(getResources().getDrawable(R.drawable.roundedcornerleftunselected_asap));
                asapButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                nextBusinessDayButton.setTextColor(getActivity().getResources().getColor(R.color.white));

                break;
            default:
                break;
        }
    }

    private void submitRefill() {
        // Assumes a signed-in user and a selected store, since both are dereferenced with no null
        // check.
        SignedInUserDetails signedInUserDetails = UiUtil.getSignedInUser(getActivity());
        AddRxOrderRequestNew addRxOrderRequest = new AddRxOrderRequestNew();
        addRxOrderRequest.setVersion("v2");
        Session session = new Session();
        session.setSessionKey(signedInUserDetails.getSessionKey());
        addRxOrderRequest.setSession(session);
        addRxOrderRequest.setPinCode(LocalManager.getInstance().getPinCode());
        addRxOrderRequest.setStoreId(LocalManager.getInstance().getSelectedStore().getUnitStoreId());
        // The order is fixed as an in-store pickup: no home delivery, fulfilment PICKUP, shipping
        // method SPU. Store number and store unit both carry the selected store's unit number.
        addRxOrderRequest.setHomeDelivery("false");
        addRxOrderRequest.setFulfillmentType("PICKUP");
        addRxOrderRequest.setStoreNumber(LocalManager.getInstance().getSelectedStore().getUnitNumber());
        addRxOrderRequest.setShippingMethod("SPU");
        addRxOrderRequest.setChannel("shopperClub");
        addRxOrderRequest.setPatientId(UiUtil.getPatientId(getActivity()));
        addRxOrderRequest.setRxNumber(rxNumberEdit.getText().toString());
        addRxOrderRequest.setRequestType("refillPrescription");
        addRxOrderRequest.setStoreUnit(LocalManager.getInstance().getSelectedStore().getUnitNumber());
        // Gson serialises the request here; DataFetcher parses the reply into AddRxOrderResponse
        // and calls one of the two listeners.
        DataFetcher.addRxOrder(getActivity(), new Gson().toJson(addRxOrderRequest), createSubmitListener(), AddRxOrderResponse.class, createSubmitErrorListener());

    }

    private Response.Listener<AddRxOrderResponse> createSubmitListener() {
        return new Response.Listener<AddRxOrderResponse>() {
            @Override
            public void onResponse(AddRxOrderResponse addRxOrderResponse) {
                handleRefillResponse(addRxOrderResponse);
            }

            public void handleRefillResponse(AddRxOrderResponse addRxOrderResponse) {
                // Progress is hidden before the attachment check, so it disappears even when the
                // fragment lost its activity during the request.
                UiUtil.dismissProgress();
                if (getActivity() == null)
                    return;
                // Success is read from the status flag inside the response body. When the flag is
                // false, the server's status message is shown.
                if (addRxOrderResponse.getStatusDataNew().isSuccess()) {
                    showShortToast("Refill success");
                    AnalyticsTracker.trackRefillSuccess(RefillFragment.this.getActivity(), "");

                    Intent data = new Intent();
                    // Result code 11111 with an empty Intent tells the caller the refill went
                    // through, and the hosting activity is then closed.
                    getActivity().setResult(11111, data);
                    getActivity().finish();
                } else {
                    showLongToast(addRxOrderResponse.getStatusDataNew().getStatusMessage());
                    AnalyticsTracker.trackRefillFailure(getActivity());
                }
            }
        };
    }

    private Response.ErrorListener createSubmitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors record a refill failure, pass the error to BaseFragment's
                // handler, then hide progress.
                AnalyticsTracker.trackRefillFailure(RefillFragment.this.getActivity());
                RefillFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        };
    }
}
