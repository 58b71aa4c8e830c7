/*
 * Shows the delivery tracker for a single order and lets the buyer approve or reject substituted
 * items. The order arrives either as JSON in the arguments or as an id that is fetched from the
 * server; both paths end in onSlideComplete, which builds the list adapter and header. Approve and
 * deny taps come back through onClick with the item in the view's tag, and the item is kept in the
 * order field because the payment dialog's dismiss listener and refreshOrderHistory read it later.
 * After a successful accept or reject, the order history screen is flagged to refresh and this
 * order's details are reloaded.
 */
package com.dordavia.fragments.order_history;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.adapters.SuperAdapter;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.Substitution.AcceptSubRequest;
import com.dordavia.data_objects.Substitution.AcceptSubResponse;
import com.dordavia.data_objects.TrackRunnerDataFormat;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.order_history_recyler_view.FragmentOrderHistoryRV;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.JsonReqGsonRespRequest;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_RejectSubstituteItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;

public class FragmentTrackRunner extends BaseFragment implements View.OnClickListener, SuperAdapter.OnChildClickListener {

    private View mRootView;
    private RecyclerView recyclerView;
    private AdapterTrackRunner myAdapter;
    private OrdersBeans orderBean;
    private Dialog progressDialog;
    /**
     * Item currently being approved or rejected; set in onClick and read later by
     * submitSubstituteWithPayment and refreshOrderHistory.
     */
    orderItems order;
    private String orderId;

    /**
     * Built once in onSlideComplete and copied onto each item opened from the list, so the detail
     * screen can show who suggested the substitution.
     */
    String runnerName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Order Tracker");

