/*
 * Walks a buyer through returning an item from order history. startReturn attaches a
 * ReturnItemJSON to the chosen item, either directly for try items or after the reasons dialog
 * closes, then opens step one. submitReturn gathers every item's attached ReturnItemJSON and posts
 * it to the returnItem endpoint, then opens step two. requestReturnMode posts the chosen mode and
 * opens step three, and placeReturnOrder places the return order and pops the return screens. The
 * order reaches later steps through LocalManager, and one static progress dialog is shared by
 * every instance and dismissed by the listeners.
 */
package com.dordavia.fragments.order_history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.Returns.ReturnItemJSON;
import com.dordavia.data_objects.Substitution.AcceptSubResponse;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.order_history_recyler_view.FragmentOrderHistoryRV;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.HelperVolley;
import com.dordavia.network.JsonReqGsonRespRequest;
import com.dordavia.requestbody.Request_DeleteReturnItemEntries;
import com.dordavia.requestbody.Request_PlaceRelayReturnOrder;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class ReturnProcess {
    /**
     * Both mode values are compared case-insensitively in returnModeListener and placeReturnOrder.
     * Only HomePickUp adds the delivery window, address and card details to what is sent or passed
     * on.
     */
    public static String RelayDrop = "RETURN_STATION_DROP";
    public static String HomePickUp = "RETURN_HOME_PICKUP";

    private Context context;
    private BillingAddress selectedBAdr;
    private OrdersBeans ordersBean;
    /**
     * Static, so every ReturnProcess shares one reference. Each request that creates a dialog
     * overwrites it, and the listeners dismiss whichever dialog is current when the response
     * arrives.
     */
    private static ProgressDialog progressDialog;
    private DeliveryWindow selDelWindow;
    /**
     * Set by requestReturnMode and read later by returnModeListener, so the mode used to build
     * step three's bundle is the one most recently requested on this instance.
     */
    private String returnMode;
    private OrderItemActionProcessListener orderReturnsAPIListner;
    //A flag indicating selected items are for try
    private boolean isForTry = false;

    /**
     * The context is used for dialogs, fragment transactions and getApplicationContext cast to
     * RelayApplication, so it must be an activity of that application. Only deleteReturnItems
     * tolerates a null ordersBeans; the other order methods dereference it.
     */
    public ReturnProcess(Context context, OrderItemActionProcessListener orderReturnsAPIListner, OrdersBeans ordersBeans) {
        this.context = context;
        this.ordersBean = ordersBeans;
        this.orderReturnsAPIListner = orderReturnsAPIListner;
    }

    /**
     * This method triggers return process on selected item
     *
     * @param selectedItem
     * @param isForTry     Indicates that selected items are for try
     */
    public void startReturn(final orderItems selectedItem, boolean isForTry) {

        // Kept on the instance so openReturnStepOne can forward it to step one in the bundle.
        this.isForTry = isForTry;

        String returnReasonText = null;
        String returnOtherReason = null;

        // A non-empty return window takes priority over the return-days text. getReturnInDays
        // never returns null.
        if (selectedItem.getReturnInDays().length() > 0) {
            returnReasonText = selectedItem.getReturnInDays();
        } else {
            returnReasonText = selectedItem.getReturnDaysText();
        }

        if (selectedItem.getOrderItemReturnsBean() != null) {
            returnOtherReason = selectedItem.getOrderItemReturnsBean().getReturnStatus();
        }

        // The reasons dialog works on a list, so the single item is wrapped in a one-element list.
        ArrayList<orderItems> listSelected = new ArrayList<>();
        listSelected.add(selectedItem);


        final UiOHReturnsReasonsOption uiOHReturnsReasonsDialog = new UiOHReturnsReasonsOption(context,
                listSelected);

        uiOHReturnsReasonsDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The reasons dialog is expected to leave a ReturnItemJSON on the item. If
                        // none is attached when the dialog closes, the flow stops here and step
                        // one is not opened.
                        ReturnItemJSON reasonDetailJsonObj = selectedItem.getReturnjson();

                        if (reasonDetailJsonObj != null) {

                            List<ReturnItemJSON> reasonJSONList = new ArrayList<>();
                            reasonJSONList.add(reasonDetailJsonObj);

                            if (reasonJSONList.size() == 0) {
                                showAlert("Alert", "Please select reason of return");
                            } else {
                                openReturnStepOne();
                            }
                        }
                    }
                });

        // With cancelling disabled, back and outside touches cannot close the dialog, so onDismiss
        // runs only when the dialog dismisses itself.
        uiOHReturnsReasonsDialog.setCancelable(false);
        // Try items skip the reasons dialog entirely: attachReturnItem fills in a reason of
        // "Other" with the item's full quantity, and step one opens at once. The dismiss listener
        // above never fires in this branch because the dialog is not shown.
        if (isForTry) {
            attachReturnItem(selectedItem, selectedItem.getQuantity());
            openReturnStepOne();
        } else {
            uiOHReturnsReasonsDialog.show();
        }
    }

    /**
     * Builds the return payload and replaces any payload the item already had. The reason is fixed
     * to "Other" and the refund amount is the item's regular price. Both ids are parsed as long,
     * so a non-numeric id throws NumberFormatException. For example, item id "15" of order "7"
     * with qty 2 yields parentOrderItemId 15, parentOrderId 7 and quantity 2.
     */
    public static void attachReturnItem(orderItems selectedItem, int qty) {
        ReturnItemJSON returnItemJSONObject = new ReturnItemJSON();
        returnItemJSONObject.setReturnReason("Other");
        returnItemJSONObject.setQuantity(qty);
        returnItemJSONObject.setParentOrderItemId(Long.parseLong(selectedItem.getId()));
        returnItemJSONObject.setParentOrderId(Long.parseLong(selectedItem.getOrderId()));
        returnItemJSONObject.setRefundAmount(selectedItem.getRegularPrice());
        selectedItem.setReturnjson(returnItemJSONObject);
    }

    /**
     * Opens the first return step
     */
    private void openReturnStepOne() {
        // Step one reads the selected order from LocalManager rather than from the bundle, so this
        // must be set before the fragment is added.
        LocalManager.getInstance().setSelectedReturnOrderBean(ordersBean);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForTry", isForTry);
        AddFragments.addFragmentToActivity(context, bundle, FragmentReturnStepOne.class);
    }

    /**
     * Removes the payload from every item of the order, so a following submitReturn finds nothing
     * to send. This throws if ordersBean is null.
     */
    public void clearReturnItems() {
        List<orderItems> ordersList = ordersBean.getOrderDetails().getOrderItems();
        for (orderItems order : ordersList) {
            order.setReturnjson(null);
        }
    }


    /**
     * The left button gets an empty label and the right one reads OK.
     */
    private void showAlert(String title, String message) {
        UiUtil.createTwoButtonDialog(context, title, message, "",
                "OK").show();
    }

    /**
     * Asks the server to drop the return entries recorded for the whole order, identified by its
     * id. The busy indicator is cleared right after queueing, not when the response arrives.
     */
    public void deleteReturnItems() {
        if (ordersBean == null) {
            return;
        }
        String orderId = ordersBean.getId();
        Request_DeleteReturnItemEntries requestItem = new Request_DeleteReturnItemEntries(
                orderId);
        String reqObjectAsJson = new Gson().toJson(requestItem);
        HelperVolley.callApiWithJson(context,
                HelperVolley.buildApiUri(
                        "/relay/buyer/orders/deleteReturnItemEntries")
                        .toString(), "relay/buyer/orders/deleteReturnItemEntries",
                deleteReturnItemsListener(context, orderId), reqObjectAsJson, JsonObjectResponse.class);
        UiUtil.setBusy(context, false);
    }

    private Response.Listener<JsonObjectResponse> deleteReturnItemsListener(final Context context, final String orderId) {

        return new Response.Listener<JsonObjectResponse>() {
            @Override
            public void onResponse(final JsonObjectResponse jsonObjResp) {
                // Only a status message is logged. The response causes no UI change and no local
                // state change.
                if (jsonObjResp != null && jsonObjResp.getStatusData() != null) {
                    UiUtil.logDebug("=======================", jsonObjResp.getStatusData().getMessage());
                }
            }
        };
    }

    /**
     * Sends only the items that carry a payload, in the order's item order. For example, an order
     * of 3 items with 1 selected produces a JSON array of one element. With none selected the user
     * is alerted and no request is made.
     */
    public void submitReturn() {
        List<ReturnItemJSON> returnItemsList = new ArrayList<>();
        List<orderItems> ordersList = ordersBean.getOrderDetails().getOrderItems();
        for (orderItems order : ordersList) {
            if (order.getReturnjson() != null) {
                returnItemsList.add(order.getReturnjson());
            }
        }
        if (returnItemsList.size() == 0) {
            showAlert("Alert", "Please select Order Items for return");
        } else {
            Gson gson = new Gson();
            String returnItemsAsJson = gson
                    .toJson(returnItemsList);
            sendReturnItems(returnItemsAsJson);
        }
    }

    /**
     * @param returnItemsAsJson return items JSON string
     */
    private void sendReturnItems(String returnItemsAsJson) {
        if (returnItemsAsJson != null) {
            sendReturnRequest(returnItemsAsJson);
        }
    }

    /**
     * This method send the return request to the server
     *
     * @param returnItems
     */
    private void sendReturnRequest(String returnItems) {
        // A new dialog replaces the shared static reference before the request is queued, so
        // returnItemListener dismisses this one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("");
        progressDialog.setMessage("Processing Request");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Request object
        String url = HelperVolley.buildApiUri(
                "/relay/buyer/orders/returnItem")
                .toString()
                + "?localSessionKey="
                + LocalManager.getInstance().getLocalSessionKey();
        JsonReqGsonRespRequest<AcceptSubResponse> reqAcceptParamter = new JsonReqGsonRespRequest<AcceptSubResponse>(
                HelperVolley.classifyApiCode(69), url,
                AcceptSubResponse.class, returnItems,
                returnItemListener(), HelperVolley.createErrorListener(context));

        ((RelayApplication) context.getApplicationContext()).getRequestQueue().add(
                reqAcceptParamter);
    }

    /**
     * Listener to get return response
     *
     * @return Response listener
     */
    private Response.Listener<AcceptSubResponse> returnItemListener() {
        return new Response.Listener<AcceptSubResponse>() {

            @Override
            public void onResponse(AcceptSubResponse response) {
                progressDialog.dismiss();
                // getStatus must be non-null here. On success the cached wallet is cleared, so the
                // next UiOHPaymentDialog finds no cache and shows its loading state while it
                // fetches. Step two then opens. On any other status the dialog is dismissed and
                // nothing else happens.
                if (response.getStatus().equalsIgnoreCase("success")) {

                    LocalManager.getInstance().setWalletUserAddressParser(null);

                    AddFragments.addFragmentToActivity(context, null, FragmentReturnStepTwo.class);
                }
            }

        };

    }

    /**
     * Requests the given return mode for the order
     *
     * @param mode
     */
    public void requestReturnMode(String mode, BillingAddress selectedBAdr, DeliveryWindow selectedDelWindow) {
        // Saved on the instance because returnModeListener needs them after the response to build
        // step three's arguments.
        this.selectedBAdr = selectedBAdr;
        this.selDelWindow = selectedDelWindow;
        this.returnMode = mode;

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("");
        progressDialog.setMessage("Processing Request");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Request object
        String url = HelperVolley.buildApiUri(
                "/relay/buyer/orders/returnItem")
                .toString()
                + "?localSessionKey="
                + LocalManager.getInstance().getLocalSessionKey();
        // Mode and order id travel in the query string and the body is an empty JSON array. The
        // items themselves were posted to the same endpoint by submitReturn.
        url = url + "&returnMode=" + returnMode;
        url += "&orderIdList=" + ordersBean.getId();
        JsonReqGsonRespRequest<AcceptSubResponse> reqAcceptParamter = new JsonReqGsonRespRequest<AcceptSubResponse>(
                HelperVolley.classifyApiCode(69), url,
                AcceptSubResponse.class, "[]",
                returnModeListener(), HelperVolley.createErrorListener(context));

        ((RelayApplication) context.getApplicationContext()).getRequestQueue().add(
                reqAcceptParamter);
    }

    /**
     * Listener to get return response
     *
     * @return Response listener
     */
    private Response.Listener<AcceptSubResponse> returnModeListener() {
        return new Response.Listener<AcceptSubResponse>() {

            @Override
            public void onResponse(AcceptSubResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On success the bundle always carries returnMode. For home pickup it also carries
                // estimateId from the window and pickupAddressId from the address, each only when
                // that object was given. Any other status shows an error dialog and stays on the
                // current screen.
                if (response.getStatus().equalsIgnoreCase("success")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("returnMode", returnMode);
                    if (returnMode.equalsIgnoreCase(HomePickUp)) {
                        if (selDelWindow != null) {
                            bundle.putString("estimateId", selDelWindow.getId());
                        }
                        if (selectedBAdr != null) {
                            bundle.putString("pickupAddressId", selectedBAdr.getAddressId());
                        }
                    }

                    AddFragments.addFragmentToActivity(context, bundle, FragmentReturnStepThree.class);
                } else {
                    UiUtil.createTwoButtonDialog(context, "Error",
                            "Unable to process return this time. Please try after some time",
                            "", "OK").show();
                }
            }

        };

    }

    /**
     * place order
     */
    public void placeReturnOrder(String mode, String piid, String billingAddressId, String estimateId,
                                 String pickupAddressId) {
        // A dialog still showing from an earlier step is reused rather than stacking a second one.
        // Otherwise a fresh dialog is shown.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("");
            progressDialog.setMessage("Processing Request");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        Request_PlaceRelayReturnOrder placeOrder = new Request_PlaceRelayReturnOrder();
        // Home pickup sends the card, billing address, estimate and pickup address. Any other mode sends only the
        // order id and the mode.
        if (mode.equalsIgnoreCase(HomePickUp)) {
            placeOrder.setPiReturnDetails(ordersBean.getId(), mode, piid, billingAddressId, estimateId,
                    pickupAddressId);
        } else {
            placeOrder.setParentAndReturnMode(ordersBean.getId(), mode);
        }

        // The request object is serialized with Gson, and the busy indicator is cleared right
        // after queueing.
        String reqObjectAsJson = new Gson().toJson(placeOrder);
        HelperVolley.callApiWithJson(context,
                HelperVolley.buildApiUri(
                        "/relay/orders/placeRelayReturnOrder")
                        .toString(), "relay/orders/placeRelayReturnOrder", placeReturnOrderListener(),
                reqObjectAsJson, JsonObjectResponse.class);
        UiUtil.setBusy(context, false);

    }

    /**
     * Response listener for place return order
     *
     * @return
     */
    private Response.Listener<JsonObjectResponse> placeReturnOrderListener() {
        return new Response.Listener<JsonObjectResponse>() {

            @Override
            public void onResponse(final JsonObjectResponse jsonObjResp) {
                // Dismisses the current shared dialog. This assumes a dialog exists, which
                // placeReturnOrder guarantees before queueing.
                progressDialog.dismiss();
                ArrayList<ReturnItemJSON> reasonList = new ArrayList<>();
                try {
                    // Only when hosted in NoDrawerActivity: the order-history fragment, if
                    // present, is flagged to refresh and given the user id, and then three
                    // back-stack entries are popped.
                    if (context instanceof NoDrawerActivity) {

                        FragmentOrderHistoryRV order = (FragmentOrderHistoryRV) AddFragments
                                .getFragmentManager(context)
                                .findFragmentByTag(FragmentOrderHistoryRV.class
                                        .getSimpleName());
                        if (order != null) {
                            order.setRefreshOrderDetails(true);
                            // getUserID must be non-null. Any exception in this block is caught and
                            // logged, so a failed refresh does not end the callback abnormally.
                            order.setReturnOrderID(LocalManager.getInstance().getUserID());
                        }

                        FragmentOrderHistoryRV order1 = (FragmentOrderHistoryRV) AddFragments
                                .getFragmentManager(context)
                                .findFragmentByTag(FragmentOrderHistoryRV.class
                                        .getSimpleName());
                        if (order1 != null) {
                            order1.setRefreshOrderDetails(true);
                            order1.setReturnOrderID(LocalManager.getInstance().getUserID());
                        }

                        AddFragments.getFragmentManager(context).popBackStack();
                        AddFragments.getFragmentManager(context).popBackStack();

                        AddFragments.getFragmentManager(context).popBackStack();

                    }

                    // Logging the status message throws if the status data is missing, and the
                    // catch below absorbs it.
                    UiUtil.logDebug("returnPlace response==========",
                            jsonObjResp.getStatusData().getStatusMessage());
                } catch (Exception e) {
                    // Any failure here, including a failed cast or a missing fragment manager, is
                    // only logged, so the callback always returns normally.
                    Log.e("ReturnProcess", "error! " + e.getMessage());
                }

            }
        };

    }
}
