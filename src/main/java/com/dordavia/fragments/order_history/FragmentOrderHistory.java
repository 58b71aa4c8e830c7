/*
 * Shows the buyer's order history in a RecyclerView, filtered by a time range picked from a
 * drop-down. It also carries out the per-order actions that the adapter and row views report back:
 * loading details, tracking, cancelling orders or items, and returns. The list fetch stores its
 * reply in parser and copies the sorted orders into ordersBeansList, the same list the adapter was
 * built on, so rows refresh through notify calls. A return is a chain of requests and dialogs:
 * item submission, delivery-mode choice, mode confirmation, address and time (home pickup only),
 * review, payment (home pickup only) and placement. Declining any of its dialogs, or a non-success
 * reply at several steps, calls deleteReturnItems to roll back. The chain shares returnOrderID,
 * returnMode, selectedBAdr, selDelWindow and progressDialog, so each step relies on the earlier
 * steps having set them, and both placement and rollback end in OrderReloadListener reloading that
 * order's details.
 */
package com.dordavia.fragments.order_history;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.Returns.ReturnReview;
import com.dordavia.data_objects.Substitution.AcceptSubResponse;
import com.dordavia.data_objects.ViewOrderHistory;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.JsonReqGsonRespRequest;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_CancelOrder;
import com.dordavia.requestbody.Request_CancelOrderItem;
import com.dordavia.requestbody.Request_DeleteReturnItemEntries;
import com.dordavia.requestbody.Request_GetUserAddressAndWallet;
import com.dordavia.requestbody.Request_PlaceRelayReturnOrder;
import com.dordavia.requestbody.Request_ReturnReviewDetails;
import com.dordavia.requestbody.Request_ViewBuyerOrders;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;
import com.dordavia.wallet.data_objects.WalletUserCardNAddress;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fragment is its own click and layout listener and the callback target for the adapter and
 * row views, so every row action ends up in one of the on...Requested methods below.
 */
public class FragmentOrderHistory extends BaseFragment implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, OrderItemActionProcessListener,
        UiOrderHistoryViewItem.OnOrderCancelAPIListener, UiOrderHistoryViewItem.OnOrderHistoryDetailsCallListener,
        UiOrderHistoryViewItem.OnOrderReturnAPIListener

