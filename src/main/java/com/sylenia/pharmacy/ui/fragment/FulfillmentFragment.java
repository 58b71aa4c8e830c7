/*
 * Runs the checkout step where the user chooses how pharmacy cart items are received (store
 * pickup, home delivery or shipping, or organization delivery) and which shipping address is used,
 * before moving on to place the order. Loading the cart triggers a request for the fulfillment
 * options of its order items, which rebuilds the method list and then redraws the delivery
 * sections. Picking a different method or returning with an address sends an update to the server
 * and then reloads the cart, so the screen always redraws from fresh server data. The fields
 * cartResponse, fulfillmentOptions, methodNames, selectedMethodIndex and addressResponse hold the
 * state that the click handlers, dialogs and network callbacks share.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.FulfillmentOptionRequest;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.request.ShippingItem;
import com.sylenia.pharmacy.request.UpdateFulfillmentOptionRequest;
import com.sylenia.pharmacy.request.UpdateShippingDetailsRequest;
import com.sylenia.pharmacy.response.SignedInUserDetails;
import com.sylenia.pharmacy.response.ViewAddressResponse;
import com.sylenia.pharmacy.response.cartv3.CartV3Response;
import com.sylenia.pharmacy.response.cartv3.PharmacyItemItem;
import com.sylenia.pharmacy.response.cartv3.SelectedFulfillment;
import com.sylenia.pharmacy.response.cartv3.ShipModesItem;
import com.sylenia.pharmacy.response.common.GenericResponse;
import com.sylenia.pharmacy.response.fulfillment.AvailableMethodsItem;
import com.sylenia.pharmacy.response.fulfillment.FulfillmentOptionsResponse;
import com.sylenia.pharmacy.ui.AddAddressActivity;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.SelectAddressActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiConstants;
import com.sylenia.pharmacy.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every clickable view is registered with this fragment itself, so all taps arrive in onClick and
 * are dispatched by view id.
 */
