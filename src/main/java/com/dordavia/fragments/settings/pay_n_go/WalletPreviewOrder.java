/*
 * Preview screen for a pending wallet order: it lists the cart's part, subtotal, tax, delivery fee
 * and total, shows the current billing address, card and PAY&GO balance, and lets the user choose
 * between paying from the wallet balance or by credit card. setOrderData must run before the view
 * is created, because onCreateView calls initViews, which reads cart, orderSummary, parser and
 * pickupLocations. The payment choice lives in the static isFromWallet flag, which is shared by
 * every instance and reset to true only in onDestroy. An order is placed from the payment button
 * or when the slide gesture completes, each calling NoDrawerActivity.placeWalletOrder. If the
 * fragment is destroyed before isOrderPlaced is set, an OrderCancellation request is sent for
 * orderId.
 */
package com.dordavia.fragments.settings.pay_n_go;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.adapters.PickUpLocationSpinnerAdapter;
import com.dordavia.customui.OrderItems;
import com.dordavia.customui.SlidingAnim;
import com.dordavia.customui.SlidingAnimListener;
import com.dordavia.customui.ThreeButtonDialog;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.Cart;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrderCancellation;
import com.dordavia.data_objects.PickUpLocation;
import com.dordavia.data_objects.ProductFulfillmentTypes;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.data_objects.secure_checkout.OrderSummary;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_WalletCancelOrder;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletSinglePlaceOrderGson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WalletPreviewOrder extends BaseFragment implements View.OnClickListener, SlidingAnimListener {

    private static final String TAG = "WalletPreviewOrder";
    /**
     * Static, so the payment choice outlives one fragment instance until onDestroy resets it; true
     * means pay from the PAY&GO balance and false means pay by credit card, and
     * populateOrderSummary branches on it when the view is built.
     */
    private static boolean isFromWallet = true;
    private Cart cart = null;
    private OrderSummary orderSummary;
    private Button btnPayment;
    private LinearLayout llCreditCard;
    private LinearLayout llPayNGo, llBillingInfo, llSpinnerLayout, llCardInfo, llBillingAdd;
    private RequestQueue mRequestQueue;
    private View mRootView;
    private TextView tvTotalPrice, tvCardDetails, tvBillingAdd, tvWalletBalance;
    private ImageView ivCreditCardTick, ivPayNGoTick, ivCollapse, ivExpand;
    private ImageView ivInstructionsCollapse, ivInstructionsExpand, ivSlidingImage;
    private LinearLayout llOrderItemContainer, llFulfillment;
    private Spinner spinner;
    private TextView tv;
    private BillingAddress billingAddress;
    private CreditCard cardDetails;
    private WalletSinglePlaceOrderGson parser;
    /**
     * Copied from LocalManager in setOrderData; when false, the payment button and placeOrder only
     * set the fulfillment and pickup location and never place the order.
     */
    private boolean isForPayNGo = true;
    private EditText etInstructions;
    /**
     * Both go to placeWalletOrder; orderId is also the id sent in the cancellation request from
     * onDestroy.
     */
    private String orderId, passcode;
    /**
     * Null until setupPickUpLocations or a spinner selection sets it; it is copied into the cart
     * only when it is a valid string.
     */
    String pickUpLocationId;
    private ArrayList<PickUpLocation> pickupLocations;
    /**
     * Set only after placeWalletOrder has been called; while false, onDestroy cancels the order.
     */
    private boolean isOrderPlaced = false;
    private float mLastTouchX = 0, mLastTouchY = 0, mPosX = 0, mPosY = 0;
    private boolean isShowToastEanbled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Preview Order");
        // mRootView must be assigned before initViews, since every lookup in initViews goes
        // through it.
        mRootView = inflater.inflate(R.layout.wallet_fragment_preview_order, container, false);
        initViews();
        mRequestQueue = ((RelayApplication) getActivity().getApplicationContext()).getRequestQueue();
        UiUtil.setActivityTitle(getActivity(), "Preview Order");
        return mRootView;
    }

    /**
     * Must be called before the fragment's view is created; the two LocalManager values are read
     * at call time, so later changes to the singleton are not seen here.
     */
    public void setOrderData(Cart cartData, OrderSummary data, String orderId, String pass, WalletSinglePlaceOrderGson parser) {
        cart = cartData;
        orderSummary = data;
        this.orderId = orderId;
        this.passcode = pass;
        this.parser = parser;
        isForPayNGo = LocalManager.getInstance().isForPayNGo();
        pickupLocations = LocalManager.getInstance().getPickupLocations();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Order matters: setupPickUpLocations binds etInstructions and the collapse icons, and
     * initCardViews binds the text views and rows that populateOrderSummary writes to, so
     * populateOrderSummary has to run last.
     */
    private void initViews() {

        btnPayment = (Button) mRootView.findViewById(R.id.btnPayment);
        btnPayment.setOnClickListener(this);

        tvTotalPrice = (TextView) mRootView.findViewById(R.id.txtTotalPrice);


        llOrderItemContainer = (LinearLayout) mRootView.findViewById(R.id.llOrderItemContainer);

        setupPickUpLocations(pickupLocations);


        initSlidingImage();
        initCardViews();

        populateOrderSummary();
    }

    private void initCardViews() {

        tvCardDetails = (TextView) mRootView.findViewById(R.id.txtCardDetails);
        // Placeholder texts; showBillingAddress and showCardDetails replace them when LocalManager
        // holds a current address or card.
        tvCardDetails.setText("Click to enter card info");

        tvBillingAdd = (TextView) mRootView.findViewById(R.id.txtBillingAddDetails);
        tvBillingAdd.setText("Click to enter billing address");

        llCardInfo = (LinearLayout) mRootView.findViewById(R.id.ll_card_num);
        llCardInfo.setOnClickListener(this);
        llBillingAdd = (LinearLayout) mRootView.findViewById(R.id.ll_add_billing_add);
        llBillingAdd.setOnClickListener(this);

        llCardInfo.setOnClickListener(this);

        llPayNGo = (LinearLayout) mRootView.findViewById(R.id.paynGoLayout);
        llPayNGo.setOnClickListener(this);

        llCreditCard = (LinearLayout) mRootView.findViewById(R.id.creditCardLayout);
        llCreditCard.setOnClickListener(this);
        // The credit card row starts visible; selectPayNGo makes it INVISIBLE and selectCreditCard
        // makes it GONE.
        llCreditCard.setVisibility(View.VISIBLE);

        ivCreditCardTick = (ImageView) mRootView.findViewById(R.id.ivCreditCardTick);
        ivCreditCardTick.setVisibility(View.INVISIBLE);

        ivPayNGoTick = (ImageView) mRootView.findViewById(R.id.ivPaynGoTick);

        llBillingInfo = (LinearLayout) mRootView.findViewById(R.id.ll_billing_info);
        // Billing and card entry stay hidden until selectCreditCard shows them.
        llBillingInfo.setVisibility(View.INVISIBLE);

        tvWalletBalance = (TextView) mRootView.findViewById(R.id.tv_balance_wallet);
        TextView tvManageWallet = (TextView) mRootView.findViewById(R.id.tv_wallet_manage);
        tvManageWallet.setOnClickListener(this);
    }


    /**
     * Strips "$" from both amounts and parses them as floats, with -1 marking a value that failed
     * to parse. Example: total "$12.50" and balance "20" gives 20 >= 12.5, so PAY&GO is selected;
     * a balance of "5" opens the low balance dialog. If only the balance fails to parse it stays
     * -1, which is below any non-negative total, so the dialog is shown.
     */
    private void applyWalletBalance(String balance) {
        if (AppUtil.isValidString(orderSummary.getPayOnlineTotal())) {
            float total = -1, current_balance = -1;
            try {
                total = Float.parseFloat(orderSummary.getPayOnlineTotal().replace("$", ""));
                current_balance = Float.parseFloat(balance.replace("$", ""));
            } catch (Exception e) {
                Log.e(TAG, "error! " + e.getMessage());
            }
            // A total of -1 means the total did not parse; nothing is selected or shown in that
            // case.
            if (total != -1) {
                if (current_balance >= total) {
                    isFromWallet = true;

                    selectPayNGo();

                } else { // balance is not suffient
                    // The dialog reads the balance from parser rather than from the argument;
                    // populateOrderSummary passes that same value.
                    showLowBalanceDialog(parser.getOrderReview().getWalletBalance());
                }
            }
        }
    }


    /**
     * removeAllViews first, so a repeated call rebuilds the rows instead of appending duplicates.
     * Each row is added only when its value is a valid string, and the method ends by choosing the
     * payment mode from the static isFromWallet.
     */
    private void populateOrderSummary() {
        llOrderItemContainer.removeAllViews();

        // The part row is priced with the item subtotal, the same figure the "Sub total" row
        // shows.
        if (AppUtil.isValidString(cart.getPartName())) {
            OrderItems item = new OrderItems(getActivity());
            item.setOrderName(Html.fromHtml(cart.getPartName()).toString());
            item.setOrderPrice(orderSummary.getItemSubtotal());
            llOrderItemContainer.addView(item);
        }
        if (AppUtil.isValidString(orderSummary.getItemSubtotal())) {
            OrderItems item = new OrderItems(getActivity());
            item.setOrderName("Sub total");
            item.setOrderPrice(orderSummary.getItemSubtotal());
            llOrderItemContainer.addView(item);
        }
        if (AppUtil.isValidString(orderSummary.getSalesTax())) {
            OrderItems item = new OrderItems(getActivity());
            item.setOrderName("Tax");
            item.setOrderPrice(orderSummary.getSalesTax());
            llOrderItemContainer.addView(item);
        }
        if (AppUtil.isValidString(orderSummary.getDeliveryFee())) {
            OrderItems item = new OrderItems(getActivity());
            item.setOrderName("Delivery Fee");
            item.setOrderPrice(orderSummary.getDeliveryFee());
            llOrderItemContainer.addView(item);
        }
        // When the total is not valid, the total view keeps the text it had.
        if (AppUtil.isValidString(orderSummary.getPayOnlineTotal())) {
            tvTotalPrice.setText(orderSummary.getPayOnlineTotal());
        }

        showBillingAddress();

        showCardDetails();

        // Only the balance display checks parser; the wallet branch below dereferences it
        // directly, so parser must be non-null whenever isFromWallet is true.
        if (parser != null) {
            showWalletBalance(parser.getOrderReview().getWalletBalance());
        }

        // Because isFromWallet is static, a new instance starts in whatever mode the last instance
        // left it in unless onDestroy has reset it.
        if (isFromWallet) {
            applyWalletBalance(parser.getOrderReview().getWalletBalance());
        } else {
            selectCreditCard();
        }

    }

    /**
     * Renders a bold balance line followed by the time of display; "-2.0" is shown as 0.00.
     * Example: balance "15.25" shown at 15:05 gives "Balance $15.25" then "as of today at 03:05
     * PM" in an English locale.
     */
    private void showWalletBalance(String balance) {
        if (AppUtil.isValidString(balance)) {
            Spanned spannedText = Html.fromHtml("<html><body>" +
                    "<samll>" +
                    "<b>" +
                    "Balance $"
                    + (balance.equalsIgnoreCase("-2.0") ? "0.00" : balance) +
                    "</b>" +
                    "</small><br/><small>as of today at " + currentTimeText() +
                    "</small></body></html>");
            tvWalletBalance.setText(spannedText);
        }
    }


    private String currentTimeText() {
        // "hh" is a 12-hour clock and "aa" the AM/PM marker, both in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        return sdf.format(new Date());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_billing_add:
                // Any null link in the chain throws a NullPointerException, which is caught and
                // leaves the list null, so an empty or absent list opens the billing screen with
                // null.
                List<BillingAddress> billingAddresses = null;
                try {
                    billingAddresses = parser.getOrderReview().getBillingSection().getPaymentMethod().getBillingAddressDetails().getBillingAddress();
                } catch (NullPointerException e) {
                    Log.e(TAG, "error! " + e.getMessage());
                }
                // The flag is set on every tap, whether or not saved addresses were found.
                LocalManager.getInstance().setAddressRO(true);
                if (billingAddresses != null && billingAddresses.size() > 0) {
                    AddFragments.showBillingAddresses(getActivity(), billingAddresses, false);
                } else {
                    AddFragments.showBillingAddresses(getActivity(), null, false);
                }
                break;

            case R.id.ll_card_num:
                // Merges two saved-card lists, the credit card list first; each lookup has its own
                // try so a missing chain in one does not block the other. Example: 2 cards in the
                // first list and none in the second gives a list of 2.
                List<SavedCreditCard> savedCards = new ArrayList<>();
                List<SavedCreditCard> savedWalletCards = null;
                try {
                    savedWalletCards = parser.getOrderReview().getBillingSection().getPaymentMethod().getCreditCardPaymentDetails().getSavedCreditCard().getSavedCreditCardDetails();
                } catch (NullPointerException e) {
                    Log.e(TAG, "error! " + e.getMessage());
                }
                if (savedWalletCards != null && savedWalletCards.size() > 0)
                    savedCards.addAll(savedWalletCards);

                // Reset before the second lookup; otherwise a failed lookup would leave the first
                // list in the variable and add it a second time.
                savedWalletCards = null;
                try {
                    savedWalletCards = parser.getOrderReview().getBillingSection().getPaymentMethod().getSearsCardPaymentDetails().getSavedSearsCard().getSavedSearsCardDetails();
                } catch (NullPointerException e) {
                    Log.e(TAG, "error! " + e.getMessage());
                }
                if (savedWalletCards != null && savedWalletCards.size() > 0)
                    savedCards.addAll(savedWalletCards);


                LocalManager.getInstance().setCreditCardRO(true);

                // Unlike the lookups above, this line dereferences parser with no guard.
                AddFragments.showCreditCards(getActivity(), savedCards, parser.getOrderReview().getOrderId(), parser.getOrderReview().getUserId());
                break;
            case R.id.creditCardLayout:
                selectCreditCard();
                break;
            case R.id.btnPayment:
                // Fulfillment is always "Pick up now", whichever pickup location is chosen.
                cart.setFulfillment(new ProductFulfillmentTypes("Pick up now"));
                if (AppUtil.isValidString(pickUpLocationId))
                    cart.setPickUpLocationId(pickUpLocationId);
                if (isForPayNGo) {
                    // Wallet payment passes null as the card id; card payment passes the selected
                    // card's getPIId.
                    if (isFromWallet) {
                        ((NoDrawerActivity) getActivity()).placeWalletOrder(cart, passcode, orderId, null, etInstructions.getText().toString());
                    } else {
                        if (cardDetails != null) {
                            ((NoDrawerActivity) getActivity()).placeWalletOrder(cart, passcode, orderId, cardDetails.getPIId(), etInstructions.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), "Please select a credit card.", Toast.LENGTH_SHORT).show();
                            // Leaves the switch without setting isOrderPlaced, so if the screen is
                            // later destroyed the order is still cancelled.
                            break;
                        }
                    }
                    // Set before navigating away, so the onDestroy that may follow does not cancel
                    // an order that was just placed.
                    isOrderPlaced = true;
                    // Pops back to entry 1 of the back stack, whereas placeOrder only goes back
                    // one step.
                    AddFragments.popBackStackTo(getActivity(), 1);
                }
                break;

            // The next four cases swap the collapse and expand icons and hide or show the
            // fulfillment section or the instructions field.
            case R.id.ivFulfilmentCollapse:
                ivCollapse.setVisibility(View.GONE);
                ivExpand.setVisibility(View.VISIBLE);
                llFulfillment.setVisibility(View.GONE);
                break;
            case R.id.ivFulfilmentExpand:
                ivCollapse.setVisibility(View.VISIBLE);
                ivExpand.setVisibility(View.GONE);
                llFulfillment.setVisibility(View.VISIBLE);
                break;
            case R.id.ivInstructionsCollapse:
                ivInstructionsCollapse.setVisibility(View.GONE);
                ivInstructionsExpand.setVisibility(View.VISIBLE);
                etInstructions.setVisibility(View.GONE);
                break;
            case R.id.ivInstructionsExpand:
                ivInstructionsCollapse.setVisibility(View.VISIBLE);
                ivInstructionsExpand.setVisibility(View.GONE);
                etInstructions.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_wallet_manage:
                // Opens wallet settings on top of this screen, where the balance can be managed.
                AddFragments.addFragmentToActivity(getActivity(), null, WalletSettingFragment.class);
                break;
            case R.id.paynGoLayout:
                selectPayNGo();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the address as the first name and a line break, then address1, city, state and zip
     * joined by ", ", skipping any invalid part. Example: "A", "1 Main St", "Springfield", "IL",
     * "62701" gives "A\n1 Main St, Springfield, IL, 62701"; with address1 missing, the second line
     * starts with ", Springfield".
     */
    private void showBillingAddress() {

        billingAddress = LocalManager.getInstance().getCurrentBillingAddress();
        if (billingAddress != null) {
            String addr = "";

            if (AppUtil.isValidString(billingAddress.getFirstName())) {
                addr = billingAddress.getFirstName() + "\n";
            }

            if (AppUtil.isValidString(billingAddress.getAddress1())) {
                addr = addr + billingAddress.getAddress1();
            }
            if (AppUtil.isValidString(billingAddress.getCity())) {
                addr = addr + ", " + billingAddress.getCity();
            }
            if (AppUtil.isValidString(billingAddress.getState())) {
                addr = addr + ", " + billingAddress.getState();
            }
            if (AppUtil.isValidString(billingAddress.getZipCode())) {
                addr = addr + ", " + billingAddress.getZipCode();
            }
            if (AppUtil.isValidString("")) {
                tvBillingAdd.setText(addr + "\n");
            } else {
                tvBillingAdd.setText(addr);
            }

            tvBillingAdd.setVisibility(View.VISIBLE);
        } else {
            tvBillingAdd.setText("Click to enter billing address");
            tvBillingAdd.setVisibility(View.VISIBLE);
        }
    }

    private void showCardDetails() {

        // The field is refreshed from LocalManager even when nothing is shown, so a card without a
        // valid type still lets the card payment path proceed.
        cardDetails = LocalManager.getInstance().getCurrentCardDetails();

        if (cardDetails != null && AppUtil.isValidString(cardDetails.getCardType()))
        {

            tvCardDetails.setText(cardDetails.getCardType() + " " + cardDetails.getAccountNumber());

            tvCardDetails.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Decides how the slide gesture pays. If the balance covers the total, the mode switches to
     * wallet and the order is placed even when credit card was chosen; if it does not and wallet
     * is chosen, the low balance dialog opens; otherwise the order goes to the card. Example:
     * total $30 and balance 10 with credit card chosen places the card order. If the total fails
     * to parse, nothing happens.
     */
    private void checkBalanceForOrder(String balance) {
        float total = -1, current_balance = -1;
        try {
            total = Float.parseFloat(orderSummary.getPayOnlineTotal().replace("$", ""));
            current_balance = Float.parseFloat(balance.replace("$", ""));
        } catch (Exception e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
        if (total != -1) {
            if (current_balance >= total) {
                isFromWallet = true;
                placeOrder();
            } else if (isFromWallet) {
                showLowBalanceDialog(balance);
            } else {
                placeOrder();
            }
        }
    }


    /**
     * Three choices, read on dismiss from the dialog's result: 1 goes back one screen and then
     * opens wallet settings, 2 switches to credit card, and anything else, including Cancel, takes
     * no action.
     */
    private void showLowBalanceDialog(String balance) {
        final ThreeButtonDialog confirm = new ThreeButtonDialog(getActivity());
        confirm.setButton2Text("Pay Remaining with Credit Card");
        confirm.setButton1Html(buildStyledHtml("Reload ", "PAY&GO", ""));
        confirm.setButton3Text("Cancel");
        // The back key and taps outside do not dismiss the dialog.
        confirm.setCancelable(false);
        confirm.setCanceledOnTouchOutside(false);

        confirm.setTitle("Your balance is low!");
        // A balance that parses as a float is shown with two decimals, for example "7.5" becomes
        // "7.50"; otherwise it is shown as given. "-2.0" is shown as 0.00.
        String shownBalance = balance.equalsIgnoreCase("-2.0") ? "0.00" : balance;
        try {
            shownBalance = String.format("%.2f", Float.parseFloat(shownBalance.replace("$", "")));
        } catch (NumberFormatException e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
        confirm.setMessageHtml(buildStyledHtml("Your ", "PAY&GO", "balance is $" + shownBalance));


        confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (((ThreeButtonDialog) dialog).getResult()) {
                    case 1:
                        // Reload PAY&GO
                        AddFragments.goBack(getActivity());
                        AddFragments.addFragmentToActivity(getActivity(), null, WalletSettingFragment.class);
                        break;
                    case 2:
                        // Pay the rest with a credit card
                        selectCreditCard();
                        break;

                    default:
                        break;
                }
            }
        });
        confirm.show();

    }

    /**
     * Wraps string2 in bold green between two plain strings, with a space after the green part.
     * Example: ("Your ", "PAY&GO", "balance is $7.50") renders "Your PAY&GO balance is $7.50" with
     * PAY&GO bold and green.
     */
    private Spanned buildStyledHtml(String string1, String string2, String string3) {
        return Html.fromHtml("<html><body>" + string1 + "<b>" + "<font color=\"#6CAA30\">" + string2 + "</font> </b>" + string3
                + "</body></html>");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared flag so the next instance starts in wallet mode.
        isFromWallet = true;
        if (!isOrderPlaced) {
            cancelOrder();
        }
    }


    /**
     * Serializes the request with Gson and posts it to the /OrderCancellation endpoint through
     * HelperVolley; the response goes to createCancelListener and is parsed as OrderCancellation.
     */
    private void cancelOrder() {
        Request_WalletCancelOrder request_WalletCancelOrder = new Request_WalletCancelOrder(orderId);
        Gson gson = new Gson();
        String jsonBody = gson.toJson(request_WalletCancelOrder);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/OrderCancellation").toString(), "OrderCancellation", createCancelListener(), jsonBody, OrderCancellation.class);
    }

    /**
     * The response only gets logged, and only when its string form is valid.
     */
    private Response.Listener<OrderCancellation> createCancelListener() {

        return new Response.Listener<OrderCancellation>() {
            @Override
            public void onResponse(OrderCancellation parser) {
                if (AppUtil.isValidString(parser.toString())) {
                    Log.d("Json Response", parser.toString());
                }
            }
        };
    }


    /**
     * Attaches the slide animation to the iv_close image with this fragment as listener, so a
     * finished slide reaches onSlideComplete.
     */
    private void initSlidingImage() {

        ivSlidingImage = (ImageView) mRootView.findViewById(R.id.iv_close);

        SlidingAnim slidingAnim = new SlidingAnim(getActivity(), ivSlidingImage);
        slidingAnim.setListener(this);
    }


    /**
     * Same steps as the payment button, but on success it goes back one screen. If card payment is
     * chosen with no card, the early return leaves isOrderPlaced false.
     */
    private void placeOrder() {
        ProductFulfillmentTypes fullFillment = new ProductFulfillmentTypes("Pick up now");
        cart.setFulfillment(fullFillment);
        if (AppUtil.isValidString(pickUpLocationId))
            cart.setPickUpLocationId(pickUpLocationId);

        if (isForPayNGo) {
            if (isFromWallet) {
                ((NoDrawerActivity) getActivity()).placeWalletOrder(cart, passcode, orderId, null, etInstructions.getText().toString());
            } else {
                if (cardDetails != null) {
                    ((NoDrawerActivity) getActivity()).placeWalletOrder(cart, passcode, orderId, cardDetails.getPIId(), etInstructions.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Please select a credit card.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            isOrderPlaced = true;
            AddFragments.goBack(getActivity());
        }
    }


    /**
     * Three cases. No locations: the label "Pick up at store" stays visible, the spinner is hidden
     * and pickUpLocationId stays null. One location: the label shows its name, or the seller name
     * when the name is "SELLER". Several: the spinner lists them and the first id is used until
     * the user picks another.
     */
    private void setupPickUpLocations(final ArrayList<PickUpLocation> pickupLocations) {
        tv = (TextView) mRootView.findViewById(R.id.pickUpLocationTV);
        tv.setText("Pick up at store");
        llSpinnerLayout = (LinearLayout) mRootView.findViewById(R.id.linearLayoutPickup);
        spinner = (Spinner) mRootView.findViewById(R.id.spinnerIntheMall);
        llFulfillment = (LinearLayout) mRootView.findViewById(R.id.llFulfillment);
        etInstructions = (EditText) mRootView.findViewById(R.id.etInstructions);
        ivCollapse = (ImageView) mRootView.findViewById(R.id.ivFulfilmentCollapse);
        ivExpand = (ImageView) mRootView.findViewById(R.id.ivFulfilmentExpand);
        ivInstructionsCollapse = (ImageView) mRootView.findViewById(R.id.ivInstructionsCollapse);
        ivInstructionsExpand = (ImageView) mRootView.findViewById(R.id.ivInstructionsExpand);
        ivCollapse.setOnClickListener(this);
        ivExpand.setOnClickListener(this);
        ivInstructionsCollapse.setOnClickListener(this);
        ivInstructionsExpand.setOnClickListener(this);
        if (pickupLocations != null && pickupLocations.size() > 0) {
            if (pickupLocations.size() == 1) {
                tv.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                llSpinnerLayout.setVisibility(View.GONE);
                pickUpLocationId = pickupLocations.get(0).getLocationId();
                String locationname = pickupLocations.get(0).getLocationName();
                // The single location's name must be non-null here, since equalsIgnoreCase is
                // called on it.
                if (locationname.equalsIgnoreCase("SELLER")) {
                    locationname = pickupLocations.get(0).getSellerName();
                }
                tv.setText("Pickup Location: " + locationname);
            } else {
                // Preselects the first id so that a payment made before any spinner callback still
                // sends a pickup location.
                pickUpLocationId = pickupLocations.get(0).getLocationId();
                tv.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                llSpinnerLayout.setVisibility(View.VISIBLE);
                spinner.setAdapter(new PickUpLocationSpinnerAdapter(getActivity(), pickupLocations));
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String mallname = "";
                        if (AppUtil.isValidString(pickupLocations.get(position).getLocationName())) {
                            mallname = pickupLocations.get(position).getLocationName();
                        }
                        if (mallname.equalsIgnoreCase("SELLER")) {
                            mallname = "";
                        }

                        String address1 = "";
                        if (AppUtil.isValidString(pickupLocations.get(position).getAddress1())) {
                            address1 = address1 + pickupLocations.get(position).getAddress1();
                        }

                        String city = "";
                        if (AppUtil.isValidString(pickupLocations.get(position).getCity())) {
                            city = address1 + " " + pickupLocations.get(position).getCity();
                        } else city = address1;
                        mallname = mallname + " " + city;

                        pickUpLocationId = pickupLocations.get(position).getLocationId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                spinner.setSelected(false);
                // A tap on the label opens the spinner's dropdown.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spinner.performClick();
                    }
                });
            }
        } else {
            tv.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            llSpinnerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Wallet mode: shows the PAY&GO tick and hides the billing info, the credit card row and its
     * tick.
     */
    private void selectPayNGo() {
        isFromWallet = true;
        llPayNGo.setVisibility(View.VISIBLE);
        ivPayNGoTick.setVisibility(View.VISIBLE);
        llBillingInfo.setVisibility(View.INVISIBLE);
        llCreditCard.setVisibility(View.INVISIBLE);
        ivCreditCardTick.setVisibility(View.INVISIBLE);
    }


    /**
     * Card mode: hides the PAY&GO tick, shows the billing and card entry, and removes the credit
     * card row from the layout; the credit card tick is left as it was.
     */
    private void selectCreditCard() {
        isFromWallet = false;
        ivPayNGoTick.setVisibility(View.INVISIBLE);
        llBillingInfo.setVisibility(View.VISIBLE);
        llCreditCard.setVisibility(View.GONE);
    }

    @Override
    public void onSlideComplete() {
        checkBalanceForOrder(parser.getOrderReview().getWalletBalance());
    }

}
