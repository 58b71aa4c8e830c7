/*
 * Drives the payment step of checkout: it shows order totals, lets the user settle a billing
 * address and a payment card, and then places the order after asking for the card's CVV.
 * onCreateView reads the order id from the arguments and calls fetchCheckout. The checkout
 * response fills the totals and, where the user has not chosen yet, a default address and card.
 * Either choice can be replaced through SelectAddressActivity or SelectCardActivity, whose results
 * return in onActivityResult under request codes 10103 and 10104. A successful order shows a
 * thank-you dialog whose dismissal returns the user to the dashboard.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.network.DataFetcher;
import com.sylenia.pharmacy.request.GenericRequestWithSessionKey;
import com.sylenia.pharmacy.request.PlaceOrderRequest;
import com.sylenia.pharmacy.request.Session;
import com.sylenia.pharmacy.response.GetCartResponse;
import com.sylenia.pharmacy.response.ViewAddressResponse;
import com.sylenia.pharmacy.response.card.PaymentItem;
import com.sylenia.pharmacy.response.secure_checout.PlaceOrderResponse;
import com.sylenia.pharmacy.response.secure_checout.SecureCheckoutResponse;
import com.sylenia.pharmacy.ui.DashBoardActivity;
import com.sylenia.pharmacy.ui.SelectAddressActivity;
import com.sylenia.pharmacy.util.AnalyticsTracker;
import com.sylenia.pharmacy.util.KmartControllor;
import com.sylenia.pharmacy.util.UiUtil;

/**
 * Must be hosted by DashBoardActivity, because initViews casts the activity to set the toolbar
 * title and hide the done and cancel actions.
 */
