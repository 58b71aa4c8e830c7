/*
 * Runs the first step of adding a new prescription: it collects a drug name, auto-refill,
 * low-price and insurance choices and passes them to AddNewPrescriptionFragmentStep2 as a Bundle
 * of booleans and strings. Dialogs send their results back through the application-wide Rx bus
 * instead of callbacks. Two subscriptions, one made in onCreateView and one in initViews, react to
 * strings, address wrappers, insurance objects and integer indexes posted there, and onDestroyView
 * disposes both. Turning on the insurance switch fetches the user's insurance list over Volley and
 * stores it in LocalManager before showing the selection dialog. insuranceId and selectedAddress
 * hold the latest picks until the order row is tapped.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ViewAddressRequest;
import com.sylenia.pharmacy.response.InsuranceCardInformation;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.insurance.GetInsuranceResponse;
import com.sylenia.pharmacy.response.insurance.InsuranceDetails;
import com.sylenia.pharmacy.ui.AddInsuranceActivity;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Handles its own taps through onClick, which switches on the view id for the order row, the
 * address edit link and the insurance edit link.
 */
public class AddNewPrescriptionFragmentStep1 extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private RelativeLayout orderLayout;
    private Switch autoRefillSwitch, lowPriceSwitch, usingInsuranceSwitch;
    private TextView dropAddressText, dropInsuranceText, editDropAddressView, editInsuranceView;
    private RelativeLayout dropAddressLayout, dropInsuranceLayout;
    private EditText drugNameField;
    private Context context;
    AutoRefillDialogue autoRefillDialogue;
    /**
     * Starts empty, so Step 2 receives "" as INSURANCE_ID when no insurance has arrived on the
     * bus.
     */
    private String insuranceId = "";
    /**
     * Stays null until an address wrapper arrives; while null, onClick sends empty ADDRESS_ID and
     * DELIVERY_TYPE strings.
     */
    AutoRefillDialogue.AddressWrapper selectedAddress;
    /**
     * Both subscribe to the same bus observable, so each one sees every posted object and filters
     * by type on its own.
     */
    Disposable disposable, insuranceDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_new_prescription_fragment_step1, container, false);
        context = getActivity();
        // Clearing the held store makes Step 2's initViews call fetchSelectedStore instead of
        // showing a store left over from an earlier visit.
        LocalManager.getInstance().setSelectedStore(null);
        initViews();

        AnalyticsTracker.trackScreenView(getActivity(), "Rx_Add_new_prescription_first");

        disposable = ((KmartControllor) getActivity().getApplication()).getRxBus().getObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof String) {
                            // A "Cancel" string unchecks auto-refill, and the switch listener then
                            // hides the address row; other strings are ignored.
                            if (o.equals("Cancel")) {
                                autoRefillSwitch.setChecked(false);
                            }
                        } else if (o instanceof AutoRefillDialogue.AddressWrapper) {
                            dropAddressLayout.setVisibility(View.VISIBLE);
                            selectedAddress = (AutoRefillDialogue.AddressWrapper) o;
                            dropAddressText.setText(selectedAddress.address);
                            // A blank or all-space address hides the row again and unchecks the
                            // switch, but selectedAddress still holds this wrapper, so its id and
                            // delivery type still go to Step 2.
                            if (selectedAddress.address.trim().length() == 0) {
                                dropAddressLayout.setVisibility(View.GONE);
                                autoRefillSwitch.setChecked(false);
                            }
                            // Dismisses whichever dialog instance was last stored in
                            // autoRefillDialogue, either by the switch listener or by the
                            // edit-address tap.
                            autoRefillDialogue.dismiss();
                        } else if (o instanceof InsuranceCardInformation) {
                            InsuranceCardInformation insuranceCardInformation = (InsuranceCardInformation) o;

                            // Two insurance types can arrive; the card type already carries a
                            // string id, and the InsuranceDetails branch below turns its id into a
                            // string by concatenation, so 42 becomes "42".
                            insuranceId = insuranceCardInformation.getInsurCardId();
                            dropInsuranceText.setText("Provider :  " + insuranceCardInformation.getProviderName());
                            dropInsuranceLayout.setVisibility(View.VISIBLE);
                        } else if (o instanceof InsuranceDetails) {
                            InsuranceDetails insuranceDetails = (InsuranceDetails) o;
                            insuranceId = insuranceDetails.getId() + "";
                            dropInsuranceText.setText("Provider :  " + insuranceDetails.getProviderName());
                            dropInsuranceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a form that has gone from answering later posts on the bus.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (insuranceDisposable != null && !insuranceDisposable.isDisposed()) {
            insuranceDisposable.dispose();
        }
    }

    private void initViews() {
        // The toolbar Cancel action is wired only when hosted by DashBoardActivity; it returns to
        // the add-prescription step screen.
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

        dropAddressLayout = (RelativeLayout) rootView.findViewById(R.id.dropAddressRL);
        dropInsuranceLayout = (RelativeLayout) rootView.findViewById(R.id.dropInsurancRL);
        dropAddressText = (TextView) rootView.findViewById(R.id.dropAddressTv);
        editDropAddressView = (TextView) rootView.findViewById(R.id.editDropAddress);
        dropInsuranceText = (TextView) rootView.findViewById(R.id.dropInsuranceTv);
        editInsuranceView = (TextView) rootView.findViewById(R.id.editInsurance);

        editDropAddressView.setOnClickListener(this);
        dropInsuranceText.setOnClickListener(this);
        editInsuranceView.setOnClickListener(this);

        autoRefillSwitch = (Switch) rootView.findViewById(R.id.autoRefillSwitch);
        lowPriceSwitch = (Switch) rootView.findViewById(R.id.lowPricemedicationSwitch);
        usingInsuranceSwitch = (Switch) rootView.findViewById(R.id.usingInsuranceSwitch);

        drugNameField = (EditText) rootView.findViewById(R.id.drugName);
        orderLayout = (RelativeLayout) rootView.findViewById(R.id.orderNewPresLayout);

        orderLayout.setOnClickListener(this);

        // setChecked(false) calls made from the bus handler also run this listener, which is what
        // hides the address row after a cancel.
        autoRefillSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every check creates a new dialog and replaces the autoRefillDialogue reference
                // that the bus handler later dismisses.
                if (isChecked) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    autoRefillDialogue = new AutoRefillDialogue();
                    autoRefillDialogue.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle1);
                    autoRefillDialogue.show(fm, "AutoRefillFragment");
                } else {
                    dropAddressLayout.setVisibility(View.GONE);
                }
            }
        });

        lowPriceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // Only a change to on triggers a fetch; turning the switch off does nothing here.
        usingInsuranceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loadInsurance();
                }
            }
        });

        // Takes integer picks posted on the bus; -1 turns the insurance switch back off, and any
        // other value is treated as an index into the list held in LocalManager.
        insuranceDisposable = ((KmartControllor) getActivity().getApplication()).getRxBus().getObservable()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o instanceof Integer) {
                            int i = (int) o;
                            // -1 means no insurance was picked
                            if (i == -1) {
                                usingInsuranceSwitch.setChecked(false);
                            } else {
                                LocalManager.getInstance().getInsuranceDetails().get(i);
                            }
                        }
                    }
                });

    }

    /**
     * Sends only the signed-in user's session key, serialized with Gson, and hands the reply to
     * the listeners built below.
     */
    public void loadInsurance() {
        SignedInUserDetails userDetails = UiUtil.getSignedInUser(getActivity());
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        ViewAddressRequest body = new ViewAddressRequest();
        body.setSession(session);

        DataFetcher.getInsurance(getActivity(), new Gson().toJson(body), insuranceResponseListener(), GetInsuranceResponse.class, insuranceErrorListener());
    }

    private Response.Listener<GetInsuranceResponse> insuranceResponseListener() {
        return new Response.Listener<GetInsuranceResponse>() {
            @Override
            public void onResponse(GetInsuranceResponse response) {
                handleResponse(response);
            }

            public void handleResponse(GetInsuranceResponse response) {
                // The progress indicator is dismissed before the isAdded check, so it closes even
                // when the fragment is no longer attached.
                UiUtil.dismissProgress();
                if (!isAdded()) {
                    return;
                }
                // An empty list opens AddInsuranceActivity instead of a dialog; otherwise the list
                // is saved in LocalManager first, because the integer handler looks up entries
                // there.
                if (response.getInsuranceDetails().size() == 0) {
                    startActivity(new Intent(getActivity(), AddInsuranceActivity.class));
                } else {
                    LocalManager.getInstance().setInsuranceDetails(response.getInsuranceDetails());

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    SelectInsuranceDialogue selectInsuranceDialogue = new SelectInsuranceDialogue();
                    selectInsuranceDialogue.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle1);
                    selectInsuranceDialogue.show(fm, "SelectInsuranceDialogue");
                }
            }
        };
    }

    private Response.ErrorListener insuranceErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // When the fragment is detached, the base error handling and the progress
                // dismissal are both skipped.
                if (!isAdded()) {
                    return;
                }
                AddNewPrescriptionFragmentStep1.super.onErrorResponse(error);
                UiUtil.dismissProgress();

            }
        };
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.orderNewPresLayout:
                // Whitespace-only names count as empty, since the text is trimmed before the
                // check.
                if (TextUtils.isEmpty(drugNameField.getText().toString().trim())) {
                    showShortToast("Drug name required");
                } else {
                    Bundle bundle = new Bundle();
                    // These keys must match the ones Step 2 reads in onCreateView; the drug name
                    // is sent trimmed.
                    bundle.putBoolean("AUTO_REFILL", autoRefillSwitch.isChecked());
                    bundle.putBoolean("LOW_PRICE_MEDICATION", lowPriceSwitch.isChecked());
                    bundle.putBoolean("USING_INSURANCE", usingInsuranceSwitch.isChecked());
                    bundle.putString("DRUG_NAME", drugNameField.getText().toString().trim());
                    bundle.putString("INSURANCE_ID", insuranceId);
                    if (selectedAddress != null) {
                        bundle.putString("ADDRESS_ID", selectedAddress.id);
                        bundle.putString("DELIVERY_TYPE", selectedAddress.deliveryType);
                    } else {
                        bundle.putString("ADDRESS_ID", "");
                        bundle.putString("DELIVERY_TYPE", "");
                    }
                    ((DashBoardActivity) getActivity()).showFragment(Fragment.instantiate(getContext(), AddNewPrescriptionFragmentStep2.class.getName(), bundle));
                }
                break;
            // Reopens the address dialog and replaces the stored dialog reference, as the switch
            // listener does.
            case R.id.editDropAddress:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                autoRefillDialogue = new AutoRefillDialogue();
                autoRefillDialogue.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle1);
                autoRefillDialogue.show(fm, "AutoRefillFragment");
                break;
            case R.id.editInsurance:
                // Reopens the insurance selection without fetching again, so it depends on the
                // list that an earlier loadInsurance stored.
                FragmentManager fm1 = getActivity().getSupportFragmentManager();
                SelectInsuranceDialogue selectInsuranceDialogue = new SelectInsuranceDialogue();
                selectInsuranceDialogue.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle1);
                selectInsuranceDialogue.show(fm1, "SelectInsuranceDialogue");
                break;
        }
    }
}
