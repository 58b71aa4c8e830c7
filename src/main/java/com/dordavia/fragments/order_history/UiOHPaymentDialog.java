/*
 * A dialog for choosing a card and a billing address for an order. It loads the wallet from
 * LocalManager's cache or from the getUserAddressAndWallet endpoint, preselects the default card
 * and address, and shows the two choices as groups 0 and 1 in a RecyclerView adapter. A child
 * click replaces that group's choice. OK or Cancel records an action code and dismisses, after
 * which the caller reads getAction and the selected card and address. OK stays disabled until
 * bindAdapter runs. A successful fetch writes the wallet back to LocalManager, the cache
 * ReturnProcess clears after a returnItem success.
 */
package com.dordavia.fragments.order_history;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_GetUserAddressAndWallet;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;

import java.util.ArrayList;
import java.util.List;

public class UiOHPaymentDialog extends Dialog implements View.OnClickListener, SuperAdapter.OnChildClickListener {
    /**
     * Cancel maps to 1 and OK maps to 2.
     */
    public static final int ACTION_LEFT_BUTTON = 1;
    public static final int ACTION_RIGHT_BUTTON = ACTION_LEFT_BUTTON + 1;

    /**
     * Stays -1 if the dialog is dismissed by any means other than the two buttons.
     */
    private int action = -1; // Can be used to detect button pressed

    private WalletUserCardNAddress walletUserAddressParser;
    private CreditCard selectedCC;
    private BillingAddress selectedBAddr;
    private View empty;

    /************** VIEW ***************/
    private TextView tvTitle = null;
    private TextView tvPrice = null;
    private TextView tvTax = null;

    /**
     * Assigned in bindAdapter and indexed by childPosition in onChildClick, so they must match the
     * lists the adapter displays.
     */
    private List<CreditCard> creditCardList;
    private List<BillingAddress> billingAddressList;

    // Sections data
    private ArrayList<Object> groupList = new ArrayList<>(2);
    /**
     * Sent in the wallet request. The fetch runs inside the constructor, so setOrderId afterwards
     * does not change a request already made.
     */
    private String orderId;

    /**************** VIEW ****************/
    private RecyclerView recyclerView = null;
    private AdapterOHPaymentDialog ohPaymentDialogAdapter = null;

    /**
     * With no tax argument, the tax view is hidden.
     */
    public UiOHPaymentDialog(final Context context, final String title, final String price, final String orderId) {
        super(context);

        this.orderId = orderId;
        initView(title, price, null);
    }

    public UiOHPaymentDialog(final Context context, final String title, final String price, final String tax, final String orderId) {
        super(context);

        this.orderId = orderId;
        initView(title, price, tax);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Call class to know which action is triggered.
     *
     * @return
     */
    public int getAction() {
        return action;
    }

    /**
     * Use this method to get Selected Billing address.
     *
     * @return selected billing address.
     */
    public BillingAddress getSelectedBillingAddress() {

        return selectedBAddr;
    }

    /**
     * Use method to get selected credit card.
     *
     * @return selected creditcard.
     */
    public CreditCard getSelectedCreditCard() {

        return selectedCC;
    }

    /**
     * The order of steps matters. The layout is set before any view lookup, the wallet is loaded,
     * and only then are the buttons, title, price and tax filled in.
     */
    private void initView(final String title, final String price, final String tax) {
        // Remove the dialog's title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_history_payment);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        empty = findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.ok).setEnabled(false);

        // The cached path takes the first card and first address, so both cached lists must be
        // non-empty or get(0) throws. selectDefaultPayment then swaps in the defaults.
        if (LocalManager.getInstance().getWalletUserAddressParser() != null) {
            walletUserAddressParser = LocalManager.getInstance().getWalletUserAddressParser();

            // select default setting
            selectedCC = walletUserAddressParser.getCreditCards().get(0);
            selectedBAddr = walletUserAddressParser.getBillingAddresses().get(0);
            selectDefaultPayment();
            // Now load Ui
            bindAdapter();


        } else {
            //Fetch wallet Data
            fetchWalletData();

            // Shows a loading placeholder until walletResponseListener binds the adapter or hides
            // it.
            empty.setVisibility(View.VISIBLE);
            ((TextView) empty.findViewById(R.id.emptyTitle)).setText("Loading..");
        }
        // Runs after either branch, so a fresh fetch happens even when the wallet was cached, and
        // its response refreshes the selections.
        fetchWalletData();
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price_dialog);
        tvTax = (TextView) findViewById(R.id.tv_tax);

        if (title != null) {
            tvTitle.setText(title);
        } else {
            // INVISIBLE keeps the title's space in the layout, while a missing tax uses GONE and
            // collapses it.
            tvTitle.setVisibility(View.INVISIBLE);
        }

        if (price != null) {
            // The price string is parsed as a float and shown with two decimals, for example
            // "19.5" becomes "$19.50". A non-numeric price throws NumberFormatException.
            tvPrice.setText(String.format("$%.2f", Float.parseFloat(price)));
        } else {
            tvPrice.setVisibility(View.INVISIBLE);
        }

        if (tax != null) {
            tvTax.setText(tax);
        } else {
            tvTax.setVisibility(View.GONE);
        }
    }