public class PlaceOrderFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    private Context context;
    private CardView paymentCard;
    private TextView payOnlineText;
    private TextView itemSubTotalText;
    private TextView itemSubTotalAmountText;
    private TextView itemOnlineTotalText;
    private TextView itemOnlineTotalAmountText;
    private TextView additionalDiscountLabel;
    private TextView rewardsLabel;
    private CardView selectCardAddressCard;
    private TextView payWithLabel;
    private TextView optionalLabel;
    private TextView selectCardDebitText;
    private CheckBox checkBox;
    private TextView selectAddressText;
    private TextView orderMessageText;
    private TextView placeOrderText;
    /**
     * Order id from the arguments; in this class it only labels the place-order success and
     * failure analytics events.
     */
    private long orderId;
    private String shippingMethod;
    /**
     * The address and card to pay with. Both start null and may be filled from the checkout
     * response or from the picker activities. Both must be non-null before placeOrder runs.
     */
    private ViewAddressResponse billingAddress;
    private PaymentItem selectedCard;
    /**
     * Latest checkout response, read by bindCheckoutData, which tolerates it being null.
     */
    SecureCheckoutResponse checkoutResponse = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_place_order, container, false);
        context = getActivity();

        // Assumes arguments were supplied; getLong yields 0 when the order_id key is absent.
        orderId = getArguments().getLong("order_id");
        shippingMethod = getArguments().getString("SHIPPING_METHOD");

        initViews();
        fetchCheckout();
        AnalyticsTracker.trackScreenView(getActivity(), "RxPayment");
        return rootView;
    }

    private void initViews() {
        paymentCard = (CardView) rootView.findViewById(R.id.payment_cv);
        payOnlineText = (TextView) rootView.findViewById(R.id.payOnline);
        itemSubTotalText = (TextView) rootView.findViewById(R.id.itemSubTotalTv);
        itemSubTotalAmountText = (TextView) rootView.findViewById(R.id.itemSubTotalAmount);
        itemOnlineTotalText = (TextView) rootView.findViewById(R.id.itemOnlineTotal);
        itemOnlineTotalAmountText = (TextView) rootView.findViewById(R.id.itemOnlineTotalAmount);
        additionalDiscountLabel = (TextView) rootView.findViewById(R.id.additional_discount_label);
        rewardsLabel = (TextView) rootView.findViewById(R.id.swy_rewards_label);
        selectCardAddressCard = (CardView) rootView.findViewById(R.id.select_card_address_cv);
        payWithLabel = (TextView) rootView.findViewById(R.id.pay_with_label);
        optionalLabel = (TextView) rootView.findViewById(R.id.optional_label);
        selectCardDebitText = (TextView) rootView.findViewById(R.id.select_credit_debit_tv);
        checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
        selectAddressText = (TextView) rootView.findViewById(R.id.select_address_tv);
        orderMessageText = (TextView) rootView.findViewById(R.id.order_message_tv);
        placeOrderText = (TextView) rootView.findViewById(R.id.place_order_tv);

        selectCardDebitText.setOnClickListener(this);
        selectAddressText.setOnClickListener(this);
        placeOrderText.setOnClickListener(this);

        checkBox.setVisibility(View.GONE);

        ((DashBoardActivity)getActivity()).setToolbarTitle("Payment Method");
        ((DashBoardActivity)getActivity()).hideDoneCancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_credit_debit_tv:
                Intent creditDebitCardIntent = new Intent(getActivity(), SelectCardActivity.class);
                // The request code routes the picked card to the matching branch of
                // onActivityResult, just as 10103 does for the address below.
                startActivityForResult(creditDebitCardIntent, 10104);
                break;
            case R.id.select_address_tv:
                Intent addressDialog =  new Intent(getActivity(), SelectAddressActivity.class);
                startActivityForResult(addressDialog, 10103);
                break;
            case R.id.place_order_tv:
                showCvvDialog();


                break;
        }
    }

    /**
     * Guards order placement: a missing card is reported before a missing address, and the CVV
     * dialog opens only when both are set. The dialog cannot be cancelled by touching outside it
     * and needs exactly three characters. Submit passes the text to placeOrder.
     */
    private void showCvvDialog(){
        if(selectedCard == null){
            showLongToast("Please Select Payment Card");
        }else if(billingAddress == null){
            showLongToast("Please Select Billing Address");
        }else {
            new MaterialDialog.Builder(getContext())
                    .title("CVV")
                    .content("Please enter your card CVV number")
                    .positiveText("Submit")
                    .negativeText("Cancel")
                    .cancelable(false)
                    .inputRangeRes(3, 3, R.color.colorPrimary)
                    .inputType(2)
                    .input("cvv", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence cardNo) {
                            placeOrder(cardNo);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, shows the current picks or a prompt for whichever is missing. When
        // unchecked, shows both prompts without clearing billingAddress or selectedCard.
        if (isChecked) {
            if (billingAddress!=null)
                selectAddressText.setText(billingAddress.getAddressWithoutPhone());
            else
                selectAddressText.setText(getString(R.string.select_billing_address));

            if (selectedCard!=null)
                selectCardDebitText.setText(selectedCard.getSummary());
            else
                selectCardDebitText.setText(getString(R.string.select_credit_debit_card));
        } else {
            selectAddressText.setText(getString(R.string.select_billing_address));
            selectCardDebitText.setText(getString(R.string.select_credit_debit_card));
        }
    }

    /**
     * Requests the checkout summary for the signed-in user's session. Both listeners return early
     * once the fragment is detached, because the following steps touch its views, resources and
     * activity. The success path stores the response before binding it.
     */
    public void fetchCheckout() {
        Session session = new Session();
        session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());
        GenericRequestWithSessionKey req = new GenericRequestWithSessionKey();
        req.setSession(session);
        req.setVersion("1.1.1");

        DataFetcher.secureCheckout(getActivity(), KmartControllor.getGson().toJson(req), new Response.Listener<SecureCheckoutResponse>() {
            @Override
            public void onResponse(SecureCheckoutResponse response) {
                handleCheckoutResponse(response);
            }
            public void handleCheckoutResponse(SecureCheckoutResponse response) {
                if (!isAdded()) {	// check that we are still a part of an activity
                    return;
                }
                UiUtil.dismissProgress();
                checkoutResponse = response;
                Log.e("response",""+response.toString());
                bindCheckoutData();
            }

        }, SecureCheckoutResponse.class, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {	// check that we are still a part of an activity
                    return;
                }
                PlaceOrderFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
            }
        });
    }




    /**
     * Fills the totals from the order summary. Then, for the address and for the card, it copies
     * the server's default only when nothing is selected yet. A pick returned from a picker before
     * the response arrives is therefore kept: if a card was chosen in SelectCardActivity and the
     * response also carries a payment, selectedCard is non-null, so its summary stays.
     */
    private void bindCheckoutData(){
        if(checkoutResponse != null && checkoutResponse.getOrderSummary() != null){
            itemSubTotalAmountText.setText(checkoutResponse.getOrderSummary().getItemSubtotal());
            itemOnlineTotalAmountText.setText(checkoutResponse.getOrderSummary().getPayOnlineTotal());
        }
        if (checkoutResponse!=null && checkoutResponse.getUserAddress()!=null){
            if (billingAddress==null){
                billingAddress=new ViewAddressResponse();
                billingAddress.populateFromUserAddress(checkoutResponse.getUserAddress());
            }
            selectAddressText.setText(billingAddress.getAddressWithoutPhone());
        }else {
            if (billingAddress==null)
                selectAddressText.setText(getString(R.string.select_billing_address));
            else
                selectAddressText.setText(billingAddress.getAddressWithoutPhone());
        }

        if (checkoutResponse!=null && checkoutResponse.getPayment()!=null){

            if (selectedCard==null){
                selectedCard=new PaymentItem();
                selectedCard.populateFromPayment(checkoutResponse.getPayment());
            }
            selectCardDebitText.setText(selectedCard.getSummary());
        }else {
            if (selectedCard==null)
                selectCardDebitText.setText(getString(R.string.select_credit_debit_card));
            else
                selectCardDebitText.setText(selectedCard.getSummary());
        }
    }


    /**
     * Relies on showCvvDialog having confirmed that billingAddress and selectedCard are set. Sends
     * the address id, the card's reference id and the entered CVV with the session key, and sets
     * saveCard to the string "false".
     */
    public void placeOrder(CharSequence cardNo) {
        PlaceOrderRequest req = new PlaceOrderRequest();
        req.setBillingAddressId(billingAddress.getAddressId());
        req.setCispRefId(selectedCard.getCispRefId());
        Session session = new Session();
        session.setSessionKey(UiUtil.getSignedInUser(getActivity()).getSessionKey());
        req.setSession(session);
        req.setSaveCard("false");
        req.setSecurityCode(cardNo.toString());
        req.setVersion("1.1.1");
        DataFetcher.placeOrder(getContext(), KmartControllor.getGson().toJson(req), createPlaceOrderListener(), PlaceOrderResponse.class, createPlaceOrderErrorListener());
    }

    private Response.Listener<PlaceOrderResponse> createPlaceOrderListener() {
        return new Response.Listener<PlaceOrderResponse>() {
            @Override
            public void onResponse(PlaceOrderResponse response) {
                handlePlaceOrderResponse(response);
            }

            public void handlePlaceOrderResponse(PlaceOrderResponse response) {
                UiUtil.dismissProgress();
                // A status code of 0 counts as success. Any other code shows the server's message
                // and leaves the user on this screen, where Place order can be tapped again.
                if (response.getStatusData().getStatusCode() == 0) {
                    AnalyticsTracker.trackPlaceOrderSuccess(getActivity(), orderId);
                    showOrderPlacedDialog();
                } else {
                    showLongToast(response.getStatusData().getStatusMessage());

                    AnalyticsTracker.trackPlaceOrderFailure(getActivity(),orderId);
                }
            }
        };
    }


    private Response.ErrorListener createPlaceOrderErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hands the error to BaseFragment's handler, then dismisses progress and logs a
                // failure for this order id.
                PlaceOrderFragment.this.onErrorResponse(error);
                UiUtil.dismissProgress();
                AnalyticsTracker.trackPlaceOrderFailure(getActivity(),orderId);
            }
        };
    }


    private void showOrderPlacedDialog(){

        String title=getResources().getString(R.string.order_placed_thanks_title);
        // Colours the whole title by spanning colorPrimary from index 0 to the title's length.
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        SpannableStringBuilder ssbBuilder = new SpannableStringBuilder(title);
        ssbBuilder.setSpan(fcsRed, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog is built with cancelable(false) here, as in the CVV dialog.
        new MaterialDialog.Builder(getContext())
                .cancelable(false)
                .title(ssbBuilder)
                .content(getResources().getString(R.string.order_placed_thanks_message, UiUtil.getSignedInUser(getActivity()).getEmailId()))
                .positiveText(R.string.done)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing clears the back stack and switches to the dashboard tab, but
                        // only when the host is a DashBoardActivity.
                        if(getActivity() instanceof  DashBoardActivity) {
                            ((DashBoardActivity)getActivity()).clearBackStack();
                            ((DashBoardActivity)getActivity()).selectDashboardTab();
                        }
                    }
                }).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, leaving the current selections as they were. A null extra
        // from either picker is ignored too, so a previous choice is never cleared here.
        if (resultCode==Activity.RESULT_OK) {
            // billing address picked in SelectAddressActivity
            if (requestCode == 10103) {
                // With RESULT_OK the intent is dereferenced directly, so each picker must return
                // one.
                ViewAddressResponse selectedAddress = (ViewAddressResponse) data.getParcelableExtra("address");
                if (selectedAddress!=null) {
                    billingAddress = selectedAddress;
                    selectAddressText.setText(billingAddress.getAddressWithoutPhone());
                }
            }
            // payment card picked in SelectCardActivity
            if (requestCode == 10104) {
                PaymentItem item= data.getParcelableExtra("SELECTED_CARD");
                if (item!=null){
                    selectedCard=item;
                    selectCardDebitText.setText(selectedCard.getSummary());
                }
            }
        }
    }

}