public class FulfillmentFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Latest cart returned by the server with status code 0; null until the first successful load,
     * and most methods dereference it without checking once the cart is shown.
     */
    private CartV3Response cartResponse;
    /**
     * Shipping address for HD or SHIP delivery, taken either from the cart's HD detail or from an
     * address screen result; its cisId is what goes to place order and to the shipping update.
     */
    private ViewAddressResponse addressResponse;
    private SignedInUserDetails userDetails;
    private View.OnClickListener clickListener;
    private TextView continueText, prescriptionDropText;
    private TextView additionalLabelText, additionalMessageText, deliveryAddressText, deliveryLabelText, deliveryStoreText;
    private TextView cartAmountText, shippingAddressText, addNewAddressText, editAddressText, arrivalText;
    RadioButton shippingMethodRadio;
    private TextView importantInfoText;
    private EditText deskDeliveryNumberEdit;
    private TextInputLayout deskDeliveryNumberLayout;
    private CardView orgDeliveryCard, shipDeliveryCard;
    private RelativeLayout pickUpTypeLayout;
    private RelativeLayout cartAddressLayout;
    private Spinner addressSpinner, orgDeliveryCategorySpinner;
    private LinearLayout cartFullLayout, deliveryLayout, shippingAddressLayout, addEditAddressLayout;
    /**
     * Last successful options response; while it is null, opening the method dialog triggers a
     * fetch instead of showing choices.
     */
    private FulfillmentOptionsResponse fulfillmentOptions;
    private List<PharmacyItemItem> pharmacyItems;
    private String placeholder = "";
    /**
     * Method labels in the same order as fulfillmentOptions.getAvailableMethods(), so a dialog
     * position indexes both lists; an empty list means no options are loaded and the prompt text
     * is shown.
     */
    private List<String> methodNames = new ArrayList<>();
    /**
     * Position of the cart's current method in the options list; stays 0 when the current type is
     * not among the options.
     */
    private int selectedMethodIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_fulfillment, container, false);
        // Tracked each time the view is created, including when returning to this fragment from
        // the back stack.
        AnalyticsTracker.trackScreenView(getActivity(), "RxCart_Fulfillment");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before any request, because every request reads the session key from it.
        userDetails = UiUtil.getSignedInUser(getActivity());
        // Views are bound before displayCart runs, since that method writes into them.
        initViews();
        // A cart already held by this fragment instance is redrawn without a network call;
        // otherwise it is loaded from the server.
        if (cartResponse == null)
            fetchCart();
        else
            displayCart(cartResponse);
    }

    /**
     * Maps the cart's selected fulfillment type onto the visible sections, comparing types
     * case-insensitively: SP or PICKUP shows the store, HD or SHIP shows the address and ship
     * mode, ORG or OD shows the organization location, and any other type falls back to the
     * prompt.
     */
    private void updateDeliveryView() {
        // With no methods loaded, every delivery section is hidden and the prompt text is shown;
        // onContinueClicked compares against this exact text to block continuing.
        if (methodNames.size() == 0) {
            prescriptionDropText.setText("How would you like to receive it ?");
            addEditAddressLayout.setVisibility(View.GONE);
            shippingAddressLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            shipDeliveryCard.setVisibility(View.GONE);
            orgDeliveryCard.setVisibility(View.GONE);
        } else {
            SelectedFulfillment selectedFulfillment = cartResponse.getSelectedFulfillment();
            if ((selectedFulfillment.getType() != null && selectedFulfillment.getType().equalsIgnoreCase("SP")) ||
                    selectedFulfillment.getType().equalsIgnoreCase("PICKUP")) {
                // A pickup address is shown only when the store detail is present; otherwise the
                // delivery block is hidden but the method label is still set below.
                if (selectedFulfillment.getDetail() != null && selectedFulfillment.getDetail().getStoreDetail() != null) {
                    // This local object is separate from the addressResponse field, so a chosen
                    // shipping address is left unchanged when pickup is shown.
                    ViewAddressResponse addressResponse = new ViewAddressResponse();
                    addressResponse.populateFromDetail(selectedFulfillment.getDetail(), selectedFulfillment.getType());
                    deliveryLayout.setVisibility(View.VISIBLE);
                    deliveryLabelText.setText("Your Item will be available for pickup at:");
                    deliveryAddressText.setText(addressResponse.getAddressWithPhone());
                    additionalLabelText.setText("Availability:");
                    additionalMessageText.setText("We will send you notification once the items are ready for pickup.");
                } else
                    deliveryLayout.setVisibility(View.GONE);
                shipDeliveryCard.setVisibility(View.GONE);
                orgDeliveryCard.setVisibility(View.GONE);
                prescriptionDropText.setText(selectedFulfillment.getLabel());
                shippingAddressLayout.setVisibility(View.GONE);
                addEditAddressLayout.setVisibility(View.GONE);
                deliveryStoreText.setVisibility(View.GONE);
            } else if ((selectedFulfillment.getType() != null && (selectedFulfillment.getType().equalsIgnoreCase("HD") || selectedFulfillment.getType().equalsIgnoreCase("SHIP")))) {
                shippingAddressLayout.setVisibility(View.VISIBLE);
                addEditAddressLayout.setVisibility(View.VISIBLE);
                orgDeliveryCard.setVisibility(View.GONE);
                // Only the first ship mode is shown, and only when the HD detail carries a
                // non-empty list.
                if (cartResponse.getSelectedFulfillment().getDetail() != null && cartResponse.getSelectedFulfillment().getDetail().getHdDetail() != null
                        && !cartResponse.getSelectedFulfillment().getDetail().getHdDetail().getShipModes().isEmpty()) {
                    shipDeliveryCard.setVisibility(View.VISIBLE);
                    ShipModesItem method = cartResponse.getSelectedFulfillment().getDetail().getHdDetail().getShipModes().get(0);
                    // A mode named "Standard" with charge "5.99" is shown as "Standard ($5.99)".
                    shippingMethodRadio.setText(String.format("%s ($%s)", method.getName(), method.getShipCharge()));
                    try {
                        // The arrival value is read as an eight-digit year, month and day string
                        // and rewritten as day, full month name and year; the US English locale
                        // fixes the month names, and on a parse failure the arrival text keeps its
                        // previous value.
                        Date date = new SimpleDateFormat("yyyyMMdd", new Locale("en", "US")).parse(method.getArrival());
                        String str = new SimpleDateFormat("dd MMMM yyyy", new Locale("en", "US")).format(date);
                        arrivalText.setText(String.format("Arrives By %s", str));
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                }
                // An address already held (for example one returned from an address screen) wins
                // over the cart's HD detail; the cart detail only fills the field when nothing is
                // held yet.
                if (addressResponse == null) {
                    if (selectedFulfillment.getDetail() != null && selectedFulfillment.getDetail().getHdDetail() != null) {
                        ViewAddressResponse address = new ViewAddressResponse();
                        address.populateFromDetail(selectedFulfillment.getDetail(), selectedFulfillment.getType());
                        addressResponse = address;
                        shippingAddressText.setText(addressResponse.getAddressWithoutPhone());
                        editAddressText.setEnabled(true);
                        editAddressText.setAlpha(1.0f);
                    } else {
                        // The select-address prompt doubles as the "no address" marker that
                        // onContinueClicked checks; editing is disabled and dimmed because there
                        // is nothing to edit.
                        shippingAddressText.setText(getString(R.string.select_address));
                        editAddressText.setEnabled(false);
                        editAddressText.setAlpha(0.5f);
                    }
                } else {
                    shippingAddressText.setText(addressResponse.getAddressWithoutPhone());
                    editAddressText.setEnabled(true);
                    editAddressText.setAlpha(1.0f);
                }
                // The method row shows the server label of the selected fulfillment.
                prescriptionDropText.setText(selectedFulfillment.getLabel());
                deliveryLayout.setVisibility(View.GONE);
                deliveryStoreText.setVisibility(View.GONE);
            } else if ((selectedFulfillment.getType() != null && selectedFulfillment.getType().equalsIgnoreCase("ORG")) ||
                    selectedFulfillment.getType().equalsIgnoreCase("OD")) {

                // The organization location is shown only when the ORG detail is present; the
                // extra label and message are hidden in this branch.
                if (selectedFulfillment.getDetail() != null && selectedFulfillment.getDetail().getOrgDetail() != null) {
                    ViewAddressResponse addressResponse = new ViewAddressResponse();
                    addressResponse.populateFromDetail(selectedFulfillment.getDetail(), selectedFulfillment.getType());
                    deliveryLayout.setVisibility(View.VISIBLE);
                    deliveryLabelText.setText("Your Item will be delivered to Organization location: ");
                    deliveryAddressText.setText(addressResponse.getAddressWithoutPhone());
                    additionalLabelText.setVisibility(View.GONE);
                    additionalMessageText.setVisibility(View.GONE);
                    deliveryStoreText.setVisibility(View.GONE);
                } else {
                    deliveryLayout.setVisibility(View.GONE);
                    deliveryStoreText.setVisibility(View.GONE);
                }
                prescriptionDropText.setText(selectedFulfillment.getLabel());
                addEditAddressLayout.setVisibility(View.GONE);
                shippingAddressLayout.setVisibility(View.GONE);
                shipDeliveryCard.setVisibility(View.GONE);
                // The organization card, with the desk delivery number and category controls, is
                // shown whether or not the detail was present.
                orgDeliveryCard.setVisibility(View.VISIBLE);
            } else {
                // An unrecognized type resets the screen to the prompt state, the same as having
                // no methods.
                shipDeliveryCard.setVisibility(View.GONE);
                orgDeliveryCard.setVisibility(View.GONE);
                prescriptionDropText.setText("How would you like to receive it ?");
                addEditAddressLayout.setVisibility(View.GONE);
                shippingAddressLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires the host to be DashBoardActivity, because of the casts, and hides every delivery
     * section and the continue button until cart data arrives.
     */
    private void initViews() {
        ((DashBoardActivity) getActivity()).hideDoneCancel();
        ((DashBoardActivity) getActivity()).setToolbarTitle("Checkout");
        clickListener = this;
        shippingMethodRadio = (RadioButton) rootView.findViewById(R.id.shipping_method_name_rb);
        arrivalText = (TextView) rootView.findViewById(R.id.shipping_method_arrival_tv);
        importantInfoText = (TextView) rootView.findViewById(R.id.imp_del_info_tv);
        importantInfoText.setOnClickListener(this);
        deskDeliveryNumberEdit = (EditText) rootView.findViewById(R.id.desk_delivery_no_et);
        deskDeliveryNumberLayout = (TextInputLayout) rootView.findViewById(R.id.desk_delivery_no_til);
        orgDeliveryCard = (CardView) rootView.findViewById(R.id.org_delivery_cv);
        shipDeliveryCard = (CardView) rootView.findViewById(R.id.ship_delivery_cv);
        // These sections start hidden; updateDeliveryView and showEmptyState decide later which of
        // them appear.
        orgDeliveryCard.setVisibility(View.GONE);
        shipDeliveryCard.setVisibility(View.GONE);
        cartFullLayout = (LinearLayout) rootView.findViewById(R.id.cartFullLayout);
        cartFullLayout.setVisibility(View.GONE);
        deliveryLayout = (LinearLayout) rootView.findViewById(R.id.delivery_LL);
        deliveryLayout.setVisibility(View.GONE);
        shippingAddressLayout = (LinearLayout) rootView.findViewById(R.id.shipping_addressLL);
        shippingAddressLayout.setVisibility(View.GONE);
        addEditAddressLayout = (LinearLayout) rootView.findViewById(R.id.add_edit_address_ll);
        addEditAddressLayout.setVisibility(View.GONE);
        deliveryLabelText = (TextView) rootView.findViewById(R.id.deliveryLabel);
        deliveryAddressText = (TextView) rootView.findViewById(R.id.deliveryAddress);
        additionalLabelText = (TextView) rootView.findViewById(R.id.deliveryAdditionalLabel);
        additionalMessageText = (TextView) rootView.findViewById(R.id.deliveryAdditionalMessage);
        deliveryStoreText = (TextView) rootView.findViewById(R.id.deliveryStore);
        editAddressText = (TextView) rootView.findViewById(R.id.editAddress);
        addNewAddressText = (TextView) rootView.findViewById(R.id.addNewAddress);
        cartAmountText = (TextView) rootView.findViewById(R.id.cart_amount_tv);
        continueText = (TextView) rootView.findViewById(R.id.continue_tv);
        continueText.setVisibility(View.GONE);
        addNewAddressText.setOnClickListener(this);
        editAddressText.setOnClickListener(this);
        continueText.setOnClickListener(this);
        UiUtil.getSignedInUser(getActivity());
        editAddressText.setOnClickListener(this);
        shippingAddressText = (TextView) rootView.findViewById(R.id.shipping_address);
        prescriptionDropText = (TextView) rootView.findViewById(R.id.pres_drop_tv);
        cartAddressLayout = (RelativeLayout) rootView.findViewById(R.id.cartAddressSpinner);
        pickUpTypeLayout = (RelativeLayout) rootView.findViewById(R.id.pickUpTypeLayout);
        // Whole rows act as buttons: the address row opens the address selector and the pickup
        // type row opens the method dialog.
        cartAddressLayout.setOnClickListener(this);
        pickUpTypeLayout.setOnClickListener(this);
        addressSpinner = (Spinner) rootView.findViewById(R.id.addresSpinner);
        orgDeliveryCategorySpinner = (Spinner) rootView.findViewById(R.id.orgDeliveryCatagory);
    }

    /**
     * Shows a single-choice dialog of delivery methods; when options are missing it only starts a
     * fetch, so the user must tap again once they arrive.
     */
    private void showMethodDialog() {
        if (fulfillmentOptions == null) {
            fetchFulfillmentOptions(cartResponse);
            return;
        } else {
            // Options were loaded but hold no methods, so the user is told and the fetch is
            // retried.
            if (methodNames.isEmpty()) {
                showShortToast(getResources().getString(R.string.no_method_available));
                fetchFulfillmentOptions(cartResponse);
                return;
            }
        }
        String message = getResources().getString(R.string.receive_delivery_message);
        // The title is drawn in the primary color by spanning the whole message.
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        Spannable spannable = new SpannableStringBuilder(message);
        spannable.setSpan(fcs, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new MaterialDialog.Builder(getContext())
                .title(spannable)
                .items(methodNames)
                .itemsCallbackSingleChoice(selectedMethodIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which != selectedMethodIndex) {
                            selectedMethodIndex = which;
                            // The position maps to a method type because methodNames was built in
                            // the same order as the available methods.
                            updateFulfillmentMethod(fulfillmentOptions.getAvailableMethods().get(selectedMethodIndex).getType());
                        }
                        return true;
                    }
                })
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Lists the organization pickup hours as dialog items; if any link from the cart down to those
     * hours is missing, the cart is reloaded instead and the user must tap again.
     */
    private void showDeliveryInfoDialog() {
        if (cartResponse == null ||
                cartResponse.getSelectedFulfillment() == null ||
                cartResponse.getSelectedFulfillment().getDetail() == null ||
                cartResponse.getSelectedFulfillment().getDetail().getOrgDetail() == null ||
                cartResponse.getSelectedFulfillment().getDetail().getOrgDetail().getOrgPickupHours() == null) {
            fetchCart();
            return;
        }
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        Spannable spannable = new SpannableStringBuilder("Delivery Information");
        spannable.setSpan(fcs, 0, "Delivery Information".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new MaterialDialog.Builder(getContext())
                .title(spannable)
                .content("Pharmacy items require your signature.\nDesk desk deliveries occur between")
                .contentColorRes(R.color.black)
                .items(cartResponse.getSelectedFulfillment().getDetail().getOrgDetail().getOrgPickupHours())
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Requests the cart with the session key and a fixed version string; the listeners built below
     * handle the reply.
     */
    private void fetchCart() {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        GenericRequestWithSessionKey request = new GenericRequestWithSessionKey();
        request.setSession(session);
        request.setVersion("1.1.1");
        DataFetcher.getCart(getActivity(), KmartControllor.getGson().toJson(request), createCartListener(), CartV3Response.class, createErrorListener());
    }

    /**
     * The error handler hands the error to the base fragment, closes the progress indicator and
     * shows the empty state; the isAdded check stops it touching views after the fragment is
     * detached.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                FulfillmentFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
                showEmptyState(true);
            }
        };
    }

    private Response.Listener<CartV3Response> createCartListener() {
        return new Response.Listener<CartV3Response>() {
            @Override
            public void onResponse(CartV3Response response) {
                if (!isAdded())
                    return;
                // Status code 0 means success; the cart is stored before display so later clicks
                // and requests use it, while any other code shows the empty state and leaves the
                // previous cart in place.
                if (response.getStatusData().getStatusCode() == 0) {
                    cartResponse = response;
                    displayCart(cartResponse);
                } else {
                    showEmptyState(true);
                }
            }
        };
    }

    /**
     * true hides the cart content and the continue button and shows an "Empty Cart" toast; false
     * shows both again, and only the true path closes the progress indicator.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            UiUtil.dismissProgress();
            cartFullLayout.setVisibility(View.GONE);
            continueText.setVisibility(View.GONE);
            showShortToast("Empty Cart");
        } else {
            cartFullLayout.setVisibility(View.VISIBLE);
            continueText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A cart counts as non-empty only when every link down to a non-empty pharmacy item list
     * exists; then it shows the total and loads the options, which in turn rebuild the method list
     * and the delivery view.
     */
    private void displayCart(CartV3Response response) {
        if (response.getPharmacyCart() != null && response.getPharmacyCart().getCartItemDetails() != null &&
                response.getPharmacyCart().getCartItemDetails().getPharmacyItem() != null && !response.getPharmacyCart().getCartItemDetails().getPharmacyItem().isEmpty()) {
            pharmacyItems = response.getPharmacyCart().getCartItemDetails().getPharmacyItem();
            showEmptyState(false);
            cartAmountText.setText(response.getPharmacyCart().getCartItemDetails().getShoppingCartSummary().getTotal());
            // Options depend on this cart's order item ids, so they are fetched again after every
            // cart load.
            fetchFulfillmentOptions(response);
        } else {
            pharmacyItems = null;
            showEmptyState(true);
        }
    }

    /**
     * The request codes used here (10101 edit, 10102 add, 10103 select) are the same ones
     * onActivityResult accepts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editAddress:
                // Editing passes the current address under the "address" key, the same key the
                // result is read from.
                if (addressResponse != null) {
                    Intent intent = new Intent(getActivity(), AddAddressActivity.class);
                    intent.putExtra(UiConstants.calledFromEditKey, true);
                    intent.putExtra("address", addressResponse);
                    startActivityForResult(intent, 10101);
                } else {
                    UiUtil.showToast(getActivity(), "You have not added any address till yet");
                }
                break;
            case R.id.addNewAddress:
                Intent intent = new Intent(getActivity(), AddAddressActivity.class);
                intent.putExtra(UiConstants.calledFromEditKey, false);
                startActivityForResult(intent, 10102);
                break;
            case R.id.continue_tv:
                onContinueClicked();
                break;
            case R.id.cartAddressSpinner:
                Intent selectIntent = new Intent(getActivity(), SelectAddressActivity.class);
                startActivityForResult(selectIntent, 10103);
                break;
            case R.id.pickUpTypeLayout:
                showMethodDialog();
                break;
            case R.id.imp_del_info_tv:
                showDeliveryInfoDialog();
                break;
        }
    }

    /**
     * Only HD and SHIP are checked before continuing: a method must be chosen and the options must
     * hold at least one method, and a visible address must not still be the select-address prompt;
     * every other type goes straight to place order.
     */
    private void onContinueClicked() {
        SelectedFulfillment fullFillment = cartResponse.getSelectedFulfillment();
        if (fullFillment.getType().equalsIgnoreCase("HD") || fullFillment.getType().equalsIgnoreCase("SHIP")) {
            // This relies on the prompt text set in updateDeliveryView; changing one string
            // without the other breaks the check.
            if (prescriptionDropText.getText().toString().equalsIgnoreCase("How would you like to receive it ?") ||
                    fulfillmentOptions == null || fulfillmentOptions.getAvailableMethods() == null || fulfillmentOptions.getAvailableMethods().size() == 0) {
                showShortToast("Please select delivery method");
                return;
            }
            if (shippingAddressText.getVisibility() == View.VISIBLE && shippingAddressText.getText().toString().equalsIgnoreCase(getString(R.string.select_address))) {
                showShortToast("Please select delivery address");
                return;
            }
        }
        navigateToPlaceOrder();
    }

    /**
     * Passes the fulfillment type, the order id and an "extra_address" that depends on the type:
     * the chosen address cisId for HD or SHIP, the organization addressId for ORG or OD, or the
     * store number as text for SP or PICKUP (store 1234 becomes "1234"). The key is left out when
     * the needed detail or address is missing.
     */
    private void navigateToPlaceOrder() {
        SelectedFulfillment fullFillment = cartResponse.getSelectedFulfillment();
        Bundle bundle = new Bundle();
        bundle.putString("SHIPPING_METHOD", fullFillment.getType());
        bundle.putLong("order_id", cartResponse.getPharmacyCart().getOrderId());
        if ((fullFillment.getType().equalsIgnoreCase("HD") || fullFillment.getType().equalsIgnoreCase("SHIP")) && addressResponse != null) {
            bundle.putString("extra_address", addressResponse.getCisId());
        } else if (fullFillment.getType().equalsIgnoreCase("ORG") || fullFillment.getType().equalsIgnoreCase("OD")) {
            if (fullFillment.getDetail() != null && fullFillment.getDetail().getOrgDetail() != null)
                bundle.putString("extra_address", fullFillment.getDetail().getOrgDetail().getAddressId());
        }
        if (fullFillment.getType().equalsIgnoreCase("SP") || fullFillment.getType().equalsIgnoreCase("PICKUP")) {
            if (fullFillment.getDetail() != null && fullFillment.getDetail().getStoreDetail() != null)
                bundle.putString("extra_address", "" + fullFillment.getDetail().getStoreDetail().getStoreNumber());
        }
        ((DashBoardActivity) getActivity()).showFragment(Fragment.instantiate(getContext(), PlaceOrderFragment.class.getName(), bundle));
    }

    /**
     * Sends the cart's current fulfillment type and the ids of all pharmacy items; a null cart is
     * ignored, and on an error or non-zero status the earlier options are kept.
     */
    private void fetchFulfillmentOptions(CartV3Response forResponse) {
        if (forResponse == null)
            return;
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        FulfillmentOptionRequest request = new FulfillmentOptionRequest();
        request.setSession(session);
        request.setVersion("1.1.1");
        request.setCurrentArrivalMethod(forResponse.getSelectedFulfillment().getType());
        // Every pharmacy item's order item id is added, so the returned options apply to this
        // exact set of items.
        for (PharmacyItemItem items : forResponse.getPharmacyCart().getCartItemDetails().getPharmacyItem()) {
            request.getOrderItems().add(items.getOrderItemId());
        }
        DataFetcher.findCommonArrivalMethod(getActivity(), KmartControllor.getGson().toJson(request), new Response.Listener<FulfillmentOptionsResponse>() {
            @Override
            public void onResponse(FulfillmentOptionsResponse response) {
                if (!isAdded())
                    return;
                // The progress indicator is closed before the status is checked, so it closes on
                // both outcomes.
                UiUtil.dismissProgress();
                if (response.getStatusData().getStatusCode() == 0) {
                    fulfillmentOptions = response;
                    // Storing the response first matters, because buildMethodList reads
                    // fulfillmentOptions.
                    buildMethodList();
                } else {
                    // The server's own status message is shown on failure.
                    showShortToast(response.getStatusData().getStatusMessage());
                }
            }
        }, FulfillmentOptionsResponse.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                FulfillmentFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        });
    }

    /**
     * Asks the server to move all pharmacy items from the cart's current method to the chosen one;
     * on success the cart is reloaded, which refetches the options and redraws the screen.
     */
    private void updateFulfillmentMethod(String method) {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        UpdateFulfillmentOptionRequest request = new UpdateFulfillmentOptionRequest();
        request.setSession(session);
        // The current method comes from the cart rather than from the options list, so it reflects
        // the server's state.
        request.setCurrentArrivalMethod(cartResponse.getSelectedFulfillment().getType());
        request.setTargetArrivalMethod(method);
        for (PharmacyItemItem items : cartResponse.getPharmacyCart().getCartItemDetails().getPharmacyItem()) {
            request.getOrderItems().add(items.getOrderItemId());
        }
        DataFetcher.updateArrivalMethod(getActivity(),
                KmartControllor.getGson().toJson(request),
                new Response.Listener<GenericResponse>() {
                    @Override
                    public void onResponse(GenericResponse response) {
                        if (!isAdded())
                            return;
                        if (response.getStatusData().getStatusCode() == 0) {
                            fetchCart();
                        } else {
                            // The progress indicator is closed only on failure, because on success
                            // fetchCart continues the request chain.
                            UiUtil.dismissProgress();
                            showShortToast("Something went wrong, please try later");
                        }
                    }
                },
                GenericResponse.class,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded())
                            return;
                        FulfillmentFragment.this.onErrorResponse(error);
                        UiUtil.dismissProgress();
                    }
                });
    }

    /**
     * Sends one shipping item per pharmacy item, each with the part number, quantity, order item
     * id, current fulfillment type and the address id, city, state and zip code from
     * addressResponse; success reloads the cart.
     */
    private void updateShippingDetails() {
        Session session = new Session();
        session.setSessionKey(userDetails.getSessionKey());
        UpdateShippingDetailsRequest request = new UpdateShippingDetailsRequest();
        request.setSession(session);
        request.setOrderId(cartResponse.getPharmacyCart().getOrderId());
        for (PharmacyItemItem items : cartResponse.getPharmacyCart().getCartItemDetails().getPharmacyItem()) {
            ShippingItem item = new ShippingItem();
            item.setItemPartNumber(items.getItemPartNumber());
            item.setQuantity(items.getQuantity());
            item.setOrderItemId(items.getOrderItemId());
            item.setFulfillmentName(cartResponse.getSelectedFulfillment().getType());
            item.setExternalAddId(addressResponse.getCisId());
            item.setDestinationCity(addressResponse.getCity());
            item.setDestinationState(addressResponse.getState());
            item.setDestinationZipCode(addressResponse.getZipCode());
            item.setAddType("");
            request.getShippingItems().add(item);
        }
        DataFetcher.updateShippingDetails(getActivity(),
                KmartControllor.getGson().toJson(request),
                new Response.Listener<GenericResponse>() {
                    @Override
                    public void onResponse(GenericResponse response) {
                        if (!isAdded())
                            return;
                        // The progress indicator is closed before the status is checked, so it
                        // closes on both outcomes.
                        UiUtil.dismissProgress();
                        if (response.getStatusData().getStatusCode() == 0) {
                            fetchCart();
                        } else {
                            showShortToast("Something went wrong, please try later");
                        }
                    }
                },
                GenericResponse.class,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded())
                            return;
                        FulfillmentFragment.this.onErrorResponse(error);
                        UiUtil.dismissProgress();
                    }
                });
    }

    /**
     * Rebuilds the labels in server order and finds the current type among them
     * case-insensitively: with options SP, HD and ORG and a current type of "hd", the index
     * becomes 1. When there is no match the index stays 0.
     */
    private void buildMethodList() {
        methodNames.clear();
        selectedMethodIndex = 0;
        // With no options the list stays empty and the view is not redrawn.
        if (fulfillmentOptions == null || fulfillmentOptions.getAvailableMethods() == null)
            return;
        AvailableMethodsItem currentMethods = new AvailableMethodsItem();
        currentMethods.setLabel(cartResponse.getSelectedFulfillment().getLabel());
        currentMethods.setType(cartResponse.getSelectedFulfillment().getType());
        for (int index = 0; index < fulfillmentOptions.getAvailableMethods().size(); index++) {
            if (cartResponse.getSelectedFulfillment().getType().equalsIgnoreCase(fulfillmentOptions.getAvailableMethods().get(index).getType())) {
                selectedMethodIndex = index;
                break;
            }
        }
        for (AvailableMethodsItem option : fulfillmentOptions.getAvailableMethods()) {
            methodNames.add(option.getLabel());
        }
        // Redrawing here keeps the delivery sections in step with each new set of options.
        updateDeliveryView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 10101: edit address, 10103: select address, 10102: add address
            if (requestCode == 10101 ||
                    requestCode == 10103 ||
                    requestCode == 10102) {
                // The returned address replaces the field, so the redraw shows it instead of the
                // cart's HD detail, and the shipping update then sends it to the server.
                ViewAddressResponse selectedAddress = data.getParcelableExtra("address");
                addressResponse = selectedAddress;
                updateDeliveryView();
                updateShippingDetails();
            }
        }
    }
}