    /**
     * Call bind adapter to show ui
     */
    private void bindAdapter() {
        // Hides the placeholder, shows the list and enables OK, now that a selection exists.
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.ok).setEnabled(true);

        // Index 0 holds the card and index 1 the address, matching the groupPosition cases in
        // onChildClick.
        groupList.clear();
        groupList.add(selectedCC);
        groupList.add(selectedBAddr);

        creditCardList = walletUserAddressParser.getCreditCards();
        billingAddressList = walletUserAddressParser.getBillingAddresses();
        // The adapter is created only once. Later calls refill groupList in place, and the
        // existing adapter keeps that same list.
        if (ohPaymentDialogAdapter == null) {

            ohPaymentDialogAdapter = new AdapterOHPaymentDialog(groupList, creditCardList, billingAddressList);
            recyclerView.setAdapter(ohPaymentDialogAdapter);
            ohPaymentDialogAdapter.setOnChildClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                action = ACTION_RIGHT_BUTTON;
                dismiss();
                break;

            case R.id.cancel:
                action = ACTION_LEFT_BUTTON;
                dismiss();

                break;

            default:
                break;
        }
    }

    /**
     * Fetches the user's wallet data (cards and billing addresses) from the server
     */
    private void fetchWalletData() {

        Request_GetUserAddressAndWallet request_walletData = new Request_GetUserAddressAndWallet();
        request_walletData.setOrderId(this.orderId);
        String jsonObj = new Gson().toJson(request_walletData);
        HelperVolley.callApiWithJson(getContext(),
                HelperVolley.buildApiUri("/getUserAddressAndWallet").toString(), "getUserAddressAndWallet",
                walletResponseListener(), jsonObj, WalletUserCardNAddress.class);

    }

    /**
     * Listener for the wallet data response
     *
     * @return
     */
    private Response.Listener<WalletUserCardNAddress> walletResponseListener() {
        return new Response.Listener<WalletUserCardNAddress>() {

            @Override
            public void onResponse(final WalletUserCardNAddress walletUserAddressRes) {
                if (walletUserAddressRes != null) {
                    // A session-expired code clears the session, which requires the context to be
                    // a TabPagerSetupActivity. A failure code shows the server message when one is
                    // present. Any other code is treated as success. The response code is parsed
                    // with parseInt, so a non-numeric code throws.
                    if (walletUserAddressRes.getStatusData() != null
                            && walletUserAddressRes.getStatusData().getResponseCode() != null
                            && Integer.parseInt(walletUserAddressRes.getStatusData()
                            .getResponseCode()) == ErrorMapping.SESSIONEXPIRED
                            .getCode()
                            && getContext() != null) {
                        ((TabPagerSetupActivity) getContext()).clearSession();

                    } else if (Integer.parseInt(walletUserAddressRes.getStatusData()
                            .getResponseCode()) == ErrorMapping.FAILURE
                            .getCode()) {
                        String detailMessage = walletUserAddressRes.getStatusData()
                                .getResponseMessage();

                        if (AppUtil.isValidString(detailMessage)) {
                            UiUtil.createTwoButtonDialog(getContext(), "Failure",
                                    detailMessage, null, "OK")
                                    .show();
                        }
                    } else {

                        // Takes the first card and first address when those lists are non-empty,
                        // then lets selectDefaultPayment override them with the defaults.
                        walletUserAddressParser = walletUserAddressRes;

                        if (walletUserAddressParser.getCreditCards() != null && walletUserAddressParser.getCreditCards().size() > 0) {
                            selectedCC = walletUserAddressParser.getCreditCards().get(0);
                        }

                        if (walletUserAddressParser.getBillingAddresses() != null && walletUserAddressParser.getBillingAddresses().size() > 0) {
                            selectedBAddr = walletUserAddressParser.getBillingAddresses().get(0);
                        }

                        //default selection
                        selectDefaultPayment();

                        // store wallet Data to Local manager
                        LocalManager.getInstance().setWalletUserAddressParser(walletUserAddressParser);
                        bindAdapter();
                    }
                } else {
                    // A null response hides the placeholder and leaves OK disabled, so the user
                    // can only cancel.
                    empty.setVisibility(View.GONE);
                    UiUtil.showShortToast(getContext(), "Error while fetching data from server, please try again");
                }
                // Dismisses the app-wide progress indicator on every path through this listener.
                UiUtil.dismissProgress();

            }
        };
    }


    /**
     * Initializing default selection
     */
    private void selectDefaultPayment() {
        // Checking default card
        if (walletUserAddressParser.getCreditCards() != null && walletUserAddressParser.getCreditCards().size() > 0) {
            // The card loop has no break, so if several cards match the default piid the last one
            // wins. If none match, the earlier choice stays. Each card's PIId must be non-null for
            // the comparison.
            List<CreditCard> ccList = walletUserAddressParser.getCreditCards();

            for (CreditCard creditCard : ccList) {
                if (creditCard.getPIId().equalsIgnoreCase(walletUserAddressParser.getDefaultPiid())) {
                    //This is default card
                    selectedCC = creditCard;
                }
            }
        }

        //checking default Billing address
        if (walletUserAddressParser.getBillingAddresses() != null && walletUserAddressParser.getBillingAddresses().size() > 0) {
            List<BillingAddress> ccList = walletUserAddressParser.getBillingAddresses();

            for (BillingAddress billingAddress : ccList) {
                // Unlike the card loop, this stops at the first address whose id matches the
                // default id. With no match, the earlier address stays selected.
                if (billingAddress.getAddressId().equalsIgnoreCase(walletUserAddressParser.getDefaultAddressId())) {
                    //This is default billing address
                    selectedBAddr = billingAddress;
                    break;
                }
            }
        }
    }

    @Override
    public void onChildClick(View view, int groupPosition, int childPosition) {

        // Replaces the entry at the clicked group's index, so groupList keeps exactly two entries.
        // For example, child 2 in group 1 selects billingAddressList.get(2) and puts it at index
        // 1. Any other group position changes no selection.
        switch (groupPosition) {
            case 0: // Credit Card selected
                selectedCC = creditCardList.get(childPosition);
                groupList.remove(0);
                groupList.add(0, selectedCC);
                break;

            case 1: // Billing Address Selected
                selectedBAddr = billingAddressList.get(childPosition);
                groupList.remove(1);
                groupList.add(1, selectedBAddr);
                break;
        }

        // Now since same has been selected reset (Notify)
        ohPaymentDialogAdapter.notifyDataSetChanged();
        // After the refresh, the group that was just chosen from is collapsed.
        ohPaymentDialogAdapter.collapseGroupByIndex(groupPosition);
    }
}
