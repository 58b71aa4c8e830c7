/*
 * Shows a dialog where the user picks how an automatic refill is fulfilled: home delivery, store
 * pickup or organization delivery, each with its own address. onCreateView wires three radio
 * buttons that act as one exclusive group, then asks the server for the fulfilment options. Each
 * option returned fills in its row, and the first option in the list is pre-selected. onResume
 * lays any home address or selected store held in LocalManager over the server values. OK posts an
 * AddressWrapper with the chosen text, id and delivery type on the application's RxBus, while Back
 * posts the string "Cancel" and dismisses.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.fulfillment.FulfillmentResponse;
import com.sylenia.pharmacy.response.fulfillment.FulfilmentOptionsItem;
import com.sylenia.pharmacy.ui.BaseActivity;
import com.sylenia.pharmacy.ui.SelectAddressActivity;
import com.sylenia.pharmacy.ui.SingleFragmentActivity;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.LocalManager;
import com.sylenia.pharmacy.util.UiConstants;
import com.sylenia.pharmacy.util.UiUtil;

/**
 * The dialog posts its outcome on the application's RxBus and has no callback or return value of
 * its own.
 */
public class AutoRefillDialogue extends DialogFragment implements View.OnClickListener {

    private AppCompatRadioButton homeDeliveryRadio;
    private AppCompatRadioButton storePickupRadio;
    private AppCompatRadioButton orgDeliveryRadio;
    private TextView okButton;
    private TextView addAddressView;
    private ProgressBar progressBar;
    private Dialog dialog;
    private Context context;
    /**
     * Taken from the host activity at the end of onCreateView; onResume's Back handler and the OK
     * branch of onClick cast it to reach the RxBus.
     */
    private Application application;
    private TextView storePickupAddressView;
    private TextView changeAddressView;
    private TextView homeDeliveryAddressView;
    private TextView orgDeliveryAddressView;

