/*
 * Builds the third step of returning an order. It shows the returned items and amounts fetched
 * from the returnReviewDetails call and, for home pickup only, a payment section with a billing
 * address and credit card. onCreateView reads the return mode from the arguments and builds the
 * views. It then renders a cached review or requests one, and for home pickup it shows stored
 * payment info or first fetches the user's wallet. The selected return order, wallet data, current
 * billing address and current card live in the LocalManager singleton and are read at submit time.
 * Completing the slide animation calls submitReturn, and onDestroy clears the current address and
 * card.
 */
package com.dordavia.fragments.order_history;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.commerce.util.CreditCardConversion;
import com.dordavia.customui.OrderItems;
import com.dordavia.customui.SlidingAnim;
import com.dordavia.customui.SlidingAnimListener;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Returns.OrderItemReturnsBean;
import com.dordavia.data_objects.Returns.ReturnHomePickup;
import com.dordavia.data_objects.Returns.ReturnReview;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.settings.pay_n_go.WalletSettingFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_GetUserAddressAndWallet;
import com.dordavia.requestbody.Request_ReturnReviewDetails;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Listens for clicks on the add-billing and add-card rows, and acts as the SlidingAnimListener so
 * that a finished slide submits the return.
 */
public class FragmentReturnStepThree extends BaseFragment implements View.OnClickListener, SlidingAnimListener
{
    private static final String TAG = "FragmentReturnStepThree";

    private View mRootView;

    private LinearLayout llCardInfo;
    private LinearLayout llBillingAdd;

    private LinearLayout llPayNGo;
    private LinearLayout llCreditCard;

    private ImageView ivPayNGoTick;
    private ImageView ivCreditCardTick;

    private LinearLayout llBillingInfo;

    private CheckBox cbPartialPayment;
    private TextView tvPartialPayment;

    private TextView tvCardDetails;
    private TextView tvBillingAdd;

    private LinearLayout llOrderItemContainer;
    private TextView tvTotalPrice;
    private TextView tvHeader;
    private LinearLayout llFooter;
    private LinearLayout llOrderItems;

    /**
     * Set only when a review response carries code "0". While it is null, renderReviewDetails
     * draws nothing.
     */
    private ReturnReview returnReviewResponse;

    /**
     * Compared case-insensitively with ReturnProcess.HomePickUp and RelayDrop. It stays empty when
     * there are no arguments, and an empty mode counts as neither.
     */
    private String returnMode = "";
    /**
     * Filled only for home pickup. Bundle.getString without a default returns null when the key is
     * missing, so this can become null.
     */
    private String estimateId = "";
    private String pickupAddressId = "";

