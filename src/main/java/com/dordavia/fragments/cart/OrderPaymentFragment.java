/*
 * Runs the checkout screen. It loads the secure-checkout data from the server or from
 * LocalManager's cache, shows the order summary with the current billing address and card, and
 * places the order when the slide gesture completes. The checkout response is cached in
 * LocalManager and read back by most methods, so handleCheckoutResponse stores it before
 * saveDefaultPaymentInfo and populateCheckout run, and the success path takes the order id from it
 * before clearing it. The wallet balance decides between paying wholly from the wallet with no
 * CVV, or by card after a CVV prompt with an optional wallet amount. After a successful order the
 * review questions are fetched and the review screen is opened.
 */
package com.dordavia.fragments.cart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dordavia.malls.R;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.OrderItems;
import com.dordavia.customui.SlidingAnim;
import com.dordavia.customui.SlidingAnimListener;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.data_objects.secure_checkout.OrderPlacedResponse;
import com.dordavia.data_objects.secure_checkout.OrderSummary;
import com.dordavia.data_objects.secure_checkout.SecureCheckout;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.review.ReviewFragment;
import com.dordavia.fragments.review.ReviewQuestionResponse;
import com.dordavia.fragments.settings.pay_n_go.WalletSettingFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_GetReviewQuestions;
import com.dordavia.requestbody.Request_MygoferPlaceOrder;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.Crash;
import com.dordavia.util.UiUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Listens for clicks on the secure-checkout icon, the billing and card rows, the wallet and card
 * sections, the place-order button and the wallet-preference link, and for the slide gesture that
 * triggers payment.
 */
public class OrderPaymentFragment extends BaseFragment implements View.OnClickListener, SlidingAnimListener {

    private static final String TAG = "OrderPaymentFragment";
    private LinearLayout llCardInfo, llBillingAdd, llOrderItemContainer, llFooter, llOrderItems,
            llMainLayout;
    private Button btnPayment;
    private TextView tvCardDetails, tvBillingAdd, tvTotalPrice, tvHeader;
    /**
     * Plain number text from the Promo_Discount argument; "5" is shown as "-$5.00". It appears
     * only on the original-total branch of renderSummary.
     */
    private String promoDiscount;
    private ImageView secureCheckout;
    private TextView tvWalletBalance;
    // Partial Payment
    private CheckBox cbPartialPayment;
    private TextView tvPartialPayment;
    private LinearLayout llPartialPayment;

    private ImageView ivSlidingImage;

    private View mRootView;
    private LinearLayout llLoading;
    /**
     * Last getPayngoEnabled value seen by updatePayNGoVisibility.
     */
    private boolean payNGoFlag;

    /**
     * Text form of the checkout's wallet balance. It is set in populateCheckout, normalised by
     * updateWalletBalance, parsed by updatePartialPayment and proceedWithPayment, and sent as the
     * wallet amount when an order is placed.
     */
    private String walletBalance;