{
    /**
     * Last order-list reply. It is kept across view recreation so onCreateView can redraw from it
     * without a request, and it is set to null before each range change.
     */
    private ViewOrderHistory parser;

    /**
     * The same object is set on the root view in setupViews; onGlobalLayout later writes its
     * measured margins into this instance.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    private TextView tvDropDownSelection = null;
    private TextView tvEmptyView = null;
    /**
     * Starts GONE in setupViews; toggleDropDown flips it between GONE and VISIBLE.
     */
    private View viewDropDownContainer = null;
    /**
     * Package-private so ReturnItemsListener can notify rows; built once in onCreate over
     * ordersBeansList.
     */
    AdapterOrderHistory adapter = null;
    /**
     * The adapter holds this exact instance, so it is only ever cleared and refilled, never
     * replaced.
     */
    ArrayList<OrdersBeans> ordersBeansList = new ArrayList<OrdersBeans>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so the adapter and its list outlive a
        // destroyed view while the fragment instance lives.
        adapter = new AdapterOrderHistory(this, ordersBeansList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)

    {
        View v = inflater.inflate(R.layout.frag_order_history, container, false);
        UiUtil.setActivityTitle(getActivity(), "Order History");
        setupViews(v);
        // The first view fetches with a null duration; a recreated view redraws from the stored
        // reply instead.
        if (parser == null) {
            loadOrders(null);
        } else {
            showOrders(parser);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled login prompt leaves this flag set; it is consumed here, and if the call that
        // needed the login was the order-list fetch, the screen has nothing to show and goes back.
        if ((LocalManager.getInstance().isCancelLogin() == true)) {

            LocalManager.getInstance().setCancelLogin(false);

            switch (LocalManager.getInstance().getCurrentApi()) {
                case "relay/orders/viewBuyerOrders":
                    AddFragments.goBack(getActivity());
                    break;
                default:
                    break;
            }

        } else if (isRefreshOrderDetails == true) {
            if (returnOrderID != null) {
                UiUtil.showProgress(getActivity(), "", "Loading ...");
                loadOrders(null);
                isRefreshOrderDetails = false;
            }

        }

    }


    private void setupViews(View v) {
        RecyclerView recyclerViewOrderHistory = (RecyclerView) v.findViewById(R.id.recycler_view_orders);
        recyclerViewOrderHistory.setHasFixedSize(false);
        // The application context is used, so the layout manager holds no reference to the
        // activity.
        LinearLayoutManager alinearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        alinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewOrderHistory.setLayoutManager(alinearLayoutManager);
        recyclerViewOrderHistory.setAdapter(adapter);

        View root = v.findViewById(R.id.rl_ordhistroot);
        // Gives the root the shared layoutParams, whose margins onGlobalLayout fills in after the
        // first layout.
        root.setLayoutParams(layoutParams);
        viewDropDownContainer = v.findViewById(R.id.rl_ordhisdrop);
        viewDropDownContainer.setOnClickListener(this);
        viewDropDownContainer.setVisibility(View.GONE);

        tvDropDownSelection = (TextView) v.findViewById(R.id.tv_dropdon_select);
        // Runs onGlobalLayout once the selection text has been laid out; that callback then
        // unregisters itself.
        tvDropDownSelection.getViewTreeObserver().addOnGlobalLayoutListener(this);
        tvDropDownSelection.setOnClickListener(this);
        tvEmptyView = (TextView) v.findViewById(R.id.tv_order_empty);
        // All four range options are handled by onClick, each with its own duration string.
        v.findViewById(R.id.tv_ordhislday).setOnClickListener(this);
        v.findViewById(R.id.tv_ordhisweek).setOnClickListener(this);
        v.findViewById(R.id.tv_orderhis30day).setOnClickListener(this);
        v.findViewById(R.id.tv_orderhis6month).setOnClickListener(this);
    }


    private void loadOrders(String duration) {
        // Duration is null on the initial load and one of the strings from onClick afterwards.
        Request_ViewBuyerOrders aviewBuyerOrders = new Request_ViewBuyerOrders(duration, 0, 100);
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(aviewBuyerOrders);
        // The tag passed here is the same string onResume compares with getCurrentApi() after a
        // cancelled login.
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrders").toString(),
                "relay/orders/viewBuyerOrders", createOrdersListener(), jsonRequest, ViewOrderHistory.class);
    }

    private Response.Listener<ViewOrderHistory> createOrdersListener() {
        return new Response.Listener<ViewOrderHistory>() {
            @Override
            public void onResponse(ViewOrderHistory response) {

                // Stored before drawing so a later view recreation can reuse this reply.
                parser = response;
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
                showOrders(parser);

                if (parser.getMessageBean() != null) {
                    if (parser.getMessageBean().getResponseCode() != null) {
                        String strErrorNumber = parser.getMessageBean().getResponseCode();
                        // The response code arrives as text; a non-numeric value makes parseInt
                        // throw NumberFormatException.
                        int errorNumber = Integer.parseInt(strErrorNumber);
                        if (errorNumber == ErrorMapping.SESSIONEXPIRED.getCode()) {
                            // an expired session gets no further handling here
                            getActivity();
                        }
                    }
                }
            }
        };
    }

    private void showOrders(ViewOrderHistory response) {
        parser = response;
        // A null or empty order list goes to the empty branch.
        if ((parser.getRelayOrderBeans() != null) && (parser.getRelayOrderBeans().size() > 0)) {
            // Sorts the reply's own list in place with OrdersBeans.CompareByTimestamp, so parser
            // also keeps the sorted order.
            Collections.sort(parser.getRelayOrderBeans(), OrdersBeans.CompareByTimestamp);
            ordersBeansList.clear();
            for (OrdersBeans ordersBeans : parser.getRelayOrderBeans()) {
                ordersBeansList.add(ordersBeans);
                // An order whose attribute named isWalletReload has the value "true" (both
                // compared case-insensitively) gets a placeholder OrderDetails flagged as a wallet
                // order and a reload. This replaces any details it had, and the break stops at the
                // first match.
                if (ordersBeans.getAttributes() != null) {
                    for (OrdersBeans.Attributes attr : ordersBeans.getAttributes()) {
                        if (attr.getAttributeName().equalsIgnoreCase("isWalletReload")) {
                            if (attr.getAttributeValue().equalsIgnoreCase("true")) {
                                OrderDetails dummyOrderDetails = new OrderDetails();
                                dummyOrderDetails.setWalletOrder(true);
                                dummyOrderDetails.setWalletReload(true);
                                ordersBeans.setOrderDetails(dummyOrderDetails);
                                break;
                            }
                        }
                    }
                }
            }
            // One full refresh after all rows are copied, rather than per-row notifications.
            adapter.notifyDataSetChanged();
            tvEmptyView.setVisibility(View.GONE);
        } else {
            // The empty branch sets the text and clears the rows but leaves tvEmptyView's
            // visibility as it was.
            tvEmptyView.setText("No Past Orders found.");
            ordersBeansList.clear();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Each range option closes the drop-down, drops parser, reloads with its own duration and
        // updates the label: "1" for Last day, "7" for Last week, "31" for Last 30 Days and "180"
        // for Last 6 Months.
        switch (v.getId()) {
            case R.id.rl_ordhisdrop:
                toggleDropDown();
                break;
            case R.id.tv_dropdon_select:
                toggleDropDown();
                break;
            case R.id.tv_ordhislday:
                toggleDropDown();
                parser = null;
                loadOrders("1");
                tvDropDownSelection.setText("Last day");
                break;
            case R.id.tv_ordhisweek:
                toggleDropDown();
                parser = null;
                loadOrders("7");
                tvDropDownSelection.setText("Last week");
                break;
            case R.id.tv_orderhis30day:
                toggleDropDown();
                parser = null;
                loadOrders("31");
                tvDropDownSelection.setText("Last 30 Days");
                break;
            case R.id.tv_orderhis6month:
                toggleDropDown();
                parser = null;
                loadOrders("180");
                tvDropDownSelection.setText("Last 6 Months");
                break;
            default:
                break;
        }

    }

    private void toggleDropDown() {
        if (viewDropDownContainer.getVisibility() == View.GONE) {
            viewDropDownContainer.setVisibility(View.VISIBLE);
        } else {
            viewDropDownContainer.setVisibility(View.GONE);
        }
    }

    ProgressDialog progressDialog = null;

    /**
     * A whole-order cancel always opens a new dialog and resets cancelOrderCount to 0, so its
     * single reply takes the count to -1, which still meets the <= 0 test and dismisses the
     * dialog.
     */
    private void cancelOrder(String orderID) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Cancel");
        progressDialog.setMessage("Canceling Order...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        cancelOrderCount = 0;
        Request_CancelOrder requestCancelOrder = new Request_CancelOrder(orderID);
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(requestCancelOrder);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/cancelOrder").toString(),
                "relay/buyer/orders/cancelOrder", createCancelListener(), jsonRequest, CancelOrderResponse.class);
        // The busy state is cleared right after queueing; the progress dialog is what stays
        // visible until the reply.
        UiUtil.setBusy(getActivity(), false);

    }

    private void cancelOrderItem(String orderItemId) {
        // Reuses an existing dialog and shows it only when hidden, so consecutive item cancels
        // share one dialog. For two item cancels, onItemCancelRequested raises the count to 2, the
        // first reply lowers it to 1 with the dialog kept, and the second lowers it to 0 and
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setTitle("Cancel");
        progressDialog.setMessage("Canceling Order items...");
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        Request_CancelOrderItem requestCancelOrderItem = new Request_CancelOrderItem();
        requestCancelOrderItem.setOrderItem(null, orderItemId);
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(requestCancelOrderItem);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/cancelOrderItem").toString(),
                "relay/buyer/orders/cancelOrderItem", createCancelListener(), jsonRequest, CancelOrderResponse.class);
        UiUtil.setBusy(getActivity(), false);

    }

    /**
     * Package-private and final so OrderReloadListener can call it; the order id travels in the
     * URL path, and the body is only a serialized Request_Basic.
     */
    final void loadOrderDetails(String orderID) {
        Request_Basic aOrderDetail = new Request_Basic();
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(aOrderDetail);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrderDetails/" + orderID).toString(),
                "relay/orders/viewBuyerOrderDetails/", createOrderDetailsListener(), jsonRequest, OrderDetails.class);
        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Merges details into the first row whose id matches response.getOrderId() (case-insensitive). A reply
     * that matches no row is dropped.
     */
    private Response.Listener<OrderDetails> createOrderDetailsListener() {
        return new Response.Listener<OrderDetails>() {
            @Override
            public void onResponse(OrderDetails response) {
                // Dismisses the "Loading ..." progress that OrderReloadListener shows before
                // calling loadOrderDetails.
                UiUtil.dismissProgress();
                UiUtil.setBusy(getActivity(), false);
                for (int ordersIndex = 0; ordersIndex < ordersBeansList.size(); ordersIndex++) {
                    OrdersBeans orders = ordersBeansList.get(ordersIndex);
                    if (orders.getId().equalsIgnoreCase(response.getOrderId())) {
                        // Clears the call-made flag on the row before attaching the fetched
                        // details.
                        orders.setOrderDetailsCallMade(false);
                        orders.setOrderDetails(response);
                        // Only the matched row is rebound, not the whole list.
                        adapter.notifyItemChanged(ordersIndex);
                        break;
                    }
                }

            }
        };
    }

    private void loadOrderDetailsForTracking(String orderID) {
        Request_Basic aOrderDetail = new Request_Basic();
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(aOrderDetail);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/orders/viewBuyerOrderDetails/" + orderID).toString(),
                "relay/orders/viewBuyerOrderDetails/", createTrackingListener(), jsonRequest, OrderDetails.class);
        UiUtil.setBusy(getActivity(), false);
    }

    /**
     * Same merge as loadOrderDetails. FragmentTrackRunner opens only when the details carry a
     * non-empty getOrderItems() list. It receives the whole order as JSON under "order".
     */
    private Response.Listener<OrderDetails> createTrackingListener() {
        return new Response.Listener<OrderDetails>() {
            @Override
            public void onResponse(OrderDetails response) {
                // Unlike createOrderDetailsListener, this reply neither dismisses progress nor
                // clears the busy state.
                for (int ordersIndex = 0; ordersIndex < ordersBeansList.size(); ordersIndex++) {
                    OrdersBeans orders = ordersBeansList.get(ordersIndex);
                    if (orders.getId().equalsIgnoreCase(response.getOrderId())) {
                        orders.setOrderDetailsCallMade(false);
                        orders.setOrderDetails(response);
                        if (response.getOrderItems() != null && response.getOrderItems().size() > 0) {
                            Bundle bundle = new Bundle();
                            // The order is serialized after setOrderDetails, so the JSON handed to
                            // FragmentTrackRunner already includes the new details.
                            bundle.putString("order", new Gson().toJson(orders));
                            AddFragments.addFragmentToActivity(getActivity(), bundle, FragmentTrackRunner.class);
                        }
                        adapter.notifyItemChanged(ordersIndex);
                        break;
                    }

                }

            }
        };
    }

    /**
     * Shared by order and item cancels; each reply lowers cancelOrderCount by one. The server
     * message is toasted only if AppUtil.isValidString accepts it.
     */
    private Response.Listener<CancelOrderResponse> createCancelListener() {
        return new Response.Listener<CancelOrderResponse>() {
            @Override
            public void onResponse(CancelOrderResponse response) {
                // Item cancels raise the count before sending, so the dialog is dismissed only
                // once the count falls to zero or below.
                cancelOrderCount--;
                if (cancelOrderCount <= 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (AppUtil.isValidString(response.message)) {
                    Toast.makeText(getActivity(), response.message, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Gson fills these private fields from the reply; the enclosing class can read message
     * directly because it is an inner class.
     */
    class CancelOrderResponse {
        private String message;
        private int responseCode;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // The global rect gives the view's left edge in screen coordinates, and the drawing rect's
        // bottom is the view's height plus its vertical scroll. A 48-pixel tall, unscrolled view
        // gives topMargin 48.
        Rect rectf1 = new Rect();
        tvDropDownSelection.getGlobalVisibleRect(rectf1);
        Rect rectf2 = new Rect();
        tvDropDownSelection.getDrawingRect(rectf2);

        layoutParams.leftMargin = rectf1.left;
        layoutParams.topMargin = rectf2.bottom;
        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older devices need the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvDropDownSelection.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            tvDropDownSelection.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onOrderDetailsRequested(String orderRef) {
        loadOrderDetails(orderRef);
    }

    @Override
    public void onOrderDetailsReloadRequested(String orderRef) {
        loadOrderDetailsForTracking(orderRef);
    }

    @Override
    public void onOrderCancelRequested(String orderRef) {
        cancelOrder(orderRef);

    }

    /**
     * Counts item-cancel replies still expected; cancelOrder resets it and createCancelListener
     * lowers it.
     */
    private int cancelOrderCount = 0;

    @Override
    public void onItemCancelRequested(String orderID) {
        // Incremented before the request is sent, so the count covers the reply this call will
        // produce.
        cancelOrderCount++;
        cancelOrderItem(orderID);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks HelperVolley to cancel requests registered for the activity once this fragment's
        // view is gone.
        HelperVolley.cancelRequestsForContext(getActivity());
    }

    /**
     * Called by ReturnItemsListener with the JSON array of return entries. A null array starts
     * nothing, and the id is stored after the request is queued but before its reply can arrive.
     */
    public void startReturn(String requestJsonString, String orderIdWithDot) {
        if (requestJsonString != null) {
            submitReturnItem(requestJsonString);
            returnOrderID = orderIdWithDot;
        }
    }

    /**
     * Null until the delivery-option dialog returns a choice; later steps compare it with
     * HomePickUp and RelayDrop.
     */
    private String returnMode;
    /**
     * Read by every later return step, by the rollback and by onResume's refresh check.
     */
    private String returnOrderID;

    private void submitReturnItem(String requestJson) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("Processing Request");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The session key is appended as a query parameter, and the body is the entry array built
        // by ReturnItemsListener.
        String access_url = HelperVolley.buildApiUri("/relay/buyer/orders/returnItem").toString() + "?localSessionKey=" + LocalManager.getInstance().getLocalSessionKey();

        // Built and queued directly on the RelayApplication request queue with HelperVolley's
        // error listener, instead of through callApiWithJson.
        JsonReqGsonRespRequest<AcceptSubResponse> placeOrderRequest = new JsonReqGsonRespRequest<AcceptSubResponse>(
                HelperVolley.classifyApiCode(69), access_url,
                AcceptSubResponse.class,
                requestJson,
                createAcceptReturnListener(),
                HelperVolley.createErrorListener(getActivity()));
        ((RelayApplication) getActivity().getApplicationContext()).getRequestQueue().add(placeOrderRequest);
    }

    private Response.Listener<AcceptSubResponse> createAcceptReturnListener() {
        return new Response.Listener<AcceptSubResponse>() {
            @Override
            public void onResponse(AcceptSubResponse response) {
                progressDialog.dismiss();
                if (response.getStatus().equalsIgnoreCase("success")) {
                    UiOHReturnsDeliveryOption ohReturnsDeliveryOption = new UiOHReturnsDeliveryOption(getActivity());
                    ohReturnsDeliveryOption.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The dialog passed to onDismiss is the UiOHReturnsDeliveryOption
                            // itself, so the cast gives access to the chosen action.
                            UiOHReturnsDeliveryOption ohReturnsDeliveryOption1 = (UiOHReturnsDeliveryOption) dialog;
                            returnMode = ohReturnsDeliveryOption1.getAction();
                            // A null action means no mode was picked, which rolls the return back.
                            if (returnMode != null) {
                                FragmentOrderHistory.this.onSlideComplete();
                            } else {
                                FragmentOrderHistory.this.deleteReturnItems();
                            }
                        }
                    });
                    ohReturnsDeliveryOption.show();
                } else {
                    deleteReturnItems();
                }
            }
        };
    }

    public void onSlideComplete() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage("Processing Request");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The second returnItem call sends the chosen mode and the return order id as query
        // parameters, with an empty JSON array "[]" as the body.
        String access_url = HelperVolley.buildApiUri("/relay/buyer/orders/returnItem").toString() + "?localSessionKey=" + LocalManager.getInstance().getLocalSessionKey() + "&returnMode=" + returnMode + "&orderIdList=" + returnOrderID;

        JsonReqGsonRespRequest<AcceptSubResponse> placeOrderRequest = new JsonReqGsonRespRequest<AcceptSubResponse>(
                HelperVolley.classifyApiCode(69), access_url,
                AcceptSubResponse.class,
                "[]",
                createReturnRequestListener(),
                HelperVolley.createErrorListener(getActivity()));
        ((RelayApplication) getActivity().getApplicationContext()).getRequestQueue().add(placeOrderRequest);
    }

    private Response.Listener<AcceptSubResponse> createReturnRequestListener() {
        return new Response.Listener<AcceptSubResponse>() {
            @Override
            public void onResponse(AcceptSubResponse response) {
                // On success the progress dialog stays up; it is dismissed by the address reply or
                // reused by fetchReturnReview.
                if (response.getStatus().equalsIgnoreCase("success")) {
                    routeReturnMode();
                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", "Unable to process return this time. Please try after some time", "", "OK").show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    deleteReturnItems();
                }
            }
        };
    }

    public void routeReturnMode() {
        // returnMode is non-null here because onSlideComplete runs only after a choice; a value
        // matching neither mode ends the flow without a rollback.
        if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.HomePickUp)) {
            fetchAddressAndWallet();

        } else if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.RelayDrop)) {
            fetchReturnReview();

        }
    }

    //variables
    private BillingAddress selectedBAdr;
    private WalletUserCardNAddress walletUserAddressParser;
    private DeliveryWindow selDelWindow;

    /**
     * Opens no dialog of its own; the one from onSlideComplete is still showing until the reply.
     */
    private void fetchAddressAndWallet() {
        Request_GetUserAddressAndWallet getUserAddressAndWallet = new Request_GetUserAddressAndWallet();
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(getUserAddressAndWallet);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/getUserAddressAndWallet").toString(), "getUserAddressAndWallet", createAddressListener(), jsonRequest, WalletUserCardNAddress.class);
    }

    private Response.Listener<WalletUserCardNAddress> createAddressListener() {
        return new Response.Listener<WalletUserCardNAddress>() {
            @Override
            public void onResponse(WalletUserCardNAddress response) {
                UiUtil.dismissProgress();
                if (response != null) {
                    // A session-expired code clears the session through TabPagerSetupActivity. A
                    // failure code only shows an alert when the message is valid, without a
                    // rollback.
                    if (response.getStatusData() != null && (response.getStatusData().getResponseCode() != null)
                            && Integer.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()
                            && getActivity() != null) {
                        ((TabPagerSetupActivity) getActivity()).clearSession();
                    } else if (response.getStatusData() != null && response.getStatusData().getResponseCode() != null
                            && Integer.parseInt(response.getStatusData().getResponseCode()) == ErrorMapping.FAILURE.getCode()) {
                        if (AppUtil.isValidString(response.getStatusData().getResponseMessage())) {
                            showAlert("Failure", response.getStatusData().getResponseMessage());
                        }
                    } else {
                        // Success stores the wallet data both here and in LocalManager before
                        // asking for an address and time.
                        progressDialog.dismiss();
                        walletUserAddressParser = response;
                        LocalManager.getInstance().setWalletUserAddressParser(response);
                        showAddressTimeDialog();
                    }
                } else {
                    deleteReturnItems();
                    UiUtil.showShortToast(getActivity().getApplicationContext(), "Error occurred, Please try after some time");
                }
            }
        };
    }

    public void showAddressTimeDialog() {
        UiOHReturnsAddressTimeDialog ohReturnsDialog = new UiOHReturnsAddressTimeDialog(getActivity(), walletUserAddressParser, returnOrderID);
        ohReturnsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiOHReturnsAddressTimeDialog ohReturnsAddressTimeDialog = (UiOHReturnsAddressTimeDialog) dialog;
                selectedBAdr = ohReturnsAddressTimeDialog.getSelectedBAdr();
                selDelWindow = ohReturnsAddressTimeDialog.getSelDelWindow();
                // Only a missing delivery window cancels here; a missing address still continues,
                // and placeReturnOrder tolerates a null selectedBAdr.
                if (selDelWindow == null) {
                    deleteReturnItems();
                    showAlert("Alert", "Delivery window was not selected. Canceling the return.\nPlease re-try with a different address");
                } else {
                    fetchReturnReview();
                }
            }
        });

        ohReturnsDialog.show();
    }

    public void fetchReturnReview() {
        // Expects progressDialog to exist already, as submitReturnItem and onSlideComplete create
        // it earlier in the flow; a new one is made only when that one is no longer showing.
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("");
            progressDialog.setMessage("Processing Request");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        Request_ReturnReviewDetails returnReviewDetails = new Request_ReturnReviewDetails(returnOrderID);
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(returnReviewDetails);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/returnReviewDetails").toString(), "relay/buyer/orders/returnReviewDetails", createReturnReviewListener(), jsonRequest, ReturnReview.class);
        UiUtil.setBusy(getActivity(), false);
    }

    private Response.Listener<ReturnReview> createReturnReviewListener() {
        return new Response.Listener<ReturnReview>() {
            @Override
            public void onResponse(ReturnReview response) {
                progressDialog.dismiss();
                // Continues only when the response code is exactly "0"; any other reply, or a null reply,
                // rolls back.
                if (response != null && response.getMessageBean() != null && response.getMessageBean().getResponseCode().equals("0")) {
                    UiOHReturnsReview ohReturnsReview = new UiOHReturnsReview(getActivity(), response);
                    ohReturnsReview.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            UiOHReturnsReview ohReturnsReview1 = (UiOHReturnsReview) dialog;
                            // Only the "process" result continues. HomePickUp charges the return fee
                            // through the payment dialog; RelayDrop places the order at once.
                            if (ohReturnsReview1.getAction().equalsIgnoreCase("process")) {
                                if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.HomePickUp)) {
                                    // The fee shown and charged comes from the review reply's
                                    // getReturnFee().
                                    showPaymentDialog("Return pickup fee:", response.getReturnFee());
                                } else if (returnMode.equalsIgnoreCase(UiOHReturnsDeliveryOption.RelayDrop)) {
                                    placeReturnOrder();
                                }
                            }
                            if (!ohReturnsReview1.getAction().equalsIgnoreCase("process")) {
                                deleteReturnItems();
                            }
                        }
                    });
                    ohReturnsReview.show();
                } else {
                    deleteReturnItems();
                }


            }
        };
    }

    public void showPaymentDialog(String title, String amount) {
        UiOHPaymentDialog ohPaymentDialog = new UiOHPaymentDialog(getActivity(), title, amount, "");
        ohPaymentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiOHPaymentDialog ohPaymentDialog1 = (UiOHPaymentDialog) dialog;
                // Only the right button pays; any other way of closing the dialog rolls the return
                // back.
                if (ohPaymentDialog1.getAction() == UiOHPaymentDialog.ACTION_RIGHT_BUTTON) {
                    placeReturnOrderWithCard(ohPaymentDialog1.getSelectedCreditCard(), ohPaymentDialog1.getSelectedBillingAddress());
                } else {
                    deleteReturnItems();
                }
            }
        });
        ohPaymentDialog.show();
    }

    private void deleteReturnItems() {
        // Rolls back by deleting the return entries of returnOrderID. The reply goes through
        // OrderReloadListener, so a rollback also reloads the order's details.
        Request_DeleteReturnItemEntries request_deleteReturnItemEntries = new Request_DeleteReturnItemEntries(returnOrderID);
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(request_deleteReturnItemEntries);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/relay/buyer/orders/deleteReturnItemEntries").toString(), "relay/buyer/orders/deleteReturnItemEntries", createPlaceOrderListener(), jsonRequest, JsonObjectResponse.class);
        UiUtil.setBusy(getActivity(), false);
    }

    public void placeReturnOrder() {
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("");
            progressDialog.setMessage("Processing Request");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        // RelayDrop placement sends no card and no delivery window, only the order id, the mode
        // and an optional pickup address id.
        String addressId = null;
        // addressId stays null unless an address was picked and its id passes AppUtil.isValidString.
        if (selectedBAdr != null) {
            if (AppUtil.isValidString(selectedBAdr.getAddressId())) {
                addressId = selectedBAdr.getAddressId();
            }
        }
        Request_PlaceRelayReturnOrder returnOrder = new Request_PlaceRelayReturnOrder();
        returnOrder.setPickupReturn(returnOrderID, returnMode, addressId);
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(returnOrder);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/placeRelayReturnOrder").toString(), "placeRelayReturnOrder", createPlaceOrderListener(), jsonRequest, JsonObjectResponse.class);
        UiUtil.setBusy(getActivity(), false);
    }

    public void placeReturnOrderWithCard(CreditCard ccData, BillingAddress billingAddress) {
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("");
            progressDialog.setMessage("Processing Request");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        String addressId = null;
        if (selectedBAdr != null) {
            if (AppUtil.isValidString(selectedBAdr.getAddressId())) {
                addressId = selectedBAdr.getAddressId();
            }
        }
        Request_PlaceRelayReturnOrder returnOrder = new Request_PlaceRelayReturnOrder();
        // selDelWindow is non-null here because showAddressTimeDialog continues to the review only
        // when a window was chosen; the card's PIId and billing address come from the payment
        // dialog.
        returnOrder.setCardReturnDetails(returnOrderID, returnMode, ccData.getPIId(), billingAddress.getAddressId(), selDelWindow.getId(), addressId);
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(returnOrder);
        HelperVolley.callApiWithJson(getActivity(), HelperVolley.buildApiUri("/placeRelayReturnOrder").toString(), "placeRelayReturnOrder", createPlaceOrderListener(), jsonRequest, JsonObjectResponse.class);
        UiUtil.setBusy(getActivity(), false);
    }

    private Response.Listener<JsonObjectResponse> createPlaceOrderListener() {
        // returnOrderID is captured when the listener is created, so the reload targets the order
        // this request was made for.
        OrderReloadListener listener = new OrderReloadListener();
        listener.orderHistory = this;
        listener.orderItemId = returnOrderID;
        return listener;
    }

    final void showAlert(String title, String message) {
        // Shows a single "OK" button; null is passed for the other.
        UiUtil.createTwoButtonDialog(getActivity(), title, message, "OK", null).show();
    }

    /**
     * When true, onResume reloads the list once a return order id is set, then clears it.
     */
    private boolean isRefreshOrderDetails = false;
}