    /**
     * Payment section container. It is null until initViews runs, so onCreateView must call
     * initViews before changing its visibility.
     */
    public View layoutPayment = null;
    private ImageView ivSlidingImage;
    private String walletBalance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setScreenName("Return Step 3");
        mRootView = inflater.inflate(R.layout.frag_return_step_three, container, false);
        // Records this fragment's simple class name in the static AddFragments.rootFragmentTag.
        AddFragments.rootFragmentTag = getClass().getSimpleName();

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // A missing key yields "", which later falls into the non-home-pickup branches.
            returnMode = bundle.getString("returnMode", "");
            if (returnMode.equalsIgnoreCase(ReturnProcess.HomePickUp))
            {
                // The estimate and pickup address ids are read only for home pickup, because only
                // that path passes them to placeReturnOrder.
                estimateId = bundle.getString("estimateId");
                pickupAddressId = bundle.getString("pickupAddressId");
            }
        }

        // Must run before renderReviewDetails and the layoutPayment calls below, since they use
        // the views found here.
        initViews();

        // The review is kept in a field, so it is non-null only when this same fragment instance
        // rebuilds its view after a successful response. In that case the review is redrawn
        // without a new request.
        if (returnReviewResponse != null)
        {
            renderReviewDetails();
        }
        else
        {
            loadReturnReviewDetails();
        }

        if (returnMode.equalsIgnoreCase(ReturnProcess.HomePickUp))
        {
            // Wallet data already held in LocalManager skips the network call. Otherwise
            // handleWalletAddress stores the data and then calls loadSavedPaymentInfo itself.
            if (LocalManager.getInstance().getWalletUserAddressParser() != null)
            {
                loadSavedPaymentInfo();
            }
            else
            {
                requestWalletAndAddress();
            }
            layoutPayment.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE hides the payment section but keeps its space in the layout, unlike GONE.
            layoutPayment.setVisibility(View.INVISIBLE);
        }

        UiUtil.setActivityTitle(getActivity(), "Order History");
        return mRootView;
    }

    public void loadReturnReviewDetails()
    {
        // Requires a selected return order in LocalManager; its id is the only field of the
        // request.
        Request_ReturnReviewDetails request = new Request_ReturnReviewDetails(LocalManager.getInstance().getSelectedReturnOrderBean().getId());
        Gson gson = new Gson();
        String json = gson.toJson(request);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/returnReviewDetails").toString(),
                "relay/buyer/orders/returnReviewDetails", returnReviewListener(), json, ReturnReview.class);
        // The busy state set here is cleared in handleReturnReviewResponse when the listener gets
        // a response.
        UiUtil.setBusy(getActivity(), true);
    }

    private Response.Listener<ReturnReview> returnReviewListener()
    {
        Response.Listener<ReturnReview> listener = new Response.Listener<ReturnReview>()
        {
            @Override
            public void onResponse(ReturnReview response)
            {
                handleReturnReviewResponse(response);
            }
        };
        return listener;
    }

    protected void handleReturnReviewResponse(ReturnReview response)
    {
        UiUtil.setBusy(getActivity(), false);
        // Only response code "0" counts as success. A null response, a missing message bean or any
        // other code shows the generic error dialog and leaves an earlier cached review untouched.
        if ((response != null) && (response.getMessageBean() != null) && response.getMessageBean().getResponseCode().equals("0"))
        {
            returnReviewResponse = response;

            renderReviewDetails();
        }
        else
        {
            UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.generic_err_msg), "OK", null).show();
        }
    }

    private void loadSavedPaymentInfo()
    {
        walletBalance = "0";
        // Either value from LocalManager may be null, and null shows the "Click to enter" prompt
        // instead of details.
        showBillingAddress(LocalManager.getInstance().getCurrentBillingAddress());
        showCreditCard(LocalManager.getInstance().getCurrentCardDetails());

        UiUtil.setBusy(getActivity(), false);
        // Ends with the billing section shown and both selection ticks hidden.
        resetPaymentSelection();
    }

    private void initViews()
    {
        mRootView.findViewById(R.id.secure_checkout).setVisibility(View.GONE);
        layoutPayment = mRootView.findViewById(R.id.ll_container);

        cbPartialPayment = (CheckBox) mRootView.findViewById(R.id.cb_partial_payment);
        // The checkbox is hidden, but its listener below is still attached.
        cbPartialPayment.setVisibility(View.GONE);
        tvPartialPayment = (TextView) mRootView.findViewById(R.id.tv_partial_payment);
        // Checked and unchecked both end in showBillingSection (resetPaymentSelection only
        // delegates to it), so the only difference is the label colour: card_back when checked,
        // text_grey when not.
        cbPartialPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    tvPartialPayment.setTextColor(getResources().getColor(R.color.card_back));
                    resetPaymentSelection();
                }
                else
                {
                    tvPartialPayment.setTextColor(getResources().getColor(R.color.text_grey));
                    showBillingSection();
                }

            }
        });

        llOrderItemContainer = (LinearLayout) mRootView.findViewById(R.id.llDynamicOrders);
        tvTotalPrice = (TextView) mRootView.findViewById(R.id.tv_total_price);
        tvHeader = (TextView) mRootView.findViewById(R.id.tv_order_item_header);
        llFooter = (LinearLayout) mRootView.findViewById(R.id.llFooter);
        llOrderItems = (LinearLayout) mRootView.findViewById(R.id.ll_order_items);

        // Must stay after the lookups above, because showBillingInfoOnly, reached through the
        // ISFROMSETTING argument, uses tvHeader, llOrderItems and llFooter.
        setupPaymentViews(getArguments());

        setupSlidingAnimation();
    }

    private void setupPaymentViews(Bundle bundle)
    {
        tvCardDetails = (TextView) mRootView.findViewById(R.id.tv_card_details);
        // Placeholder text, replaced once showBillingAddress or showCreditCard receives data.
        tvCardDetails.setText("Click to enter card info");
        tvBillingAdd = (TextView) mRootView.findViewById(R.id.tv_billing_add);
        tvBillingAdd.setText("Click to enter billing address");

        llCardInfo = (LinearLayout) mRootView.findViewById(R.id.ll_add_card);
        llBillingAdd = (LinearLayout) mRootView.findViewById(R.id.ll_add_billing);

        llBillingAdd.setOnClickListener(this);
        llCardInfo.setOnClickListener(this);

        llPayNGo = (LinearLayout) mRootView.findViewById(R.id.ll_pay_go);
        llPayNGo.setVisibility(View.GONE);
        llPayNGo.setOnClickListener(this);
        llCreditCard = (LinearLayout) mRootView.findViewById(R.id.ll_credit_card);
        llCreditCard.setOnClickListener(this);
        // showBillingSection below sets this row back to GONE, so it ends up hidden after setup.
        llCreditCard.setVisibility(View.VISIBLE);

        ivCreditCardTick = (ImageView) mRootView.findViewById(R.id.iv_tick_card);
        ivPayNGoTick = (ImageView) mRootView.findViewById(R.id.iv_tick_pay);

        ivCreditCardTick.setVisibility(View.INVISIBLE);
        ivPayNGoTick.setVisibility(View.INVISIBLE);
        llBillingInfo = (LinearLayout) mRootView.findViewById(R.id.ll_billing_info);

        showBillingSection();

        if (bundle != null)
        {
            // getBoolean returns false when the key is absent, so billing-only mode needs the flag
            // set to true explicitly.
            if (bundle.getBoolean("ISFROMSETTING"))
            {
                showBillingInfoOnly();
            }
        }

    }

    /**
     * Switches the screen to billing details only. It retitles the header, hides the item list and
     * footer, and hides both payment-method rows.
     */
    private void showBillingInfoOnly()
    {
        tvHeader.setText("Billing Info");
        llOrderItems.setVisibility(View.GONE);
        llFooter.setVisibility(View.GONE);

        llPayNGo.setVisibility(View.GONE);
        llCreditCard.setVisibility(View.GONE);
    }

    private void addReturnItemRows()
    {
        List<ReturnHomePickup> returnHomePickup = null;
        // RelayDrop uses the station-drop list; any other mode, including an empty one, uses the
        // home-pickup list.
        if (returnMode.equalsIgnoreCase(ReturnProcess.RelayDrop))
        {
            returnHomePickup = returnReviewResponse.getReturnStationDrop();
        }
        else
        {
            returnHomePickup = returnReviewResponse.getReturnHomePickup();
        }

        // Rows are built only for a non-empty list. The clear below repeats the one already done
        // by renderReviewDetails.
        if ((returnHomePickup != null) && (returnHomePickup.size() > 0))
        {
            llOrderItemContainer.removeAllViews();
            // A header row, then a blank row that acts as a spacer before the item rows.
            OrderItems orderItem = new OrderItems(getActivity());
            orderItem.setOrderName("Product Name");
            orderItem.setOrderPrice("Return amount");
            llOrderItemContainer.addView(orderItem);

            orderItem = new OrderItems(getActivity());
            orderItem.setOrderName("");
            orderItem.setOrderPrice("");
            llOrderItemContainer.addView(orderItem);

            for (ReturnHomePickup returnHomePickUp : returnHomePickup)
            {
                orderItems item = returnHomePickUp.getOrderItemsBean();
                OrderItemReturnsBean returnItem = returnHomePickUp.getOrderItemReturnsBean();

                OrderItems orderItems = new OrderItems(getActivity());
                // Html.fromHtml turns markup and entities in the part name into plain text, so "A
                // &amp; B" becomes "A & B".
                orderItems.setOrderName(Html.fromHtml(item.getPartName()).toString());
                try
                {
                    // The refund amount is parsed as a float and shown with two decimals, so
                    // "12.5" becomes "$12.50". An unparsable or null amount is logged, and the row
                    // is still added without a price.
                    orderItems.setOrderPrice("$" + String.format("%.2f", Float.valueOf(returnItem.getRefundAmount())));
                }
                catch (Exception e)
                {
                    Log.e(TAG, "error! " + e.getMessage());
                }
                llOrderItemContainer.addView(orderItems);
            }
        }
    }

    private void renderReviewDetails()
    {

        if (returnReviewResponse != null)
        {
            // Clearing first keeps repeated renders from stacking duplicate rows.
            llOrderItemContainer.removeAllViews();

            addReturnItemRows();

            // The total is printed as received after a "$", with no reformatting, so "20" shows as
            // "$20".
            if (AppUtil.isValidString(returnReviewResponse.getTotalReturnAmount()))
            {
                TextView extraText = new TextView(getActivity());
                extraText.setText(getString(R.string.order_status_extra_msg));
                extraText.setMaxLines(1);
                // One line with no ellipsis, so longer text is cut off silently.
                extraText.setEllipsize(null);
                llOrderItemContainer.addView(extraText);

                OrderItems OrdersItem = new OrderItems(getActivity());
                OrdersItem.setOrderName("Total return amount");
                OrdersItem.setOrderPrice("$" + returnReviewResponse.getTotalReturnAmount());
                llOrderItemContainer.addView(OrdersItem);
            }

            // The pickup charge row is added only for home pickup and only when the fee passes
            // AppUtil.isValidString.
            if (returnMode.equalsIgnoreCase(ReturnProcess.HomePickUp))
            {
                OrderItems OrdersItem = new OrderItems(getActivity());
                OrdersItem.setOrderName("Return Pickup Charge");

                if (AppUtil.isValidString(returnReviewResponse.getReturnFee()))
                {
                    try
                    {
                        // "0.00" pads to two decimals, so a fee of "5" shows as "$5.00". A fee
                        // that does not parse falls to the catch and is shown raw, without "$".
                        DecimalFormat df = new DecimalFormat("0.00");
                        double pickupChargeAsDouble = Double.parseDouble(returnReviewResponse.getReturnFee());
                        OrdersItem.setOrderPrice("$" + df.format(pickupChargeAsDouble));
                    }
                    catch (Exception e)
                    {
                        OrdersItem.setOrderPrice(returnReviewResponse.getReturnFee());
                    }
                    llOrderItemContainer.addView(OrdersItem);
                }
            }

            // The footer total shows the return fee, not the total return amount. It uses the same
            // formatting as above, and an invalid fee shows "$0.00".
            if (AppUtil.isValidString(returnReviewResponse.getReturnFee()))
            {
                try
                {
                    DecimalFormat df = new DecimalFormat("0.00");
                    double pickupChargeAsDouble = Double.parseDouble(returnReviewResponse.getReturnFee());
                    tvTotalPrice.setText("$" + df.format(pickupChargeAsDouble));
                }
                catch (Exception e)
                {
                    tvTotalPrice.setText(returnReviewResponse.getReturnFee());
                }
            }
            else
            {
                tvTotalPrice.setText("$0.00");
            }

        }
    }

    private void showBillingAddress(BillingAddress billingAddress)
    {
        if (billingAddress != null)
        {
            String strToDiaplay = "";
            if (isValidText(billingAddress.getFirstName()))
            {
                strToDiaplay = billingAddress.getFirstName() + " " + billingAddress.getLastName() + "\n";
            }
            if (isValidText(billingAddress.getAddressLine1()))
            {
                strToDiaplay = billingAddress.getAddressLine1();
            }
            if (isValidText(billingAddress.getCity()))
            {
                strToDiaplay = strToDiaplay + ", " + billingAddress.getCity();
            }
            if (isValidText(billingAddress.getState()))
            {
                strToDiaplay = strToDiaplay + ", " + billingAddress.getState();
            }
            if (isValidText(billingAddress.getZipCode()))
            {
                strToDiaplay = strToDiaplay + ", " + billingAddress.getZipCode();
            }
            if (isValidText(""))
            {
                strToDiaplay = strToDiaplay + "\n";
                tvBillingAdd.setText(strToDiaplay);
            }
            else
            {
                tvBillingAdd.setText(strToDiaplay);
            }

            tvBillingAdd.setVisibility(View.VISIBLE);
        }
        else
        {
            tvBillingAdd.setText("Click to enter billing address");
            tvBillingAdd.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rejects null, the literal text "null" in any case, and empty or whitespace-only strings; so
     * "NULL" and "  " both return false.
     */
    private boolean isValidText(String text)
    {
        return text != null && !text.equalsIgnoreCase("null") && !text.trim().equalsIgnoreCase("");
    }

    /**
     * A card with a valid type shows "type account", for example "Visa " followed by the account
     * number. A card whose type is invalid leaves the current text as it was. A null card shows
     * the prompt.
     */
    private void showCreditCard(CreditCard creditcard)
    {
        if (creditcard != null)
        {
            if (isValidText(creditcard.getCardType()))
            {
                tvCardDetails.setText(creditcard.getCardType() + " " + creditcard.getAccountNumber());
                tvCardDetails.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            tvCardDetails.setText("Click to enter card details");
            tvCardDetails.setVisibility(View.VISIBLE);
            // Sets the same listener that setupPaymentViews already attached to this row.
            llCardInfo.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        LocalManager localManager = LocalManager.getInstance();
        switch (v.getId())
        {

            case R.id.tv_wallet_setting:
                LocalManager.getInstance().setSecureCheckOutParser(null);
                AddFragments.addFragmentToActivity(getActivity(), null, WalletSettingFragment.class);
                break;

            case R.id.ll_add_billing:

                // Sets the address-RO flag before opening the list. The addresses come from stored
                // wallet data, or null is passed when no wallet data is held.
                LocalManager.getInstance().setAddressRO(true);
                if (LocalManager.getInstance().getWalletUserAddressParser() != null)
                {
                    AddFragments.showBillingAddresses(getActivity(), LocalManager.getInstance().getWalletUserAddressParser().getBillingAddresses(), false);
                }
                else
                {
                    AddFragments.showBillingAddresses(getActivity(), null, false);
                }
                break;

            case R.id.ll_add_card:
                // The card list opens only when wallet data is held; without it, a click just sets
                // the credit-card-RO flag.
                LocalManager.getInstance().setCreditCardRO(true);

                if (LocalManager.getInstance().getWalletUserAddressParser() != null)
                {
                    AddFragments.showWalletCreditCards(getActivity(),
                            CreditCardConversion.copyCreditCards(LocalManager.getInstance().getWalletUserAddressParser().getCreditCards()),
                            LocalManager.getInstance().getWalletUserAddressParser().getWalletId(),
                            LocalManager.getInstance().getWalletUserAddressParser().getUserAddressId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog has only an "OK" negative button. ReturnPaymentDismissListener opens the
     * add-billing-address screen if the result is 2.
     */
    private void showMissingPaymentDialog()
    {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle("Missing Payment Info");
        dialog.setMessage("Please make sure you have both a credit card and billing address selected to continue.");
        dialog.setNegativeText("OK");
        ReturnPaymentDismissListener dismissListener = new ReturnPaymentDismissListener();
        // Must be set before show, since the listener needs this fragment's activity when the
        // dialog closes.
        dismissListener.fragment = this;
        dialog.setOnDismissListener(dismissListener);

        dialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Only delegates to showBillingSection.
     */
    private void resetPaymentSelection()
    {
        showBillingSection();
    }

    /**
     * Home pickup needs both a card and a billing address in LocalManager, and their ids go to
     * placeReturnOrder. Other modes submit with every payment id null.
     */
    private void submitReturn()
    {
        if (returnMode.equalsIgnoreCase(ReturnProcess.HomePickUp))
        {
            // Both values are required. For example, a chosen card with no billing address shows
            // the missing-payment dialog and submits nothing.
            if ((LocalManager.getInstance().getCurrentBillingAddress() != null) && (LocalManager.getInstance().getCurrentCardDetails() != null))
            {
                ReturnProcess process = new ReturnProcess(getActivity(), null, LocalManager.getInstance().getSelectedReturnOrderBean());
                process.placeReturnOrder(returnMode, LocalManager.getInstance().getCurrentCardDetails().getPIId(),
                        LocalManager.getInstance().getCurrentBillingAddress().getAddressId(), estimateId, pickupAddressId);
            }
            else
            {
                showMissingPaymentDialog();
            }
        }
        else
        {
            ReturnProcess process = new ReturnProcess(getActivity(), null, LocalManager.getInstance().getSelectedReturnOrderBean());
            // Non-home-pickup modes need no payment, so the card, address, estimate and pickup ids
            // are all null.
            process.placeReturnOrder(returnMode, null, null, null, null);
        }
    }

    /**
     * Shows the billing info block and hides both selection ticks and the credit-card row. It is
     * called at setup, on reset and when the hidden checkbox is unchecked.
     */
    private void showBillingSection()
    {
        ivPayNGoTick.setVisibility(View.INVISIBLE);
        llBillingInfo.setVisibility(View.VISIBLE);

        ivCreditCardTick.setVisibility(View.INVISIBLE);
        llCreditCard.setVisibility(View.GONE);
    }

    private void setupSlidingAnimation()
    {
        // Replaces the totals layout with the slide-to-confirm strip.
        mRootView.findViewById(R.id.totals_layout).setVisibility(View.GONE);
        mRootView.findViewById(R.id.ll_sliding).setVisibility(View.VISIBLE);
        ivSlidingImage = (ImageView) mRootView.findViewById(R.id.iv_sliding);
        ivSlidingImage.setImageResource(R.drawable.sliding_green);
        // SlidingAnim is given the image to animate and reports back through onSlideComplete on
        // this fragment.
        SlidingAnim slidingAnim = new SlidingAnim(getActivity(), ivSlidingImage);
        slidingAnim.setListener(this);
    }

    @Override
    public void onSlideComplete()
    {
        // A completed slide is the only shown trigger for submitting the return.
        submitReturn();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Hides the clear-cart action, if the menu has one, while this screen is showing.
        MenuItem clearCartItem = menu.findItem(R.id.menu_clear_cart);
        if (clearCartItem != null)
        {
            clearCartItem.setVisible(false);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Only the current address and card are cleared; the wallet data stays. On the next
        // home-pickup visit, onCreateView therefore takes the loadSavedPaymentInfo path, finds
        // both values null and shows the entry prompts.
        LocalManager.getInstance().setCurrentBillingAddress(null);
        LocalManager.getInstance().setCurrentCardDetails(null);
    }

    private void requestWalletAndAddress()
    {
        Request_GetUserAddressAndWallet requestBody = new Request_GetUserAddressAndWallet();

        // Without a selected order, the request is sent with no order id.
        if (LocalManager.getInstance().getSelectedReturnOrderBean() != null)
        {
            // Without a selected order, the request body is serialized with no order id set.
            requestBody.setOrderId(LocalManager.getInstance().getSelectedReturnOrderBean().getId());
        }

        Gson gson = new Gson();
        String json = gson.toJson(requestBody);

        // No busy state is set here, but handleWalletAddress still clears progress and busy when
        // the response arrives.
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getUserAddressAndWallet").toString(), "getUserAddressAndWallet",
                walletAddressListener(), json, WalletUserCardNAddress.class);
    }

    private Response.Listener<WalletUserCardNAddress> walletAddressListener()
    {
        Response.Listener<WalletUserCardNAddress> listener = new Response.Listener<WalletUserCardNAddress>()
        {
            @Override
            public void onResponse(WalletUserCardNAddress walletCardNAddress)
            {
                handleWalletAddress(walletCardNAddress);
            }

        };
        return listener;
    }

    protected void handleWalletAddress(WalletUserCardNAddress walletCardNAddress)
    {
        // Progress and busy are cleared before any result is checked, so they end even on
        // expired-session or failure codes.
        UiUtil.dismissProgress();
        UiUtil.setBusy(getActivity(), false);
        if (walletCardNAddress != null)
        {
            // Expired-session and failure codes store nothing and leave the payment section as it
            // was. Any other code, or a missing status, is treated as success.
            if ((walletCardNAddress.getStatusData() != null) && (walletCardNAddress.getStatusData().getResponseCode() != null)
                    && (Integer.parseInt(walletCardNAddress.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()) && (getActivity() != null))
            {
                // expired session: nothing is stored
            }
            else if ((walletCardNAddress.getStatusData() != null) && (walletCardNAddress.getStatusData().getResponseCode() != null)
                    && (Integer.parseInt(walletCardNAddress.getStatusData().getResponseCode()) == ErrorMapping.FAILURE.getCode()))
            {
                // failed request: nothing is stored
            }
            else
            {
                // Storing the whole response lets the add-billing and add-card rows open lists
                // from it later.
                LocalManager.getInstance().setWalletUserAddressParser(walletCardNAddress);
                if ((walletCardNAddress != null) && (walletCardNAddress.getBillingAddresses() != null) && (walletCardNAddress.getBillingAddresses().size() > 0))
                {
                    // first address by default, replaced by the wallet's default address if present
                    LocalManager.getInstance().setCurrentBillingAddress(walletCardNAddress.getBillingAddresses().get(0));
                    for (BillingAddress billingAddress : walletCardNAddress.getBillingAddresses())
                    {
                        // The match ignores case. For example, with addresses A1 and A2 and a
                        // default id of "a2", A2 becomes current; if nothing matches, A1 stays
                        // current.
                        if (billingAddress.getAddressId().equalsIgnoreCase(walletCardNAddress.getDefaultAddressId()))
                        {
                            LocalManager.getInstance().setCurrentBillingAddress(billingAddress);
                            break;
                        }
                    }

                }

                if ((walletCardNAddress != null) && (walletCardNAddress.getCreditCards() != null) && (walletCardNAddress.getCreditCards().size() > 0))
                {
                    // first card by default, replaced by the wallet's default card if present
                    LocalManager.getInstance().setCurrentCardDetails(walletCardNAddress.getCreditCards().get(0));
                    for (CreditCard creditCard : walletCardNAddress.getCreditCards())
                    {
                        // Same choice for cards: the first card, unless a card's PI id matches the
                        // wallet's default PI id, ignoring case.
                        if (creditCard.getPIId().equalsIgnoreCase(walletCardNAddress.getDefaultPiid()))
                        {
                            LocalManager.getInstance().setCurrentCardDetails(creditCard);
                            break;
                        }
                    }

                }
                // Shows the address and card chosen above, or prompts for any that stayed null.
                loadSavedPaymentInfo();
            }
        }
        else
        {
            // A null response gives a toast through the application context and changes no stored
            // data.
            UiUtil.showShortToast(getActivity().getApplicationContext(), "Error occurred, Please try after some time");
        }
    }
}