    // switch between credit card and pay n go section
    private ImageView ivCreditCardTick;
    private ImageView ivPayNGoTick;
    private LinearLayout llPayNGo;
    private LinearLayout llCreditCard;
    private LinearLayout llBillingInfo;
    /**
     * Read by ShareOptionDismissListener together with linkToShare and put into the share result
     * intent.
     */
    String socialMediaMsg = "Have the local mall in the palm of your hand. Shop all your favorite stores at once, with the ease of consolidated 1-spot pickup or home delivery! - #ShopLocalApp\u2122";
    String linkToShare = "";
    /**
     * Picks the section that initPaymentViews shows first; showWalletPayment and
     * showCreditCardPayment keep it in step with the section shown.
     */
    private boolean isFromWallet = true;
    private String json = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        setScreenName("Order and Payment");
        mRootView = inflater.inflate(R.layout.order_payment_view, container, false);
        // Reports entry through Crash, then hides the cart button; the host must be a
        // NoDrawerActivity or the cast throws ClassCastException.
        Crash.reportClassError(OrderPaymentFragment.class, "user has entered order payment screen");
        ((NoDrawerActivity) getActivity()).hideCartButton();
        AddFragments.rootFragmentTag = this.getClass().getSimpleName();
        Bundle bundle = getArguments();
        if (bundle != null) {
            promoDiscount = bundle.getString("Promo_Discount");
        }
        // The views must exist before populateCheckout writes into them.
        initViews();
        // Fetch Secure Checkout, or show the one already loaded
        if(LocalManager.getInstance().getSecureCheckOutParser() == null) {
            // The cache is null on first entry and after the billing-row, wallet-preference or
            // successful-order paths clear it, so those cases trigger a fresh network fetch.
            fetchSecureCheckout();
        } else {
            // Reuses the cached checkout with no network call.
            populateCheckout(LocalManager.getInstance().getSecureCheckOutParser());
        }
        UiUtil.setActivityTitle(getActivity(), "Order and Payment");
        return mRootView;
    }

    /**
     * Posts an empty Request_Basic as JSON to /MgSecureCheckout and shows the busy indicator until
     * handleCheckoutResponse clears it. The tag string is the same one onResume compares with
     * getCurrentApi to cancel or repeat this fetch after a login.
     */
    private void fetchSecureCheckout() {

        Request_Basic request = new Request_Basic();
        String json = new Gson().toJson(request);

        HelperVolley.callApiWithJson(getActivity(), HelperVolley
                .buildApiUri("/MgSecureCheckout").toString(),
                "MgSecureCheckout", createCheckoutListener(), json,
                SecureCheckout.class);
        UiUtil.setBusy(getActivity(), true);
    }

    /**
     * Fills every section from one checkout: summary rows, the billing address and card held in
     * LocalManager, the partial-payment state and the wallet section's visibility. With a null
     * checkout walletBalance keeps its old value and renderSummary shows the error text.
     * updatePartialPayment's lookup then throws inside its try, so nothing else changes.
     */
    private void populateCheckout(SecureCheckout secureCheckoutParser) {
        if (secureCheckoutParser != null) {
            // Converted to text by concatenation; updateWalletBalance, updatePartialPayment and
            // proceedWithPayment work on this text.
            walletBalance = secureCheckoutParser.getWalletBalance() + "";
        }
        renderSummary(secureCheckoutParser);
        showBillingAddress(LocalManager.getInstance().getCurrentBillingAddress());
        showCardDetails(LocalManager.getInstance().getCurrentCardDetails());
        UiUtil.setBusy(getActivity(), false);
        updatePartialPayment();
        updatePayNGoVisibility(secureCheckoutParser);
    }

    /**
     * Chooses the billing address and card that LocalManager treats as current. Each section
     * lookup sits in its own try, so a missing branch of the response only logs and skips that
     * step. Saved credit cards are read from LocalManager's cached checkout rather than from the
     * argument, so the caller must cache the response first.
     */
    private void saveDefaultPaymentInfo(SecureCheckout secureCheckoutParser) {
        List<SavedCreditCard> paymentList = new ArrayList<SavedCreditCard>();

        // Save default billing address
        try {
            // The first billing address becomes current; an empty list or a missing billing
            // section clears the current address.
            if (secureCheckoutParser.getBillingSection() != null
                    && secureCheckoutParser.getBillingSection().getPaymentMethod().getBillingAddressDetails()
                            .getBillingAddress().size() > 0) {
                LocalManager.getInstance().setCurrentBillingAddress(
                        secureCheckoutParser.getBillingSection().getPaymentMethod()
                                .getBillingAddressDetails().getBillingAddress().get(0));
            } else {
                LocalManager.getInstance().setCurrentBillingAddress(null);
            }
        } catch (NullPointerException e) {
            UiUtil.logDebug("Secure checkout",
                    "Data not loaded properly. Please check Billing Info in Settings");
        }

        try {
            // Credit cards are gathered only when the response has a selected card, and only cards
            // with a non-empty PI id and expiry year; a card missing its expiry year is left out.
            if (secureCheckoutParser.getBillingSection() != null
                    && secureCheckoutParser.getBillingSection().getPaymentMethod().getCreditCardPaymentDetails()
                            .getSelectedCreditCard() != null) {
                for (SavedCreditCard card : LocalManager.getInstance().getSecureCheckOutParser()
                        .getBillingSection().getPaymentMethod().getCreditCardPaymentDetails().getSavedCreditCard().getSavedCreditCardDetails()) {
                    if (card != null && AppUtil.isValidString(card.getPIId())
                            && AppUtil.isValidString(card.getExpiryYear())) {
                        paymentList.add(card);
                    }
                }
            }
        } catch (NullPointerException e) {
            UiUtil.logDebug("Secure checkout",
                    "Data not loaded properly. Please check Billing Info in Settings");
        }

        try {
            // The second saved-card group is appended as it is, with no filtering.
            if (secureCheckoutParser.getBillingSection().getPaymentMethod().getSearsCardPaymentDetails()
                    .getSavedSearsCard().getSavedSearsCardDetails().size() > 0) {
                paymentList.addAll(secureCheckoutParser.getBillingSection().getPaymentMethod()
                        .getSearsCardPaymentDetails().getSavedSearsCard().getSavedSearsCardDetails());
            }
        } catch (NullPointerException e) {
            UiUtil.logDebug("Secure checkout",
                    "Data not loaded properly. Please check Billing Info in Settings");
        }

        // Prefers the collected card that isSameCard matches with the selected card, otherwise the
        // first collected card. With cards [A, B] and B selected, B becomes current; with no
        // match, A does. An empty list clears the current card, and a failure while comparing one
        // card is printed before the loop moves on.
        if (paymentList.size() > 0) {
            boolean found = false;
            for (SavedCreditCard card : paymentList) {
                try {
                    if (secureCheckoutParser.getBillingSection().getPaymentMethod().getCreditCardPaymentDetails()
                            .getSelectedCreditCard() != null
                            && card.isSameCard(secureCheckoutParser.getBillingSection()
                                    .getPaymentMethod().getCreditCardPaymentDetails().getSelectedCreditCard())) {
                        LocalManager.getInstance().setCurrentCardDetails(card);
                        found = true;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!found) {
                LocalManager.getInstance().setCurrentCardDetails(paymentList.get(0));
            }
        } else {
            LocalManager.getInstance().setCurrentCardDetails(null);
        }
    }

    /**
     * Binds the view fields and listeners; it must run before any populate or render method,
     * because they all write to these fields.
     */
    private void initViews() {
        // The partial-payment row starts visible; updatePayNGoVisibility hides it once a checkout
        // reports the wallet as disabled.
        mRootView.findViewById(R.id.ll_partial_payment).setVisibility(
                View.VISIBLE);

        secureCheckout = (ImageView) mRootView.findViewById(R.id.iv_secure_checkout);
        secureCheckout.setOnClickListener(this);
        llPartialPayment = (LinearLayout) mRootView.findViewById(R.id.ll_partial_payment);
        cbPartialPayment = (CheckBox) mRootView.findViewById(R.id.cb_partial_payment);
        tvPartialPayment = (TextView) mRootView.findViewById(R.id.tv_partial_payment);
        // Checking recomputes the split through updatePartialPayment; unchecking switches straight
        // to card payment. Android fires this only when the checked state changes, so the
        // setChecked(true) inside updatePartialPayment re-enters it at most once.
        cbPartialPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvPartialPayment.setTextColor(getResources().getColor(
                            R.color.green_color));
                    updatePartialPayment();
                } else {
                    tvPartialPayment.setTextColor(getResources().getColor(
                            R.color.text_gray));
                    showCreditCardPayment();
                }
            }
        });
        btnPayment = (Button) mRootView.findViewById(R.id.btn_place_order);
        btnPayment.setOnClickListener(this);
        llOrderItemContainer = (LinearLayout) mRootView.findViewById(R.id.ll_order_item_container);
        tvTotalPrice = (TextView) mRootView.findViewById(R.id.tv_total_price);
        tvHeader = (TextView) mRootView.findViewById(R.id.tv_header);
        llFooter = (LinearLayout) mRootView.findViewById(R.id.ll_footer);
        llOrderItems = (LinearLayout) mRootView.findViewById(R.id.ll_order_items);

        Bundle bundle = getArguments();

        // The loading overlay is hidden and the main layout shown from the start; showError later
        // swaps the main layout for the error text.
        llLoading = (LinearLayout) mRootView.findViewById(R.id.ll_loading);
        llLoading.setVisibility(View.GONE);
        llMainLayout = (LinearLayout) mRootView.findViewById(R.id.ll_main_layout);
        llMainLayout.setVisibility(View.VISIBLE);

        initPaymentViews(bundle);
        initSlidingAnim();
    }

    /**
     * Sets placeholder texts that showBillingAddress and showCardDetails replace once data is
     * loaded, and shows the section chosen by isFromWallet.
     */
    private void initPaymentViews(Bundle bundle) {
        tvCardDetails = (TextView) mRootView.findViewById(R.id.tv_credit_card_details);
        tvCardDetails.setText("Click to enter card info");

        tvBillingAdd = (TextView) mRootView.findViewById(R.id.tv_billing_address);
        tvBillingAdd.setText("Click to enter billing address");

        llCardInfo = (LinearLayout) mRootView.findViewById(R.id.ll_card_info);
        llBillingAdd = (LinearLayout) mRootView.findViewById(R.id.ll_billing_address);

        llBillingAdd.setOnClickListener(this);
        llCardInfo.setOnClickListener(this);

        llPayNGo = (LinearLayout) mRootView.findViewById(R.id.ll_pay_n_go);
        llPayNGo.setOnClickListener(this);
        llCreditCard = (LinearLayout) mRootView.findViewById(R.id.ll_credit_card);
        llCreditCard.setOnClickListener(this);
        llCreditCard.setVisibility(View.VISIBLE);
        ivCreditCardTick = (ImageView) mRootView.findViewById(R.id.iv_credit_card_tick);
        ivPayNGoTick = (ImageView) mRootView.findViewById(R.id.iv_pay_n_go_tick);
        ivCreditCardTick.setVisibility(View.INVISIBLE);
        ivPayNGoTick.setVisibility(View.INVISIBLE);
        llBillingInfo = (LinearLayout) mRootView.findViewById(R.id.ll_billing_info);
        tvWalletBalance = (TextView) mRootView.findViewById(R.id.tv_wallet_balance);

        ((TextView) mRootView.findViewById(R.id.tv_edit_wallet_preference))
                .setOnClickListener(this);

        if (isFromWallet) {
            showWalletPayment();
        } else {
            showCreditCardPayment();
        }

        // When opened from settings with ISFROMSETTING true, the screen only manages billing info,
        // so order items, footer, wallet and card sections are hidden.
        if (bundle != null && bundle.getBoolean("ISFROMSETTING")) {
            showBillingOnlyLayout();
        }
    }

    /**
     * Later calls such as updatePayNGoVisibility or showWalletPayment can make the wallet section
     * visible again.
     */
    private void showBillingOnlyLayout() {
        tvHeader.setText("Billing Info");
        llOrderItems.setVisibility(View.GONE);
        llFooter.setVisibility(View.GONE);
        llPayNGo.setVisibility(View.GONE);
        llCreditCard.setVisibility(View.GONE);

    }

    /**
     * Rebuilds one row for each line item whose part name passes isPresent; a null or empty list
     * leaves the container untouched. Quantity must parse as an integer.
     */
    private void addOrderItems(List<OrderItemsBean> listOrderItems) {
        if (listOrderItems != null && listOrderItems.size() > 0) {
            llOrderItemContainer.removeAllViews();
            for (OrderItemsBean orderItems : listOrderItems) {
                if (isPresent(orderItems.getPartName())) {
                    OrderItems orderListItem = new OrderItems(getActivity());

                    // With a line total, the name gets the unit price and quantity and the row
                    // shows the total. Price "4.00", quantity "3" and total "12" give "Name
                    // ($4.00X 3)" and "$12.00"; quantity 1 adds no suffix.
                    if (AppUtil.isValidString(orderItems.getRegularPriceTotal())) {
                        String units="";
                        if(Integer.parseInt(orderItems.getQuantity())>1)
                            units = " ($" +orderItems.getRegularPrice() + "X " +orderItems.getQuantity()+ ")";

                        // Html.fromHtml(...).toString() turns markup and entities in the part name
                        // into plain text.
                        orderListItem.setOrderName(Html.fromHtml(orderItems.getPartName()+units).toString());
                        try {
                            // A total that is not a number is logged, and the row keeps no price.
                            String unitPrice = String.format("%.2f", Float.parseFloat(orderItems.getRegularPriceTotal()));
                            orderListItem.setOrderPrice("$" + unitPrice);
                        } catch (Exception e) {
                            Log.e(TAG, "error! " + e.getMessage());
                        }
                    } else {
                        // Without a line total, quantity "3" gives "Name (X 3)", and the row shows
                        // the regular price to two decimals.
                        String units="";
                        if(Integer.parseInt(orderItems.getQuantity())>1)
                            units = " (X " + orderItems.getQuantity() + ")";

                        orderListItem.setOrderName(Html.fromHtml(orderItems.getPartName()+units).toString());
                        try {
                            String totalPrice = String.format("%.2f", Float.parseFloat(orderItems.getRegularPrice()));
                            orderListItem.setOrderPrice("$" + totalPrice);
                        } catch (Exception e) {
                            Log.e(TAG, "error! " + e.getMessage());
                        }
                    }

                    llOrderItemContainer.addView(orderListItem);
                }
            }
        }
    }

    /**
     * Builds the price breakdown below the line items and sets the payable total. With no checkout
     * or no order summary it shows the error text and returns. Any row whose value fails isPresent
     * is left out.
     */
    private void renderSummary(SecureCheckout secureCheckoutResponse) {
        if (secureCheckoutResponse == null
                || secureCheckoutResponse.getOrderSummary() == null) {
            showError("Something went wrong, Please try again after sometime");
            return;
        }

        OrderSummary summary = secureCheckoutResponse.getOrderSummary();
        // Cleared here as well because addOrderItems clears only when it has items, so an empty
        // item list still starts from an empty container.
        llOrderItemContainer.removeAllViews();

        // Order line items
        addOrderItems(secureCheckoutResponse.getListOrderItemsBean());

        // Fulfillment Type
        String fulfillmentType = "";
        // The first item's fulfillment id decides between the delivery fee and the pickup fee for
        // the whole order.
        if (secureCheckoutResponse.getListOrderItemsBean() != null
                && secureCheckoutResponse.getListOrderItemsBean().size() > 0) {
            fulfillmentType = secureCheckoutResponse
                    .getListOrderItemsBean().get(0).getFulfillmentId();
        }
        // calculate Payments

        View view = new View(getActivity());
        // One-pixel black divider between the items and the totals.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        view.setBackgroundColor(getResources().getColor(R.color.black));
        llOrderItemContainer.addView(view, params);

        // With an original total, the subtotal comes from it and the promo discount argument is
        // shown. Otherwise the item subtotal is used and no promo row appears. A referral bonus of
        // "$0.00" is hidden on both branches.
        if (isPresent(secureCheckoutResponse.getOriginalTotalPrice())) {

            if (isPresent(secureCheckoutResponse.getOriginalTotalPrice())) {
                OrderItems subTotal = new OrderItems(getActivity());
                subTotal.setOrderName("Sub total");
                subTotal.setOrderPrice(secureCheckoutResponse.getOriginalTotalPrice());
                llOrderItemContainer.addView(subTotal);
            }
            if (isPresent(summary.getReferralBonus())
                    && !summary.getReferralBonus().equalsIgnoreCase("$0.00")) {
                OrderItems referralBonus = new OrderItems(getActivity());
                referralBonus.setOrderName("Referral Bonus");
                referralBonus.setOrderPrice(summary.getReferralBonus());
                llOrderItemContainer.addView(referralBonus);
            }
            if (isPresent(promoDiscount)) {
                OrderItems orderItems = new OrderItems(getActivity());
                orderItems.setOrderName("Promo Discount");
                // Promo "5" formats as "-$5.00" and "2.5" as "-$2.50".
                DecimalFormat df = new DecimalFormat(
                        "0.00");
                orderItems.setOrderPrice("-$"
                        + df.format(Double.parseDouble(promoDiscount)) + "");
                llOrderItemContainer.addView(orderItems);
            }
        } else {
            if (isPresent(summary.getItemSubtotal())) {
                OrderItems subTotal = new OrderItems(getActivity());
                subTotal.setOrderName("Sub total");
                subTotal.setOrderPrice(summary.getItemSubtotal());
                llOrderItemContainer.addView(subTotal);
            }
            if (isPresent(summary.getReferralBonus())
                    && !summary.getReferralBonus().equalsIgnoreCase("$0.00")) {
                OrderItems referralBonus = new OrderItems(getActivity());
                referralBonus.setOrderName("Referral Bonus");
                referralBonus.setOrderPrice(summary.getReferralBonus());
                llOrderItemContainer.addView(referralBonus);
            }
        }

        if (isPresent(summary.getSalesTax())) {
            OrderItems salesTax = new OrderItems(getActivity());
            salesTax.setOrderName("Tax");
            salesTax.setOrderPrice(summary.getSalesTax());
            llOrderItemContainer.addView(salesTax);
        }

        // The recycle fee is shown only when the summary flags it as applicable and also has a
        // value.
        if (summary.getRecycleFeeApplicable() && isPresent(summary.getRecycleFee())) {
            OrderItems recycleTax = new OrderItems(getActivity());
            recycleTax.setOrderName("Recycle Tax");
            recycleTax.setOrderPrice(summary.getRecycleFee());
            llOrderItemContainer.addView(recycleTax);
        }

        // The delivery fee is shown only for "DLV" orders, in any case. A plain number such as
        // "3.5" becomes "$3.50", and text that does not parse, such as "$3.50", is used as it is.
        // Either way, a row reading "$0.00" is not added.
        if (fulfillmentType != null && isPresent(summary.getDeliveryFee())
                && fulfillmentType.equalsIgnoreCase("DLV")) {
            OrderItems delivery = new OrderItems(getActivity());
            delivery.setOrderName("Delivery Fee");
            try {
                DecimalFormat df = new DecimalFormat(
                        "0.00");
                delivery.setOrderPrice("$" + df.format(Double.parseDouble(summary.getDeliveryFee())));
            } catch (Exception e) {
                delivery.setOrderPrice(summary.getDeliveryFee());
            }
            if (!delivery.getPriceText().equalsIgnoreCase("$0.00"))
                llOrderItemContainer.addView(delivery);
        }

        // The pickup fee is shown for every other fulfillment id, with the same formatting and
        // zero rule; the empty id used when there are no items also lands here.
        if (fulfillmentType != null && isPresent(summary.getPickupFee())
                && !fulfillmentType.equalsIgnoreCase("DLV")) {
            OrderItems pickup = new OrderItems(getActivity());
            pickup.setOrderName("Pickup Fee");
            try {
                DecimalFormat df = new DecimalFormat(
                        "0.00");
                pickup.setOrderPrice("$" + df.format(Double.parseDouble(summary.getPickupFee())));
            } catch (Exception e) {
                pickup.setOrderPrice(summary.getPickupFee());

            }
            if (!pickup.getPriceText().equalsIgnoreCase("$0.00"))
                llOrderItemContainer.addView(pickup);
        }

        if (isPresent(summary.getAssociateDiscount())) {
            OrderItems associateDiscount = new OrderItems(getActivity());
            associateDiscount.setOrderName("Associate Discount");
            associateDiscount.setOrderPrice(summary.getAssociateDiscount());
            llOrderItemContainer.addView(associateDiscount);
        }

        // This displayed total is parsed again by the place-order success handler for purchase
        // tracking.
        if (isPresent(summary.getPayOnlineTotal())) {
            tvTotalPrice.setText(summary.getPayOnlineTotal());
        }

        // populateCheckout set walletBalance from this same non-null checkout, so
        // updateWalletBalance receives a non-null string.
        if (secureCheckoutResponse != null) {
            updateWalletBalance();
        }
        // Hides any earlier error text and shows the main layout again, undoing showError.
        llLoading.setVisibility(View.GONE);
        ((TextView) mRootView.findViewById(R.id.tv_no_data_found))
                .setVisibility(View.GONE);
        llMainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the main layout with the message; renderSummary reverses this on its next
     * successful run.
     */
    private void showError(String errorMessage) {
        TextView tvNoDataFound = (TextView) mRootView.findViewById(R.id.tv_no_data_found);
        tvNoDataFound.setText(errorMessage);
        tvNoDataFound.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
        llMainLayout.setVisibility(View.GONE);
    }

    private void showBillingAddress(BillingAddress billingAdd) {
        if (billingAdd != null) {
            String address = "";
            String fullName = "";
            if (isPresent(billingAdd.getFirstName())) {
                fullName = billingAdd.getFirstName() + "\n";
                address = fullName;
            }
            if (isPresent(billingAdd.getAddressLine1())) {
                address = billingAdd.getAddressLine1();
            }
            if (isPresent(billingAdd.getCity())) {
                address += ", " + billingAdd.getCity();
            }
            if (isPresent(billingAdd.getState())) {
                address += ", " + billingAdd.getState();
            }
            if (isPresent(billingAdd.getZipCode())) {
                address += ", " + billingAdd.getZipCode();
            }
            // isPresent of an empty string is false, so the else branch sets the text without a
            // trailing newline.
            if (isPresent("")) {
                address += "\n";
                tvBillingAdd.setText(address);
            } else {
                tvBillingAdd.setText(address);
            }
            tvBillingAdd.setVisibility(View.VISIBLE);
        } else {
            tvBillingAdd.setText("Click to enter billing address");
            tvBillingAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false for null, for the text "null" in any case, and for blank text. "NULL" and "  "
     * are rejected, while "$0.00" passes.
     */
    private boolean isPresent(String billing) {
        return billing != null && !billing.equalsIgnoreCase("null") && !billing.trim().equalsIgnoreCase("");
    }

    /**
     * Shows the card type and account number joined by a space. A card without a type leaves the
     * current text unchanged, and a null card shows the entry prompt.
     */
    private void showCardDetails(CreditCard creditCard) {
        if (creditCard != null) {
            if (isPresent(creditCard.getCardType())) {
                tvCardDetails.setText(creditCard.getCardType() + " "
                        + creditCard.getAccountNumber());
                tvCardDetails.setVisibility(View.VISIBLE);
            }
        } else {
            tvCardDetails.setText("Click to enter card details");
            tvCardDetails.setVisibility(View.VISIBLE);
            llCardInfo.setOnClickListener(this);
        }
    }

    /**
     * Success callback for the checkout request. A parseable response code equal to ITEMDETELTED
     * or FAILURE shows a dialog that leads back and leaves the cache untouched; anything else,
     * including a missing status, is cached and rendered. A null response takes that same path:
     * each lookup in saveDefaultPaymentInfo throws a caught NullPointerException, the current card
     * is cleared, and renderSummary shows the error text.
     */
    private Response.Listener<SecureCheckout> createCheckoutListener() {
        return new Response.Listener<SecureCheckout>() {
            @Override
            public void onResponse(SecureCheckout response) {
                handleCheckoutResponse(response);
            }

            public void handleCheckoutResponse(SecureCheckout response) {
                UiUtil.setBusy(getActivity(), false);

                if(response!=null && response.getStatusData()!=null && AppUtil.isValidString(response.getStatusData().getResponseCode())){
                    int errorCode = Integer.valueOf(response.getStatusData().getResponseCode());
                    if(errorCode == ErrorMapping.ITEMDETELTED.getCode()){
                        // Show Cart Item Deleted
                        if(AppUtil.isValidString(response.getStatusData().getRespMessage())){
                            showErrorDialog("Item deleted",response.getStatusData().getRespMessage());
                        }else{
                            showErrorDialog("Item deleted","Item deleted during secure checkout.");
                        }
                        return;
                    }else if(errorCode == ErrorMapping.FAILURE.getCode()){
                        if(AppUtil.isValidString(response.getStatusData().getRespMessage())){
                            showErrorDialog("Error",response.getStatusData().getRespMessage());
                        }else{
                            showErrorDialog("Error","Something wrong");
                        }
                        return;
                    }
                }
                // Caching must come before saveDefaultPaymentInfo, which reads the saved credit
                // cards back from LocalManager.
                LocalManager.getInstance().setSecureCheckOutParser(response);
                saveDefaultPaymentInfo(response);
                populateCheckout(response);
                updatePayNGoVisibility(response);
                new CartItemNumberHandler(getActivity()).requestCartCount();
            }

        };
    }

    /**
     * Shows or hides both the wallet section and the partial-payment row from getPayngoEnabled; a
     * null checkout changes nothing and keeps the last state.
     */
    private void updatePayNGoVisibility(SecureCheckout secureCheckoutResponse) {
        if (secureCheckoutResponse != null) {
            payNGoFlag = secureCheckoutResponse.getPayngoEnabled();
            if (!payNGoFlag) {
                llPartialPayment.setVisibility(View.GONE);
                llPayNGo.setVisibility(View.GONE);
            } else {
                llPartialPayment.setVisibility(View.VISIBLE);
                llPayNGo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Not cancelable, so it closes only through its button. On dismissal the multi-cart response
     * is cleared, the cart count is requested again, and the screen goes back.
     */
    private void showErrorDialog(String title, String message) {

        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setNegativeText("OK");
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                LocalManager.getInstance().setResponseViewMultipleCart(null);
                new CartItemNumberHandler(getActivity()).requestCartCount();
                AddFragments.goBack(getActivity());
            }
        });
        dialog.show();
    }

    /**
     * Routes the place-order result. Null shows a service error. A missing status or empty code
     * clears the multi-cart response and calls popBackStackTo(activity, 1). SUCCESS tracks the
     * purchase, starts the review flow and empties the cart. SESSIONEXPIRED opens login, FAILURE
     * shows the message, and any other code goes back like a missing status. Every path except
     * null and success dismisses the progress dialog here.
     */
    private Response.Listener<OrderPlacedResponse> createPlaceOrderListener() {
        return new Response.Listener<OrderPlacedResponse>() {
            @Override
            public void onResponse(OrderPlacedResponse response) {
                handlePlaceOrderResponse(response);
            }

            public void handlePlaceOrderResponse(OrderPlacedResponse response) {
                UiUtil.setBusy(getActivity(), false);

                if (response == null) {
                    Crash.reportClassError(OrderPaymentFragment.class, "placed order response is null");
                    UiUtil.createTwoButtonDialog(getActivity(), "Error",
                            getActivity().getResources().getString(R.string.service_error_message), "OK",
                            null).show();
                    return;
                }
                String json = response.toString();
                Crash.reportClassError(OrderPaymentFragment.class, "placed order response " + json);
                Log.e("Json Response", response.toString());

                if (response.getStatusData() == null) {

                    UiUtil.dismissProgress();
                    LocalManager.getInstance().setResponseViewMultipleCart(null);
                    AddFragments.popBackStackTo(getActivity(), 1);
                    return;
                }

                if (!AppUtil.isValidString(response.getStatusData().getResponseCode())) {
                    UiUtil.dismissProgress();
                    LocalManager.getInstance().setResponseViewMultipleCart(null);
                    AddFragments.popBackStackTo(getActivity(), 1);
                    return;
                }
                int errorCode = Integer.valueOf(response.getStatusData().getResponseCode());

                if (errorCode == ErrorMapping.SUCCESS.getCode()) {
                    // Uses the total text from renderSummary with "$" stripped, so "$42.10" gives
                    // 42.10. A value with a comma such as "1,042.10" fails to parse, and only the
                    // tracking is skipped.
                    String total = tvTotalPrice.getText().toString().replace("$", "");
                    try {
                        double orderTotal = Double.parseDouble(total);
                        AppTrackingWrapper.trackPurchase(getActivity(),
                                orderTotal, response.getOrderDetails().getWcsOrderId());
                    } catch (Exception e) {
                        Log.e(TAG, "error! " + e.getMessage());
                    }

                    // Reads the order id from the cached checkout while it is still set; the cache
                    // is cleared at the end of this branch.
                    fetchReviewQuestions(LocalManager.getInstance().getSecureCheckOutParser().getOrderId());
                    LocalManager.getInstance().setNumItemsInCart(0);
                    new CartItemNumberHandler(getActivity()).updateCartCount(
                            String.valueOf(0));
                    // Clearing the cache makes the next onCreateView fetch a fresh checkout.
                    LocalManager.getInstance().setSecureCheckOutParser(null);
                } else if (Integer.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED
                        .getCode() && getActivity() != null) {
                    // Reached only with a live activity, which must be a TabPagerSetupActivity for
                    // the login cast.
                    UiUtil.dismissProgress();
                    ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                } else if (Integer.valueOf(response.getStatusData().getResponseCode()) == ErrorMapping.FAILURE.getCode()) {
                    UiUtil.dismissProgress();
                    if (AppUtil.isValidString(response.getStatusData().getResponseMessage())) {
                        showOrderResultDialog(response.getStatusData().getResponseMessage());
                    }
                } else {

                    UiUtil.dismissProgress();
                    LocalManager.getInstance().setResponseViewMultipleCart(null);
                    AddFragments.popBackStackTo(getActivity(), 1);
                }
            }
        };
    }

    /**
     * Titles the dialog "Success" only when "success" occurs after the first character of the
     * message, case-sensitively. "Order placed successfully" qualifies, but "success" at index 0
     * or "Success" does not. Only the success case gets a positive action, which goes back through
     * popBackStackTo, zeroes the cart count and closes the dialog.
     */
    private void showOrderResultDialog(String message) {
        final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());

        if (message.indexOf("success") > 0) {
            dialog.setTitle("Success");
            dialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddFragments.popBackStackTo(getActivity(), 1);
                    LocalManager.getInstance().setNumItemsInCart(0);
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setTitle("Error");
        }
        dialog.setMessage(message);
        dialog.setNegativeText("OK");
        dialog.show();
    }

    /**
     * Handles taps on the secure-checkout icon, the billing row, the card row and the
     * wallet-preference link; taps on the other registered views match no case.
     */
    @Override
    public void onClick(View v) {
        LocalManager manager = LocalManager.getInstance();
        switch (v.getId()) {
            case R.id.iv_secure_checkout:
                showSecureCheckoutDialog();
                break;
            case R.id.ll_billing_address:
                // With a cached, non-empty address list, that list is passed to the address
                // screen. Otherwise the cache is cleared, so the next onCreateView fetches again,
                // and the screen opens with no list. setAddressRO(true) is set either way.
                if (manager.getSecureCheckOutParser() != null
                        && manager.getSecureCheckOutParser().getBillingSection() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod()
                                .getBillingAddressDetails() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod()
                                .getBillingAddressDetails().getBillingAddress() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod()
                                .getBillingAddressDetails().getBillingAddress().size() > 0) {

                    LocalManager.getInstance().setAddressRO(true);
                    AddFragments.showBillingAddresses(getActivity(), LocalManager.getInstance()
                            .getSecureCheckOutParser().getBillingSection().getPaymentMethod()
                            .getBillingAddressDetails().getBillingAddress(), false);
                } else {
                    LocalManager.getInstance().setSecureCheckOutParser(null);
                    LocalManager.getInstance().setAddressRO(true);
                    AddFragments.showBillingAddresses(getActivity(), null, false);
                }
                break;
            case R.id.ll_card_info:
                // Builds the card list for the picker: saved credit cards with a non-empty PI id
                // and expiry year, then the second saved-card group unfiltered. Unlike
                // saveDefaultPaymentInfo, credit cards are listed even when no card is selected.
                List<CreditCard> paymentList = new ArrayList<CreditCard>();

                // Adding credit Cards
                if (manager.getSecureCheckOutParser() != null && manager.getSecureCheckOutParser() != null
                        && manager.getSecureCheckOutParser().getBillingSection() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod()
                                .getCreditCardPaymentDetails() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod()
                                .getCreditCardPaymentDetails().getSavedCreditCard() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod()
                                .getCreditCardPaymentDetails().getSavedCreditCard().getSavedCreditCardDetails() != null
                        && manager.getSecureCheckOutParser().getBillingSection().getPaymentMethod()
                                .getCreditCardPaymentDetails().getSavedCreditCard().getSavedCreditCardDetails().size() > 0) {
                    for (CreditCard card : LocalManager.getInstance().getSecureCheckOutParser()
                            .getBillingSection().getPaymentMethod().getCreditCardPaymentDetails().getSavedCreditCard().getSavedCreditCardDetails()) {
                        if (card != null && AppUtil.isValidString(card.getPIId())
                                && AppUtil.isValidString(card.getExpiryYear())) {
                            paymentList.add(card);
                        }
                    }
                }

                // Adding Gift Cards
                try {
                    // A missing link in this chain throws inside the try and is logged, and the
                    // list keeps only the credit cards.
                    if (LocalManager.getInstance().getSecureCheckOutParser() != null
                            && LocalManager.getInstance().getSecureCheckOutParser().getBillingSection() != null
                            && LocalManager.getInstance().getSecureCheckOutParser().getBillingSection()
                            .getPaymentMethod().getSearsCardPaymentDetails().getSavedSearsCard().getSavedSearsCardDetails() != null) {
                        paymentList.addAll(LocalManager.getInstance().getSecureCheckOutParser()
                                .getBillingSection().getPaymentMethod().getSearsCardPaymentDetails()
                                .getSavedSearsCard().getSavedSearsCardDetails());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error! " + e.getMessage());
                }

                // The picker opens only with a cached checkout, since it needs that checkout's
                // profile order id and user id; without one the tap does nothing.
                if (manager.getSecureCheckOutParser() != null) {
                    LocalManager.getInstance().setCreditCardRO(true);
                    AddFragments.showCreditCards(getActivity(), paymentList,
                            manager.getSecureCheckOutParser().getProfileOrderId(), manager
                                    .getSecureCheckOutParser().getUserId());
                }

                break;

            case R.id.tv_edit_wallet_preference:
                // Cleared so the checkout is fetched again when this view is next created after
                // the wallet settings.
                LocalManager.getInstance().setSecureCheckOutParser(null);
                AddFragments.addFragmentToActivity(getActivity(), null,
                        WalletSettingFragment.class);
                break;
        }
    }

    private void showSecureCheckoutDialog() {

        SecureCheckoutDialog secureDialog = new SecureCheckoutDialog(
                getActivity());
        secureDialog.show();
    }

    /**
     * Prompts for the CVV with numeric input, and only a dismissal with result 2 continues. An
     * empty entry, or one that fails AppUtil.startsWithDigits, shows a short toast and places
     * nothing. The listener is attached right after show() on the UI thread, before the user can
     * dismiss the dialog.
     */
    private void showCvvDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle("Enter CVV");
        dialog.setMessage("Please Enter your credit card security code(CVV)");
        dialog.showInput("Enter CVV");
        dialog.setNumberMode();
        dialog.setPositiveText("Cancel");
        dialog.setNegativeText("Pay");
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TwoButtonDialog dialog = (TwoButtonDialog) dialogInterface;
                if (dialog.getResult() == 2) {
                    if (!dialog.getInputText().equalsIgnoreCase("")) {
                        boolean isValid = AppUtil
                                .startsWithDigits(dialog.getInputText());
                        if (isValid) {
                            String partialPaymentAmount = "";
                            // A checked partial payment sends the whole wallet balance as the
                            // wallet amount alongside the CVV; unchecked sends an empty string.
                            if (cbPartialPayment.isChecked()) {
                                partialPaymentAmount = walletBalance;
                            } else {
                                partialPaymentAmount = "";
                            }
                            Request_MygoferPlaceOrder placeOrderRequest = new Request_MygoferPlaceOrder(
                                    dialog.getInputText(), partialPaymentAmount);
                            String placeOrderJson = new Gson()
                                    .toJson(placeOrderRequest);
                            placeOrder(placeOrderJson);

                            // Swaps the busy indicator for a non-cancelable progress dialog that
                            // stays until a response path dismisses it.
                            UiUtil.setBusy(getActivity(), false);
                            UiUtil.showProgress(getActivity(), "", "processing..");
                            if (UiUtil.getProgressDialog() != null) {
                                UiUtil.getProgressDialog().setCancelable(false);
                                UiUtil.getProgressDialog().setCanceledOnTouchOutside(false);
                            }
                        } else {
                            // A duration of 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(
                                    getActivity(),
                                    "Please enter proper CVV", 0
                                    ).show();
                        }
                    } else {

                        Toast.makeText(
                                getActivity(),
                                "Need CVV to place order", 0
                                ).show();
                    }
                }

            }
        });
    }

    /**
     * Reports the attempt through Crash and posts the given JSON to the place-order endpoint,
     * handled by createPlaceOrderListener; callers show the progress dialog right after this call.
     */
    private void placeOrder(String json) {
        Crash.reportClassError(OrderPaymentFragment.class, "user has placed order");
        HelperVolley.callApiWithJson(
                getActivity(),
                HelperVolley.buildApiUri("/MygoferPlaceOrder")
                        .toString(),
                        "MygoferPlaceOrder",
                        createPlaceOrderListener(), json,
                        OrderPlacedResponse.class);
    }

    /**
     * Shown by handlePaymentOption when either the current billing address or the current card in
     * LocalManager is null.
     */
    private void showMissingPaymentDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle("Missing Payment Info");
        dialog.setMessage("Please make sure you have both a credit card and billing address selected to continue.");
        dialog.setNegativeText("OK");
        dialog.show();
    }

    /**
     * Reacts to flags that LocalManager holds after the login flow. A cancelled login during the
     * checkout fetch leaves this screen, and a successful one repeats the fetch. Each flag is
     * reset before acting, so it fires once. currentApi must be non-null whenever either flag is
     * set, because a switch on a null String throws NullPointerException.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            int result = -1;
            String currentApi = LocalManager.getInstance().getCurrentApi();
            switch (currentApi) {
                case "MgSecureCheckout":
                    result = 0;
                    break;
            }

            switch (result) {
                case 0:
                    AddFragments.goBack(getActivity());
                    break;
            }
        }
        if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            String currentApi = LocalManager.getInstance().getCurrentApi();
            switch (currentApi) {
                case "MgSecureCheckout":
                    fetchSecureCheckout();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Shows "0.0" and "-2.0" both as 0.00, then renders the balance in bold with the time it was
     * read, for example "Balance $12.5" over "as of today at 03:07 PM". walletBalance must be
     * non-null.
     */
    private void updateWalletBalance() {
        if (walletBalance.equalsIgnoreCase("0.0")
                || walletBalance.equalsIgnoreCase("-2.0")) {
            walletBalance = "0.00";
        }
        if (AppUtil.isValidString(walletBalance)) {
            Spanned spannedBalance = Html
                    .fromHtml("<html><body><samll><b>Balance $"
                            + walletBalance + "</b></small><br/><small>"
                            + "as of today at "+ getCurrentTime() +"</small></body></html>"
                            );
            tvWalletBalance.setText(spannedBalance);
        }
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker in the device locale, for example "09:05 PM".
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Package-private so the listener classes can call it. When the wallet holds money, it enables
     * and checks partial payment and shows the wallet layout if the wallet covers the payable
     * total, else the card layout; with no money it disables the box and shows the card layout.
     * With total "$25.00", wallet "30.0" gives the wallet layout, "10.0" the card layout, and
     * "0.00" a disabled box. A total that fails to parse, such as "$1,025.00" with only "$"
     * stripped, changes nothing; if only the wallet fails, it stays -1 and the box is disabled.
     */
    final void updatePartialPayment() {
        float totalPurchase = -1;
        float walletValue = -1;
        try {
            totalPurchase = Float.parseFloat(LocalManager.getInstance()
                    .getSecureCheckOutParser().getOrderSummary().getPayOnlineTotal().replace("$", ""));
            walletValue = Float.parseFloat(walletBalance.replace("$", ""));
        } catch (Exception e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
        if (totalPurchase != -1) {
            if (walletValue > 0) {
                cbPartialPayment.setEnabled(true);
                // If the box was unchecked, this fires its listener, which runs this method once
                // more; the box is then already checked, so the recursion goes no deeper.
                cbPartialPayment.setChecked(true);
                if (walletValue >= totalPurchase) {
                    showWalletPayment();
                } else {
                    showCreditCardPayment();
                }

            } else {
                cbPartialPayment.setEnabled(false);
                showCreditCardPayment();
            }
        }

    }

    /**
     * Runs when the slide completes. It picks option 0 (wallet only) when partial payment is
     * checked and the wallet covers the total, otherwise option 1 (card). The total strips "$" and
     * commas, so "$1,234.50" becomes 1234.5, and a wallet of "1500.0" with the box checked gives
     * option 0. No cached checkout or summary, or a total that fails to parse, does nothing; a
     * wallet that fails to parse stays -1 and leads to option 1.
     */
    private void proceedWithPayment() {

        if (LocalManager.getInstance().getSecureCheckOutParser() != null
                && LocalManager.getInstance().getSecureCheckOutParser().getOrderSummary() != null) {
            String strTotalPurchase = LocalManager.getInstance()
                    .getSecureCheckOutParser().getOrderSummary().getPayOnlineTotal();
            float totalPurchase = -1;
            float walletValue = -1;
            try {
                totalPurchase = Float.parseFloat(strTotalPurchase.replace("$", "").replace(",", ""));
                walletValue = Float.parseFloat(walletBalance.replace("$", ""));
            } catch (Exception e) {
                Log.e(TAG, "error! " + e.getMessage());
            }
            if (totalPurchase != -1) {
                int option;
                if (cbPartialPayment.isChecked()) {
                    if (walletValue >= totalPurchase) {
                        option = 0;
                    } else {
                        option = 1;
                    }
                } else {
                    option = 1;
                }
                handlePaymentOption(option);
            }
        }
    }

    /**
     * Option 0 places the order at once with an empty CVV and the wallet balance as the wallet
     * amount, under a non-cancelable progress dialog. Option 1 needs both a current billing
     * address and a current card, shows the missing-payment dialog if either is absent, and
     * otherwise asks for the CVV. Other values do nothing.
     */
    private void handlePaymentOption(int option) {
        switch (option) {
            case 0:
                Request_MygoferPlaceOrder request = new Request_MygoferPlaceOrder(
                        "", walletBalance);
                String placeOrderJson = new Gson().toJson(request);
                placeOrder(placeOrderJson);

                UiUtil.setBusy(getActivity(), false);
                UiUtil.showProgress(getActivity(), "", "processing...");
                if (UiUtil.getProgressDialog() != null) {
                    UiUtil.getProgressDialog().setCancelable(false);
                    UiUtil.getProgressDialog().setCanceledOnTouchOutside(false);
                }
                break;
            case 1:
                if (LocalManager.getInstance().getCurrentBillingAddress() == null
                        || LocalManager.getInstance().getCurrentCardDetails() == null) {
                    showMissingPaymentDialog();
                } else {
                    showCvvDialog();
                }

                break;
        }
    }

    /**
     * Ends with the wallet section and billing info visible and the card section hidden.
     */
    private void showWalletPayment() {
        isFromWallet = true;
        llPayNGo.setVisibility(View.VISIBLE);
        ivPayNGoTick.setVisibility(View.INVISIBLE);
        llBillingInfo.setVisibility(View.VISIBLE);
        llCreditCard.setVisibility(View.VISIBLE);
        ivCreditCardTick.setVisibility(View.INVISIBLE);
        llCreditCard.setVisibility(View.GONE);
    }

    /**
     * Package-private for the listener classes; it leaves the wallet section's visibility as it is
     * and hides the card section.
     */
    final void showCreditCardPayment() {
        isFromWallet = false;
        ivPayNGoTick.setVisibility(View.INVISIBLE);
        llBillingInfo.setVisibility(View.VISIBLE);
        ivCreditCardTick.setVisibility(View.INVISIBLE);
        llCreditCard.setVisibility(View.GONE);
    }

    /**
     * Attaches a SlidingAnim to the sliding image with this fragment as its listener;
     * onSlideComplete is the only caller of proceedWithPayment in this class.
     */
    private void initSlidingAnim() {
        ivSlidingImage = (ImageView) mRootView.findViewById(R.id.iv_sliding_image);
        SlidingAnim slidingAnim = new SlidingAnim(getActivity(), ivSlidingImage);
        slidingAnim.setListener(this);
    }

    @Override
    public void onSlideComplete() {
        proceedWithPayment();
    }

    /**
     * Passes the already fetched questions when there are any, plus review scenario "1" and the
     * order id. The review screen is added only when the host is a NoDrawerActivity; otherwise
     * nothing opens.
     */
    private void openReviewFragment(ReviewQuestionResponse reviewQuestionResponse,
                                    String orderId) {
        ReviewFragment reviewFragment = new ReviewFragment();
        Bundle bundle = new Bundle();
        if (reviewQuestionResponse != null) {
            bundle.putSerializable("ALREADY_FETCHED_QUESTION_RESPONSE",
                    reviewQuestionResponse);
        }
        bundle.putString("REVIEW_SCENARIO", "1");
        bundle.putString("ORDER_ID", orderId);
        reviewFragment.setArguments(bundle);
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).addFragment(reviewFragment);
        }
    }

    /**
     * Hides the cart menu item on this screen when the menu contains one.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem cartItem = menu.findItem(R.id.rub_cart);
        if (cartItem != null) {
            cartItem.setVisible(false);
        }
    }

    /**
     * Clears the current billing address and card so they don't carry over to a later checkout;
     * the cached checkout itself is not touched here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalManager.getInstance().setCurrentBillingAddress(null);
        LocalManager.getInstance().setCurrentCardDetails(null);
    }

    /**
     * Requests review questions for scenario "1" and this order, then shows a "Please wait"
     * progress dialog that the listener dismisses.
     */
    private void fetchReviewQuestions(String orderId) {

        Request_GetReviewQuestions request = new Request_GetReviewQuestions("1", orderId);
        String json = new Gson().toJson(request);

        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/reviews/getReviewQuestions")
                        .toString(),
                "reviews/getReviewQuestions", createReviewQuestionsListener(orderId), json,
                ReviewQuestionResponse.class);
        UiUtil.setBusy(getActivity(), false);
        UiUtil.showProgress(getActivity(), null, "Please wait ...");
    }

    /**
     * Opens the review screen whatever comes back; a null response only means the screen gets no
     * pre-fetched questions. orderId is final so the inner class can capture it.
     */
    private Response.Listener<ReviewQuestionResponse> createReviewQuestionsListener(final String orderId) {
        return new Response.Listener<ReviewQuestionResponse>() {
            @Override
            public void onResponse(ReviewQuestionResponse response) {
                handleReviewQuestions(response);
            }

            public void handleReviewQuestions(ReviewQuestionResponse response) {
                Crash.reportClassError(OrderPaymentFragment.class, "review questions fetched successfully, order id " + orderId);
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
                openReviewFragment(response, orderId);
            }

        };
    }
}