        mRootView = inflater.inflate(R.layout.fragment_track_runner_swipe, container, false);
        // With neither argument key present, nothing is loaded and the inflated layout stays
        // unpopulated.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A passed-in order is already complete, so the list is built at once without a
            // network call.
            if (bundle.containsKey("order")) {
                String jsonstring = getArguments().getString("order");
                Gson gson = new Gson();
                orderBean = gson.fromJson(jsonstring, OrdersBeans.class);
                orderId = orderBean.getId();
                onSlideComplete();
            } else if (bundle.containsKey("orderId")){
                orderId = getArguments().getString("orderId");
                // With only an id, the list is built later, in the response listener, once the
                // details arrive.
                loadOrderDetails(orderId);
                UiUtil.logDebug("FragmentTrackRunner","========== order id ==" + orderId);
            }
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NoDrawerActivity) getActivity()).showTitle("Track Runner");
    }

    /**
     * Needs orderBean with order details, because the header line reads the order number from them
     * without a null check.
     */
    private void onSlideComplete() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        // The adapter also receives this fragment as a click listener, which is how approve and
        // deny taps on list rows reach onClick.
        myAdapter = new AdapterTrackRunner(buildTrackItems(), getActivity(), orderBean, this);
        myAdapter.setOnChildClickListener(this);
        myAdapter.setEnableExpandable(true);
        myAdapter.setExpandAllGroupsInitially(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);
        // A runner id of 0 is treated as no runner assigned, whatever the name fields hold.
        if(orderBean.getOrderDetails()!= null && orderBean.getOrderDetails().getRunnerId()!=0) {
            if(AppUtil.isValidString(orderBean.getOrderDetails().getRunnerFirstName())) {
                if(AppUtil.isValidString(orderBean.getOrderDetails().getRunnerLastName())){
                    // Identical first and last names are shown once; for example first "X" and
                    // last "x" gives "X", while first "X" and last "Y" gives "X Y".
                    if(orderBean.getOrderDetails().getRunnerFirstName().equalsIgnoreCase(orderBean.getOrderDetails().getRunnerLastName())){
                        runnerName = orderBean.getOrderDetails().getRunnerFirstName();
                    }else {
                        runnerName = orderBean.getOrderDetails().getRunnerFirstName() + " " + orderBean.getOrderDetails().getRunnerLastName();
                    }
                }else{
                    runnerName = orderBean.getOrderDetails().getRunnerFirstName();
                }
            }else{
                runnerName = "Not assigned";
            }
        }else {
            runnerName = "Not assigned";
        }
        mRootView.findViewById(R.id.tracktime).setVisibility(View.GONE);
        mRootView.findViewById(R.id.osxtracktime).setVisibility(View.GONE);
        ((TextView) mRootView.findViewById(R.id.runner_id)).setText(runnerName);
        ((TextView) mRootView.findViewById(R.id.orderID)).setText("Order# "+orderBean.getOrderDetails().getWcsOrderId());
    }

    /**
     * Each order item becomes its own group of size 1; with no items the result holds only the
     * anchor station group, and with no orderBean it is empty.
     */
    private ArrayList<TrackRunnerDataFormat> buildTrackItems() {
        ArrayList<TrackRunnerDataFormat> list = new ArrayList<>();

        if (orderBean != null) {
            for (orderItems order : orderBean.getOrderDetails().getOrderItems())
            {
                // Items flagged for the reorder layout are left out of the tracker entirely.
                if(order.isForReorderLayout() || false)
                    continue;

                // Cancelled items are listed without their substitution
                boolean cancelled = false;
                if(AppUtil.isValidString(order.getRunnerStatus()) && order.getRunnerStatus().equalsIgnoreCase("CANCELLED")){
                    cancelled = true;
                }

                if(AppUtil.isValidString(order.getAnchorStatus()) && order.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")){
                    cancelled = true;
                }


                // A substitution only counts when the item is not cancelled, so cancelled items
                // always fall back to the normal layout.
                boolean hasSub = order.getOrderItemSubstitutionsBean() != null && cancelled == false;
                TrackRunnerDataFormat dataFormat = new TrackRunnerDataFormat(order.getStore(), 1, hasSub);

                if(order.getOrderItemSubstitutionsBean() != null && cancelled == false)
                {
                    dataFormat.addItemWithSub(order);
                } else {
                    dataFormat.addNormalItem(order);
                }

                list.add(dataFormat);
            }

            // Sorting happens before the anchor station entry is appended, so that entry always
            // stays last.
            Collections.sort(list, TrackRunnerDataFormat.ItemWithSubSorting);


            list.add(new TrackRunnerDataFormat("Relay Anchor Station", 1, false));
        }

        return list;
    }

    @Override
    public void onChildClick(View view, int groupPosition, int childPosition) {

        // The adapter returns the item for the tapped child position.
        orderItems order = myAdapter.expandGroupAtPosition(groupPosition, childPosition);

        // Items whose substitution the buyer already rejected open no detail screen.
        if (!order.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {
            order.setRunnerName(runnerName);
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            bundle.putString("order", gson.toJson(order));
            // The detail fragment reads this JSON back from the same "order" key.
            AddFragments.startNoDrawerFragment(getActivity(), bundle, FragmentTrackRunnerSustitutionActions.class);
        }
    }

    private void loadOrderDetails(String orderid){
        Request_Basic requestorder = new Request_Basic();
        Gson gsonObj = new Gson();
        // The request body is an empty Request_Basic; the order id travels in the URL path.
        String json = gsonObj.toJson(requestorder);

        HelperVolley.callApiWithJson(getActivity(), (HelperVolley.buildApiUri("/relay/orders/viewBuyerOrderDetails/"+orderid)).toString(), "relay/orders/viewBuyerOrderDetails/", createOrderDetailsListener(), json, OrderDetails.class);
        // Busy state is switched on here and cleared again in handleOrderDetails.
        UiUtil.setBusy(getActivity(), true);
    }
    private Response.Listener<OrderDetails> createOrderDetailsListener() {
        return new Response.Listener<OrderDetails>() {
            @Override
            public void onResponse(OrderDetails details) {
                handleOrderDetails(details);
            }

            public void handleOrderDetails(OrderDetails details) {
                // The fragment may have been detached while the request was in flight, so no UI is
                // touched then.
                if (getActivity() == null) {
                    return;
                }
                UiUtil.setBusy(getActivity(), false);
                // Only a response code of "0" counts as success; a missing message bean or any
                // other code shows the server error dialog.
                if (details != null && details.getMessageBean() != null && AppUtil.isValidString(details.getMessageBean().getResponseCode()) && details.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
                    // A fresh OrdersBeans wraps the details, and onSlideComplete replaces the
                    // adapter, so a reload rebuilds the whole list.
                    orderBean = new OrdersBeans();
                    orderBean.setOrderDetails(details);
                    onSlideComplete();

                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.server_error), "OK", null).show();
                }
            }
        };
    }


    // Handles approving or rejecting a substituted item
    @Override
    public void onClick(View v) {
        // Cleared first so an unrecognised view id leaves no item from an earlier tap.
        order = null;

        switch (v.getId()) {
            case R.id.tvClickHereApprove:

                order = (orderItems) v.getTag();
                // Only a higher-priced substitution needs a payment step; the dialog's dismiss
                // listener finishes the accept.
                if (order.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYEROKPENDING_HIGHPRICE")) {

                    // cost is the unsigned difference, for example -1.25f gives "1.25" while
                    // formatedprice becomes "- $1.25"; 2.5f gives "2.5" and "+ $2.50".
                    String cost = String.valueOf(Math.abs(order.getOrderItemSubstitutionsBean().getPriceDifference()));

                    float floatprice = order.getOrderItemSubstitutionsBean().getPriceDifference();
                    String formatedprice;
                    if (floatprice > 0) {
                        formatedprice = String.format("+ $%.2f", Math.abs(floatprice));
                    } else {
                        formatedprice = String.format("- $%.2f", Math.abs(floatprice));
                    }

                    UiOHPaymentDialog paymentDialog = new UiOHPaymentDialog(getActivity(), "The item has a cost increase of :", cost, formatedprice, orderId);
                    paymentDialog.setOrderId(orderId);
                    paymentDialog.setOnDismissListener(dismiss);
                    paymentDialog.show();
                } else if (order.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYEROKPENDING_LOWPRICE")
                        || order.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYEROKPENDING_SAMEPRICE")) {
                    // Lower or equal prices are accepted at once with no payment details; any
                    // other status does nothing.
                    acceptSubstituteItem(order);

                }
                break;
            case R.id.tvClickHereDeny:
                order = (orderItems) v.getTag();
                rejectSubstituteItem(order);
                break;
            default:
                break;
        }

    }


    private void rejectSubstituteItem(orderItems curOrderItem){
        // The body carries only the user id; the item id goes in the URL path.
        Request_RejectSubstituteItems requestorder = new Request_RejectSubstituteItems(LocalManager.getInstance().getUserID());

        Gson gsonObj = new Gson();
        String json = gsonObj.toJson(requestorder);


        HelperVolley.callApiWithJson(getActivity(), (HelperVolley.buildApiUri("/relay/buyer/orders/rejectSubstituteItem/"+curOrderItem.getId())).toString(), "relay/buyer/orders/rejectSubstituteItem/", createRejectListener(), json, AcceptSubResponse.class);

    }

    private Response.Listener<AcceptSubResponse> createRejectListener() {

        return new Response.Listener<AcceptSubResponse>() {
            @Override
            public void onResponse(AcceptSubResponse response) {
                handleRejectResponse(response);
            }

            public void handleRejectResponse(AcceptSubResponse response) {

                UiUtil.setBusy(getActivity(), false);
                // A blank or missing status shows the generic server error; a non-success status
                // is shown to the buyer as a toast.
                if (response != null && AppUtil.isValidString(response.getStatus())) {
                    if (response.getStatus().equalsIgnoreCase("success")) {

                        refreshOrderHistory();

                    } else {
                        UiUtil.showShortToast(getActivity(), response.getStatus());

                    }

                } else {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.server_error), "OK", null).show();
                }

            }
        };

    }

    private void acceptSubstituteItem(orderItems obj) {
        LocalManager localmng = LocalManager.getInstance();
        // The substitution's parent item id, price (sent as a string), quantity and both session
        // keys identify what is being accepted.
        AcceptSubRequest mAcceptSubRequest = new AcceptSubRequest("", localmng.getLocalSessionKey(), obj.getOrderItemSubstitutionsBean().getParentOrderItemId(), obj.getOrderItemSubstitutionsBean().getPrice() + "", localmng.getUserID(), obj.getOrderItemSubstitutionsBean().getQuantity(), localmng.getClientSessionKey());

        URI uri = HelperVolley.buildApiUri("/relay/buyer/orders/acceptSubstituteItem/");
        JsonReqGsonRespRequest<AcceptSubResponse> acceptItemRequest = new JsonReqGsonRespRequest<>(HelperVolley.classifyApiCode(69), uri.toString(),
                AcceptSubResponse.class, new Gson().toJson(mAcceptSubRequest), createAcceptListener(), HelperVolley.createErrorListener(getActivity()));

        RelayApplication application = (RelayApplication) getActivity().getApplicationContext();
        // Queued on the application's shared request queue, so the request outlives this call.
        application.getRequestQueue().add(acceptItemRequest);

        // Shown after the request is queued and cancelled in handleAcceptResponse; it is
        // cancelable so the buyer can dismiss it while waiting.
        progressDialog = ProgressDialog.show(getActivity(), "", "approving the change", true);
        progressDialog.setCancelable(true);
    }

    /**
     * Reads the order field rather than a parameter, so onClick must have set it before the
     * payment dialog was shown.
     */
    private void submitSubstituteWithPayment(CreditCard card, BillingAddress address) {
        LocalManager localmng = LocalManager.getInstance();
        AcceptSubRequest mAcceptSubRequest = new AcceptSubRequest("", localmng.getLocalSessionKey(), order.getOrderItemSubstitutionsBean().getParentOrderItemId(),order.getOrderItemSubstitutionsBean().getPrice()+"" , localmng.getUserID(),order.getOrderItemSubstitutionsBean().getQuantity(), localmng.getClientSessionKey());

        // Same request as a plain accept, extended with the chosen card and billing address for
        // the extra charge.
        mAcceptSubRequest.setBillingAddressId(address.getAddressId());
        mAcceptSubRequest.setCreditCardNumber(card.getAccountNumber());
        mAcceptSubRequest.setCcBrand(card.getCardType());
        mAcceptSubRequest.setExpireMonth(card.getExpiryMonth());
        mAcceptSubRequest.setExpireYear(card.getExpiryYear());
        mAcceptSubRequest.setNameoncard(card.getCardNameDisplay());
        mAcceptSubRequest.setPiId(card.getPIId());

        URI uri = HelperVolley.buildApiUri("/relay/buyer/orders/acceptSubstituteItem/");
        JsonReqGsonRespRequest<AcceptSubResponse> acceptItemRequest = new JsonReqGsonRespRequest<>(HelperVolley.classifyApiCode(69), uri.toString(),
                AcceptSubResponse.class, new Gson().toJson(mAcceptSubRequest), createAcceptListener(), HelperVolley.createErrorListener(getActivity()));

        RelayApplication application = (RelayApplication) getActivity().getApplicationContext();
        application.getRequestQueue().add(acceptItemRequest);

        progressDialog = ProgressDialog.show(getActivity(), "", "approving the change", true);
        progressDialog.setCancelable(true);
    }


    private Response.Listener<AcceptSubResponse> createAcceptListener() {

        return new Response.Listener<AcceptSubResponse>() {
            @Override
            public void onResponse(AcceptSubResponse response) {
                handleAcceptResponse(response);
            }

            public void handleAcceptResponse(AcceptSubResponse response) {

                progressDialog.cancel();
                // Success refreshes the history and reloads this order; any other non-null status
                // shows the server's message in an error dialog.
                if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")) {
                    refreshOrderHistory();
                } else if (response != null && response.getStatus() != null && !TextUtils.isEmpty("ERROR")) {
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", ("" + response.getMessage()), "OK", null).show();
                } else {
                    // A null response or missing status falls through to the generic server error
                    // text.
                    UiUtil.createTwoButtonDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.server_error), "OK", null).show();
                }

            }
        };

    }


    DialogInterface.OnDismissListener dismiss = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Only the dialog's right-button action submits; any other way of closing it leaves
            // the substitution pending.
            if (((UiOHPaymentDialog) dialogInterface).getAction() == UiOHPaymentDialog.ACTION_RIGHT_BUTTON) {
                submitSubstituteWithPayment(((UiOHPaymentDialog) dialogInterface).getSelectedCreditCard(), ((UiOHPaymentDialog) dialogInterface).getSelectedBillingAddress());
            }

        }
    };

    /**
     * Marks the history list to refresh and to return to this order, then reloads the details
     * shown here.
     */
    private void refreshOrderHistory() {
        //refresh order history
        if(getActivity() instanceof NoDrawerActivity){
            // The history fragment is looked up by its simple class name, so it is only found if
            // it was added under that tag.
            FragmentOrderHistoryRV fragment = (FragmentOrderHistoryRV) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentOrderHistoryRV.class.getSimpleName());
            if (fragment != null) {
                fragment.setRefreshOrderDetails(true);
                fragment.setReturnOrderID(order.getOrderId());
            }
        }

        // The reload only runs when the current details carry a valid order id.
        if(orderBean != null && orderBean.getOrderDetails()!= null && AppUtil.isValidString(orderBean.getOrderDetails().getOrderId())){
            loadOrderDetails(orderBean.getOrderDetails().getOrderId());
        }
    }



}