    private RelativeLayout homeDeliveryLayout;
    private RelativeLayout storePickupLayout;
    private RelativeLayout orgDeliveryLayout;
    /**
     * Holds the home address text and its add-address link, so it is shown and hidden as a unit
     * with the home delivery choice.
     */
    private RelativeLayout homeDeliveryAddressLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle1);

        View dialogView = inflater.inflate(R.layout.dialogue_autorefill, container, false);
        dialog = getDialog();
        context = getActivity();

        // Touching outside the dialog does nothing, so the only ways out are OK with a valid
        // choice and Back, which onResume handles.
        getDialog().setCanceledOnTouchOutside(false);
        // Width is 90% of the screen width, truncated to whole pixels; on a screen 1080 px wide
        // this gives (int) 972.0 = 972 px. Height wraps the content.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        progressBar = dialogView.findViewById(R.id.progressBar);
        // Stays hidden until loadFulfilmentOptions starts the request, and is hidden again by
        // whichever callback runs.
        progressBar.setVisibility(View.GONE);
        homeDeliveryAddressLayout = dialogView.findViewById(R.id.homeDeliveryAddressRl);

        homeDeliveryRadio = dialogView.findViewById(R.id.homeDeliveryRB);
        storePickupRadio = dialogView.findViewById(R.id.storePickUp);
        orgDeliveryRadio = dialogView.findViewById(R.id.orgDelivery);

        okButton = dialogView.findViewById(R.id.okRefill);
        okButton.setOnClickListener(this);
        addAddressView = dialogView.findViewById(R.id.addAddressTV);
        addAddressView.setOnClickListener(this);

        changeAddressView = dialogView.findViewById(R.id.changeAddress);
        changeAddressView.setOnClickListener(this);

        homeDeliveryAddressView = dialogView.findViewById(R.id.homeDeliveryAddress);
        orgDeliveryAddressView = dialogView.findViewById(R.id.orgDeliveryAddress);
        storePickupAddressView = dialogView.findViewById(R.id.storePickAddress);

        homeDeliveryLayout = dialogView.findViewById(R.id.homeDelRL);
        storePickupLayout = dialogView.findViewById(R.id.storePckUPRL);
        orgDeliveryLayout = dialogView.findViewById(R.id.orgDelRL);


        // Each of the three radio handlers makes the group exclusive by unchecking the other two
        // buttons, since they are separate views. Each also shows only the views of its own mode:
        // home shows its address block and add-address link, store pickup shows its address and
        // change link, and organization shows only its address. showFulfilmentOption calls
        // performClick to reuse these handlers for the pre-selection.
        homeDeliveryRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeDeliveryAddressLayout.setVisibility(View.VISIBLE);
                addAddressView.setVisibility(View.VISIBLE);
                storePickupRadio.setChecked(false);
                orgDeliveryRadio.setChecked(false);
                storePickupAddressView.setVisibility(View.GONE);
                changeAddressView.setVisibility(View.GONE);
                orgDeliveryAddressView.setVisibility(View.GONE);
            }
        });
        storePickupRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeDeliveryAddressLayout.setVisibility(View.GONE);
                addAddressView.setVisibility(View.GONE);
                homeDeliveryRadio.setChecked(false);
                orgDeliveryRadio.setChecked(false);
                storePickupAddressView.setVisibility(View.VISIBLE);
                changeAddressView.setVisibility(View.VISIBLE);
                orgDeliveryAddressView.setVisibility(View.GONE);
            }
        });
        orgDeliveryRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeDeliveryAddressLayout.setVisibility(View.GONE);
                addAddressView.setVisibility(View.GONE);
                homeDeliveryRadio.setChecked(false);
                storePickupRadio.setChecked(false);
                storePickupAddressView.setVisibility(View.GONE);
                changeAddressView.setVisibility(View.GONE);
                orgDeliveryAddressView.setVisibility(View.VISIBLE);
            }
        });
        // The request goes out before application is assigned on the next line; the response
        // callbacks never read application, so this order does not affect them.
        loadFulfilmentOptions();
        application = getActivity().getApplication();
        return dialogView;
    }

    /**
     * Builds a request that carries only the signed-in user's session key and a version string,
     * serialises it with the shared Gson, and hands it to DataFetcher with a success listener and
     * an error listener. The progress bar is shown once the request is queued, and either callback
     * hides it.
     */
    private void loadFulfilmentOptions() {

        final SignedInUserDetails signedInUserDetails;
        // A signed-in user is a precondition, because its session key is what identifies the
        // caller to the server.
        signedInUserDetails = UiUtil.getSignedInUser(getActivity());

        Session session = new Session();
        session.setSessionKey(signedInUserDetails.getSessionKey());

        GenericRequestWithSessionKey genericRequestWithSessionKey = new GenericRequestWithSessionKey();
        genericRequestWithSessionKey.setSession(session);
        genericRequestWithSessionKey.setVersion("1.1.1");

        DataFetcher.fetchFulfillment(getActivity(), KmartControllor.getGson().toJson(genericRequestWithSessionKey),
                new Response.Listener<FulfillmentResponse>() {

                    @Override
                    public void onResponse(FulfillmentResponse fulfillmentResponse) {
                        handleFulfillmentResponse(fulfillmentResponse);
                    }

                    private void handleFulfillmentResponse(FulfillmentResponse fulfillmentResponse) {
                        // The response can arrive after the dialog has been dismissed; returning
                        // when the fragment is not added keeps the callback away from views that
                        // no longer belong to a live screen.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        UiUtil.dismissProgress();
                        // A status code of 0 is treated as success. Any other code leaves every
                        // row as the layout defines it, with nothing pre-selected.
                        if (fulfillmentResponse.getStatusData().getStatusCode() == 0) {
                            // Walk backwards so the first option is shown last and gets selected
                            for (int i = fulfillmentResponse.getFulfilmentOptions().size() - 1; i >= 0; i--) {
                                FulfilmentOptionsItem fulfilmentOptionsItem = fulfillmentResponse.getFulfilmentOptions().get(i);
                                // isTop is true only for index 0. With options [Store Pickup, Home
                                // Delivery], the loop shows Home Delivery first, then Store Pickup
                                // with isTop set, so store pickup's performClick checks its radio
                                // and unchecks home. An empty list runs no iterations and selects
                                // nothing.
                                showFulfilmentOption(fulfilmentOptionsItem, (i == 0));
                            }
                        }
                    }
                }, FulfillmentResponse.class, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        if (!isDetached() && isAdded()) {
                            if (getActivity() instanceof BaseActivity) {
                                ((BaseActivity) (getActivity())).onErrorResponse(error);
                            }
                        }
                        // Progress is cleared on failure as well, so the dialog does not keep
                        // spinning after the error is passed to the activity.
                        progressBar.setVisibility(View.GONE);
                        UiUtil.dismissProgress();
                    }
                });
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * State shared by showFulfilmentOption, onResume and onClick. Each mode keeps its display text
     * and id, and OK copies one pair plus a delivery type into the selected fields. The text
     * fields start as null and the ids as empty strings until an option or LocalManager fills
     * them.
     */
    String homeAddressText;
    String storeAddressText;
    String orgAddressText;
    String deliveryType = "";
    String selectedAddressText = "";
    String selectedAddressId = "";

    String homeAddressId = "";
    String storeAddressId = "";
    String orgAddressId = "";

    /**
     * Matches the option on its exact label text; an option whose label is none of the three known
     * strings changes nothing. If the option has no detail, or no detail of its own kind, its row
     * and address views are hidden. Otherwise the address is joined with ", " and the row is
     * shown. isTop clicks the radio so the selection goes through the same handler as a user tap.
     */
    private void showFulfilmentOption(FulfilmentOptionsItem fulfilmentOptionsItem, boolean isTop) {

        if (fulfilmentOptionsItem.getLabel().equals("Home Delivery")) {
            if (fulfilmentOptionsItem.getDetail() != null) {

                if (fulfilmentOptionsItem.getDetail().getHdDetail() != null) {

                    // Home address order is address1, address2, city, state, zip code, country.
                    // For example "1 Main St", "Apt 2", "Springfield", "IL", "62701", "US" becomes
                    // "1 Main St, Apt 2, Springfield, IL, 62701, US".
                    homeAddressText =
                            fulfilmentOptionsItem.getDetail().getHdDetail().getAddress1()
                                    + ", " + fulfilmentOptionsItem.getDetail().getHdDetail().getAddress2() + ", "
                                    + fulfilmentOptionsItem.getDetail().getHdDetail().getCity() + ", "
                                    + fulfilmentOptionsItem.getDetail().getHdDetail().getState()
                                    + ", " + fulfilmentOptionsItem.getDetail().getHdDetail().getZipCode()
                                    + ", " + fulfilmentOptionsItem.getDetail().getHdDetail().getCountry();

                    // The address id is what OK sends as the selected id when home delivery is
                    // chosen.
                    homeAddressId = fulfilmentOptionsItem.getDetail().getHdDetail().getAddressId();
                    homeDeliveryAddressView.setText(homeAddressText);
                    homeDeliveryLayout.setVisibility(View.VISIBLE);
                    homeDeliveryAddressLayout.setVisibility(View.VISIBLE);
                    addAddressView.setVisibility(View.VISIBLE);
                    if (isTop)
                        homeDeliveryRadio.performClick();
                } else {
                    homeDeliveryLayout.setVisibility(View.GONE);
                    homeDeliveryAddressLayout.setVisibility(View.GONE);
                    addAddressView.setVisibility(View.GONE);
                }
            } else {
                homeDeliveryLayout.setVisibility(View.GONE);
                homeDeliveryAddressLayout.setVisibility(View.GONE);
                addAddressView.setVisibility(View.GONE);
            }

        } else if (fulfilmentOptionsItem.getLabel().equals("Store Pickup")) {

            if (fulfilmentOptionsItem.getDetail() != null) {
                if (fulfilmentOptionsItem.getDetail().getStoreDetail() != null) {

                    // Store text is the pickup location, store address, city and zip code; there
                    // is no state or country part.
                    storeAddressText =
                            fulfilmentOptionsItem.getDetail().getStoreDetail().getPickUpLocation()
                                    + ", " + fulfilmentOptionsItem.getDetail().getStoreDetail().getStoreAddress() + ", "
                                    + fulfilmentOptionsItem.getDetail().getStoreDetail().getCity() + ", "
                                    + fulfilmentOptionsItem.getDetail().getStoreDetail().getZipCode();
                    // Concatenating with "" turns the store number into text, because every
                    // selected id is held as a String.
                    storeAddressId = "" + fulfilmentOptionsItem.getDetail().getStoreDetail().getStoreNumber();
                    storePickupAddressView.setText(storeAddressText);
                    storePickupLayout.setVisibility(View.VISIBLE);
                    storePickupAddressView.setVisibility(View.VISIBLE);
                    changeAddressView.setVisibility(View.VISIBLE);
                    if (isTop)
                        storePickupRadio.performClick();
                } else {
                    storePickupLayout.setVisibility(View.GONE);
                    storePickupAddressView.setVisibility(View.GONE);
                    changeAddressView.setVisibility(View.GONE);
                }
            } else {
                changeAddressView.setVisibility(View.GONE);
                storePickupAddressView.setVisibility(View.GONE);
                storePickupLayout.setVisibility(View.GONE);
            }

        } else if (fulfilmentOptionsItem.getLabel().equals("Organization Delivery")) {

            if (fulfilmentOptionsItem.getDetail() != null) {
                if (fulfilmentOptionsItem.getDetail().getOrgDetail() != null) {

                    // Organization text is address1, city, state and zip code; there is no
                    // address2 or country part.
                    orgAddressText =
                            fulfilmentOptionsItem.getDetail().getOrgDetail().getAddress1()
                                    + ", " + fulfilmentOptionsItem.getDetail().getOrgDetail().getCity()
                                    + ", " + fulfilmentOptionsItem.getDetail().getOrgDetail().getState() + ", "
                                    + fulfilmentOptionsItem.getDetail().getOrgDetail().getZipCode();
                    orgAddressId = fulfilmentOptionsItem.getDetail().getOrgDetail().getAddressId();
                    orgDeliveryAddressView.setText(orgAddressText);
                    orgDeliveryLayout.setVisibility(View.VISIBLE);
                    orgDeliveryAddressView.setVisibility(View.VISIBLE);
                    // The organization row has no add or change link, so only its layout and
                    // address text are toggled.
                    if (isTop)
                        orgDeliveryRadio.performClick();
                } else {
                    orgDeliveryLayout.setVisibility(View.GONE);
                    orgDeliveryAddressView.setVisibility(View.GONE);
                }
            } else {
                orgDeliveryLayout.setVisibility(View.GONE);
                orgDeliveryAddressView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the server's home address with the one in LocalManager, formatted by UiUtil.
        // View text, stored text and id are updated together so that OK sends what is on screen.
        if (LocalManager.getInstance().getViewAddressResponse() != null) {
            homeDeliveryAddressView.setText(UiUtil.formatAddress(LocalManager.getInstance().getViewAddressResponse()));
            homeAddressText = UiUtil.formatAddress(LocalManager.getInstance().getViewAddressResponse());
            homeAddressId = LocalManager.getInstance().getViewAddressResponse().getAddressId();
        }

        // For a selected store only the store name is shown and sent as text, and the id becomes
        // the unit store id rather than the store number from the server.
        if (LocalManager.getInstance().getSelectedStore() != null) {
            storePickupAddressView.setText(LocalManager.getInstance().getSelectedStore().getStoreName());
            storeAddressText = LocalManager.getInstance().getSelectedStore().getStoreName();
            storeAddressId = LocalManager.getInstance().getSelectedStore().getUnitStoreId();
        }

        // Back posts "Cancel" on the RxBus and dismisses; returning true consumes the key so the
        // dialog's default Back handling does not also run. Other keys return false and are
        // handled normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    ((KmartControllor) (application)).getRxBus().post("Cancel");
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A mode counts as chosen only when its row is visible and its radio is checked,
            // tested in the order home, store, organization. For example, a checked store radio in
            // a row that was hidden for lack of detail falls through to the toast.
            case R.id.okRefill:
                // Send the selected address back
                if (homeDeliveryLayout.getVisibility() == View.VISIBLE && homeDeliveryRadio.isChecked()) {
                    selectedAddressText = homeAddressText;
                    selectedAddressId = homeAddressId;
                    deliveryType = "SHIP";
                } else if (storePickupLayout.getVisibility() == View.VISIBLE && storePickupRadio.isChecked()) {
                    selectedAddressText = storeAddressText;
                    selectedAddressId = storeAddressId;
                    deliveryType = "PICKUP";
                } else if (orgDeliveryLayout.getVisibility() == View.VISIBLE && orgDeliveryRadio.isChecked()) {
                    selectedAddressText = orgAddressText;
                    selectedAddressId = orgAddressId;
                    deliveryType = "OD";
                } else {
                    // No option selected
                    UiUtil.showToast(getActivity(), "Please select an option");
                    // Leaves the switch without posting, so the dialog stays open for another
                    // choice.
                    break;
                }

                // Logs at error level a separate wrapper built from the same three values as the
                // one posted.
                Log.e("AddressWrapper",""+new AddressWrapper(selectedAddressText, selectedAddressId, deliveryType).toString());

                ((KmartControllor) (application)).getRxBus().post(new AddressWrapper(selectedAddressText, selectedAddressId, deliveryType));
                // The dialog is not dismissed after posting.
                break;
            case R.id.addAddressTV:
                // Opens address selection with request code 10103. The result is not read in this
                // class; a new address reaches the dialog only through LocalManager in onResume.
                startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class), 10103);
                break;
            case R.id.changeAddress:
                Bundle bundle = new Bundle();
                // Sends calledFromPresKey as true in the arguments to FindFragment, hosted by
                // SingleFragmentActivity with the title "Find Store" and request code 10801.
                bundle.putBoolean(UiConstants.calledFromPresKey, true);
                SingleFragmentActivity.launch(getActivity(), bundle, FindFragment.class, "Find Store", 10801);
        }

    }

    /**
     * Value posted on the RxBus when OK succeeds: the chosen address text, its id, and a delivery
     * type of SHIP, PICKUP or OD from onClick. Its fields are package-private and have no getters.
     */
    public static class AddressWrapper {

        String address;
        String id;
        String deliveryType;

        public AddressWrapper(String address, String id, String deliveryType) {
            this.address = address;
            this.id = id;
            this.deliveryType = deliveryType;
        }

        /**
         * Used only by the log line in onClick.
         */
        @Override
        public String toString() {
            return "AddressWrapper{" +
                    "address='" + address + '\'' +
                    ", id='" + id + '\'' +
                    ", deliveryType='" + deliveryType + '\'' +
                    '}';
        }
    }
}
