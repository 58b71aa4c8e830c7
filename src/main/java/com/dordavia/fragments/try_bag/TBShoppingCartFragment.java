package com.dordavia.fragments.try_bag;

import com.dordavia.malls.R;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.customui.DateTimeDialog;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.DeliveryEstimate;
import com.dordavia.data_objects.DeliveryWindow;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.data_objects.ModifyMultipleOrderItems;
import com.dordavia.data_objects.MultipleOrderItems;
import com.dordavia.data_objects.UpdatePickupTime;
import com.dordavia.data_objects.cart.DeliveryFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.OrderItem;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.data_objects.cart.PickUpFulfillmentSellersSummary;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.ShoppingCartAdapter;
import com.dordavia.fragments.cart.ShoppingCartSelectAddressFragment;
import com.dordavia.fragments.cart.UiMultipleFulfilmentDialog;
import com.dordavia.fragments.cart.UiShoppingCartViewItem;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.ErrorMapping;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.requestbody.Request_DeleteItemFromBag;
import com.dordavia.requestbody.Request_DeleteMultipleCartItems;
import com.dordavia.requestbody.Request_MakeEstimate;
import com.dordavia.requestbody.Request_UpdatePickUpTime;
import com.dordavia.requestbody.Request_UpdateScheduleForSeller;
import com.dordavia.requestbody.Request_UpdateTryBagItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.CartItemNumberHandler;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Try bag cart screen. The list shows sections built from the last MultipleOrderItems response.
 * Most changes (fulfillment switch, delete, empty, pickup time) are sent to the server and, on
 * success, followed by a full reload through fetchTryBag rather than by editing the list locally.
 */
public class TBShoppingCartFragment extends BaseFragment implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, UiShoppingCartViewItem.OnChangeAddressListener,
        UiShoppingCartViewItem.OnChangeFulfillmentTypeListener, UiShoppingCartViewItem.OnDeleteViewCartItemListener {
    
    /**
     * Cached last successful response. It survives view recreation, so onCreateView redisplays it
     * instead of fetching. The update, delete, estimate and schedule requests read order ids from
     * it, so they need it non-null.
     */
    private MultipleOrderItems multipleOrderItems = null;
    private List<OrderItem> orderItems;
    private List<OrderItem> scheduledOrderItems;
    
    /**
     * Adapter data: String section labels mixed with summary objects. The adapter holds this same
     * list, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<Object> cartObjects = new ArrayList<Object>();

    private TextView tvCartTotal = null;
    private TextView tvEmpty = null;
    private View btCheckOutButton = null;
    
    private ShoppingCartAdapter cartAdapter = null;
    private boolean isChangeToPickup = false;
    private boolean isMakeEstimateCall = false;
    private boolean isForceFetchDataFromServer = false;
    private String orderID;//For delete order action purpose
    /**
     * Arguments of the last update and delete requests, kept so onResume can send the same request
     * again when its tag comes back from LocalManager.getInstance().getCurrentApi().
     */
    private OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment;
    private String orderItemIds;
    private String currentFulfillmentId;
    private String selectedDeliveryAddressId = null;
    private String pickUpTime;
    
    private View checkOutContainer = null;
    private RecyclerView recyclerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // Created once per fragment instance, not per view, so the same adapter and list are
        // reattached whenever the view is rebuilt.
        cartAdapter = new ShoppingCartAdapter(cartObjects, this, this, this, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        // The list outlives the view, so rows from the previous view are dropped before the new
        // one is set up.
        cartObjects.clear();
        setupViews(view);
        
        UiUtil.setActivityTitle(getActivity(), "Try bag");
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).hideTryBagButton();
        }
        // Null means nothing has loaded yet for this fragment. Otherwise the cached response is
        // shown without a network call.
        if(multipleOrderItems == null){
            fetchTryBag();
            LocalManager.getInstance().setTimeSlotText("");
        }else{
            displayOrderItems(multipleOrderItems);
        }
        return view;
    }

    /**
     * Empties the list, total and checkout button before the request, so stale rows cannot be
     * acted on while it is outstanding. Needs setupViews to have run, since it touches tvCartTotal
     * and btCheckOutButton.
     */
    private void fetchTryBag() {
        clearCartView();

        Request_Basic param = new Request_Basic();
        Gson gson = new Gson();
        String json = gson.toJson(param);

        Context ctx = getActivity();
        String url = HelperVolley.buildApiUri("/viewTryBag").toString();
        // onResume matches this tag to decide which request to send again. The same holds for the
        // updateTryBagItems and deleteItemFromBag tags.
        String tag = "viewTryBag";
        HelperVolley.callApiWithJson(ctx, url, tag, createViewTryBagListener(), json,
                MultipleOrderItems.class);
    }

    private void clearCartView() {
        cartObjects.clear();
        cartAdapter.notifyDataSetChanged();
        tvCartTotal.setText(null);
        btCheckOutButton.setEnabled(false);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        if (LocalManager.getInstance().isCancelLogin()) {
            LocalManager.getInstance().setCancelLogin(false);
            String tag = LocalManager.getInstance().getCurrentApi();
            // getCurrentApi() must return non-null here and in the switch below, since equals and a switch on
            // a null String both throw NullPointerException.
            boolean isForceLoginCall = (tag.equals("viewTryBag"));
            if (isForceLoginCall) {
                AddFragments.goBack(getActivity());
            }
        }

        if (LocalManager.getInstance().isAfterSuccessfulLogin()) {
            LocalManager.getInstance().setAfterSuccessfulLogin(false);
            String nTag = LocalManager.getInstance().getCurrentApi();
            // Sends the last request again by its tag, using the saved fields. Tags not listed
            // here, such as makeEstimate or emptyTryBag, are not resent.
            switch (nTag) {
            case "viewTryBag":
                fetchTryBag();
                break;
            case "updateTryBagItems":
                requestUpdateTryBagItems(fulfillment, orderItemIds, currentFulfillmentId);
                break;
            case "deleteItemFromBag":
                onItemDelete(orderID);
                break;
            }
        }else if(multipleOrderItems == null){
            if (getActivity() instanceof NoDrawerActivity) {
            	((NoDrawerActivity) getActivity()).hideAllActionButtons();
            }
        }else{
        	if (getActivity() instanceof NoDrawerActivity) {
            	((NoDrawerActivity) getActivity()).showTryBagButton();
            }
        }
        
        // requestMakeEstimate lowers this flag before sending, so each raise triggers one
        // estimate. It needs a delivery section with at least one order.
        if(isMakeEstimateCall){
            requestMakeEstimate();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).hideTryBagButton();
        }
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cast picks the HashMap overload of b for the null argument.
        LocalManager.getInstance().setDeliveryEstimateHashMap(null);
    }

    private void setupViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_view_return_items);
        LinearLayoutManager layoutManage = new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManage);
        recyclerView.setAdapter(cartAdapter);

        tvCartTotal = (TextView) view.findViewById(R.id.tv_total_main_screen);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty_shoppingcart_item);
        tvEmpty.setVisibility(View.GONE);

        btCheckOutButton = view.findViewById(R.id.main_page_checkout_button);
        btCheckOutButton.setEnabled(false);
        btCheckOutButton.setOnClickListener(this);

        checkOutContainer = view.findViewById(R.id.lay_bottom_container);
        // The listener stays registered, so onGlobalLayout runs on every layout pass and keeps the
        // adapter in step with the container height.
        checkOutContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);

        tvEmpty.setVisibility(View.GONE);
        checkOutContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private Response.Listener<MultipleOrderItems> createViewTryBagListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems response) {
                handleResponse(response);
            }

            public void handleResponse(MultipleOrderItems result) {
                // These two calls run before the null checks below, so they happen even when the
                // activity is gone or the response is null.
                UiUtil.setBusy(getActivity(), false);
                new CartItemNumberHandler(getActivity()).release();

                if (getActivity() == null || null == result) {
                    return;
                }

                // Once the response code passes AppUtil.isValidString it is parsed with Integer.parseInt, so a non-numeric
                // value throws NumberFormatException. A value matching neither FAILURE nor
                // SESSIONEXPIRED, or one that fails AppUtil.isValidString, falls through to the success
                // branch.
                if (AppUtil.isValidString(result.resolveResponseCode())
                        && Integer.parseInt(result.resolveResponseCode()) == ErrorMapping.FAILURE.getCode()) {
                    // Handling errors for call back
                    if (AppUtil.isValidString(result.resolveMessage())) {
                        showEmptyMessage(result.resolveMessage());
                    } else {
                        showErrorDialog("Error", "Some thing wrong");
                    }
                } else if (AppUtil.isValidString(result.resolveResponseCode())
                        && Integer.parseInt(result.resolveResponseCode()) == ErrorMapping.SESSIONEXPIRED.getCode()) {
                    // handle session expire situation
                    if (getActivity() != null) {
                        if (getActivity() instanceof TabPagerSetupActivity) {
                            ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                        } else if (getActivity() instanceof NoDrawerActivity) {
                            ((NoDrawerActivity) getActivity()).resetSessionState();
                        }
                    }
                } else {
                    // getNoOfOrderItems() must hold an integer string, because it is parsed unguarded.
                    LocalManager.getInstance().setNumItemsInTryBag(Integer.parseInt(result.getNoOfOrderItems()));
                    displayOrderItems(result);
                }
            }
        };
    }

    /**
     * Caches the result and rebuilds the list in a fixed order. Pickup and delivery summaries each
     * add a label followed by their summary object; gofer express, shipping and org delivery add a label alone. A footer
     * String is appended whenever anything was added. Example: with only pickup and delivery present the
     * list has five entries: label, pickup, label, delivery, footer. A null result leaves the list cleared
     * and the adapter notified.
     */
    private void displayOrderItems(MultipleOrderItems result) {
        this.multipleOrderItems = result;
        
        if (getActivity() instanceof NoDrawerActivity) {
            ((NoDrawerActivity) getActivity()).updateCartBadgeCount();
            ((NoDrawerActivity) getActivity()).showTryBagButton();
        }
        
        cartObjects.clear();
        if (multipleOrderItems != null) {
            updateCheckoutButtonState();
            // A total that fails AppUtil.isValidString shows as "$0".
            String totalStr = AppUtil.isValidString(multipleOrderItems.getTotalItemPrice()) ? multipleOrderItems
                    .getTotalItemPrice() : "0";
            tvCartTotal.setText("estimated pre-tax Total :     $" + totalStr);

            String orgDeliveryText = "Org Delivery";
            if (multipleOrderItems.getPickUpFulfillmentSellersSummary() != null) {
                cartObjects.add("Relay Station Pickup");
                cartObjects.add(multipleOrderItems.getPickUpFulfillmentSellersSummary());
            }

            if (multipleOrderItems.getDeliveryFulfillmentSellersSummary() != null) {
                cartObjects.add("Delivery");
                cartObjects.add(multipleOrderItems.getDeliveryFulfillmentSellersSummary());
                if (!AppUtil.isValidString(LocalManager.getInstance().getTimeSlotText())) {
                	LocalManager.getInstance().setTimeSlotText(multipleOrderItems.getDeliveryFulfillmentSellersSummary().getDeliverySlotText());
                }
            }

            if (multipleOrderItems.getGoferExpressFulfillmentSellersSummary() != null) {
                cartObjects.add("Gofer Express");
            }

            if (multipleOrderItems.getShippingFulfillmentSellersSummary() != null) {
                cartObjects.add("Shipping");
            }
            
            if(multipleOrderItems.getOrgDeliveryFullfillmentSellersSummary() != null){
            	cartObjects.add(orgDeliveryText);
            }
            
            // The footer is only added to a non-empty list, so the empty check below is true
            // exactly when no section was present.
            if(cartObjects.size() > 0){
                cartObjects.add("Dummy footer for extra scroll");
            }
            
            if (cartObjects.size() == 0) {
                showEmptyMessage("There is no items in your bag.");
                btCheckOutButton.setEnabled(false);
                
                if (getActivity() instanceof NoDrawerActivity) {
                    ((NoDrawerActivity) getActivity()).hideAllActionButtons();
                }
            }else{
                if (getActivity() instanceof NoDrawerActivity) {
                    ((NoDrawerActivity) getActivity()).showTryBagButton();
                }
            }
        }
        cartAdapter.notifyDataSetChanged();
    }
    
    /**
     * Kept in step with onClick. With no delivery section checkout is enabled; with one, both
     * the delivery address details and their selected address id must be non-null. A null response leaves the button as it was.
     */
    private void updateCheckoutButtonState() {
        if (multipleOrderItems != null){
            if(multipleOrderItems.getDeliveryFulfillmentSellersSummary() != null){
                if(multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse() == null){
                    btCheckOutButton.setEnabled(false);
                }else if(multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse().getSelectedAddressId() == null){
                    btCheckOutButton.setEnabled(false);
                } else{
                    btCheckOutButton.setEnabled(true);
                }
            }else{
                btCheckOutButton.setEnabled(true);
            }
        }
    }
    
    /**
     * setCancelable(false) blocks back-key and outside-touch cancel. The dismiss listener runs on
     * every dismissal, so CartItemNumberHandler and AddFragments.goBack are called however the dialog
     * closes.
     */
    private void showErrorDialog(String title, String description) {
        TwoButtonDialog errorDialog = new TwoButtonDialog(getActivity());
        errorDialog.setNegativeText("OK");
        errorDialog.setCancelable(false);
        errorDialog.setTitle(title);
        errorDialog.setMessage(description);
        
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new CartItemNumberHandler(getActivity()).release();
                AddFragments.goBack(getActivity());
            }
        });
        errorDialog.show();
    }

    /**
     * Hides the list and the checkout bar so the message stands in their place.
     */
    private void showEmptyMessage(String message) {
        tvEmpty.setText(message);
        tvEmpty.setVisibility(View.VISIBLE);
        checkOutContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Checks the same conditions as updateCheckoutButtonState. With a delivery section but no
        // address details or selected address id, the payment screen is not opened. A null response does nothing.
        case R.id.main_page_checkout_button:
            // Clear the stored checkout before opening the payment fragment.
            LocalManager.getInstance().setSecureCheckOutParser(null);
            Bundle bundle = new Bundle();
            if(multipleOrderItems != null){
                if(multipleOrderItems.getDeliveryFulfillmentSellersSummary() == null){
                    AddFragments.addFragmentToActivity(getActivity(), bundle, TBOrderPaymentFragment.class);
                }else{
                    if(multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse() == null){
                        //select shipping address
                        UiUtil.showShortToast(getActivity(), "Please select a delivery address before checkout");
                    }
                    else if(multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse().getSelectedAddressId() == null){
                        //select shipping address
                        UiUtil.showShortToast(getActivity(), "Please select a delivery address before checkout");
                    } else {
                        AddFragments.addFragmentToActivity(getActivity(), bundle, TBOrderPaymentFragment.class);
                    }

                }
            }
            break;
        }
    }
    
    /**
     * Opens the address selection for the delivery items.
     */
    @Override
    public void onSlideComplete() {

        // The bundle stays null unless a delivery section with address details exists. The address
        // fragment is opened in either case.
        Bundle bundle = null;
        if (multipleOrderItems != null && multipleOrderItems.getDeliveryFulfillmentSellersSummary() != null
                && multipleOrderItems.getDeliveryFulfillmentSellersSummary().getUserAddressDetailsResponse() != null) {
            bundle = new Bundle();
            bundle.putSerializable(DeliveryFulfillmentSellersSummary.class
                    .getSimpleName(), multipleOrderItems.getDeliveryFulfillmentSellersSummary());
            bundle.putString("OrderID", multipleOrderItems.getOrderId());
            bundle.putString("WCSOrderId",
                    multipleOrderItems.getWcsOrderId());
            bundle.putString("BuyerID", multipleOrderItems.getBuyerId());
            bundle.putBoolean("isForTryBag", true);
            // Takes the seller id from the first delivery order, so its orders must be non-empty or
            // get(0) throws IndexOutOfBoundsException.
            bundle.putString(
                    "SELLER_ID",
                    multipleOrderItems.getDeliveryFulfillmentSellersSummary().getOrders().get(0).getSellerId());
            
        }

        AddFragments.addFragmentToActivity(getActivity(), bundle, ShoppingCartSelectAddressFragment.class);

    }
    
    /**
     * A null orderItemIds is built from fulfillmentId, read as "DLV" for delivery and anything
     * else for pickup. The arguments are saved before sending so onResume can repeat the call.
     * fulfillment and the cached response must be non-null.
     */
    private void requestUpdateTryBagItems(OrderItemsBean.AddressInfoBean.FulfillmentList fulfillment,
            String orderItemIds, String fulfillmentId) {
                               
        if (orderItemIds == null) {
            orderItemIds = buildOrderItemIds(fulfillmentId);
        }
        
        this.fulfillment = fulfillment;
        this.orderItemIds = orderItemIds;
        this.currentFulfillmentId = fulfillmentId;
        
        OrderItemsBean orderItemObj = new OrderItemsBean();
        orderItemObj.setFulfillmentId(fulfillment.getFulfillmentId());
        orderItemObj.setOrderId(multipleOrderItems.getOrderId());
        orderItemObj.setId(orderItemIds);

        Request_UpdateTryBagItems param = new Request_UpdateTryBagItems(
                orderItemObj, null);
        Gson gson = new Gson();
        String json = gson.toJson(param);

        Context ctx = getActivity();
        String url = HelperVolley.buildApiUri("/updateTryBagItems").toString();
        String tag = "updateTryBagItems";
        HelperVolley.callApiWithJson(ctx, url, tag, createUpdateTryBagListener(), json,
                MultipleOrderItems.class);
    }

    private Response.Listener<MultipleOrderItems> createUpdateTryBagListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems response) {
                handleResponse(response);
            }

            public void handleResponse(MultipleOrderItems result) {
                UiUtil.setBusy(getActivity(), false);

                // Only a "0" status, in any case, counts as success. Success reloads the whole bag
                // rather than patching the list.
                if (result != null && AppUtil.isValidString(result.resolveResponseCode())
                        && result.resolveResponseCode().equalsIgnoreCase("0")) {
                    fetchTryBag();
                } else {
                    if (result != null && AppUtil.isValidString(result.resolveMessage())) {
                        UiUtil.createTwoButtonDialog(getActivity(), "", result.resolveMessage(), null, "OK").show();
                    }
                }
            }
        };
    }
    
    // On Change Fulfillment type listener
    @Override
    public void onChangeFulfillmentType(OrderItemsBean orderItem,
            boolean isFromMoreOptions) {

        ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentListArray = orderItem.getFulfillmentList();
        // With fewer than two fulfillment options there is nothing to switch to.
        if (null == fulfillmentListArray || orderItem.getFulfillmentList().size() <= 1) {
            return;
        }

        // When fulfilment list size is 2. It will show either pickup or
        // delivery according to current state.
        if (fulfillmentListArray.size() == 2) {
            // With exactly two options, the target is the first whose fulfillment id differs, ignoring case,
            // from the item's current fulfillment id, and the loop returns after it. If none differs, nothing
            // happens.
            for (OrderItemsBean.AddressInfoBean.FulfillmentList fulfillmentList : fulfillmentListArray) {

                if (!fulfillmentList.getFulfillmentId().equalsIgnoreCase(
                        orderItem.getFulfillmentId())) {
                    if (isFromMoreOptions) {

                        // Display single fulfillment dialog
                        showFulfilmentDialog(orderItem.getFulfillmentLabel(),
                                orderItem.getId(),
                                orderItem.getFulfillmentId(),
                                fulfillmentList, null, isFromMoreOptions);

                    } else {

                        // Directly update item
                        requestUpdateTryBagItems(fulfillmentList,
                                orderItem.getId(),
                                orderItem.getFulfillmentId());
                    }
                    return;
                }
            }

        } else {
            // when fulfillment list size is > 2. It will show both option

            // Display multiple fulfillment dialog
            showFulfilmentDialog(orderItem.getFulfillmentLabel(),
                    orderItem.getId(),
                    orderItem.getFulfillmentId(), null, fulfillmentListArray,
                    isFromMoreOptions);
        }
    }
    
    /**
     * Only one of fulfillmentList and fulfillmentListArray is used, and a non-null fulfillmentList
     * wins.
     */
    private void showFulfilmentDialog(String seller, String orderItemIds,
            String selectedFulfillment, OrderItemsBean.AddressInfoBean.FulfillmentList fulfillmentList,
            ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentListArray,
            boolean isFromMoreOptions) {

        UiMultipleFulfilmentDialog multipleFulfilmentDialog = new UiMultipleFulfilmentDialog(
                getActivity());

        multipleFulfilmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                UiMultipleFulfilmentDialog multipleFulfilmentDialog = (UiMultipleFulfilmentDialog) dialog;

                // An update is sent only when the dialog's selected fulfillment is non-null. It, the result tag and the current fulfillment id
                // become the fulfillment, item ids and fulfillment id of the request.
                if (null != multipleFulfilmentDialog.getSelectedFulfillment()) {
                    requestUpdateTryBagItems(multipleFulfilmentDialog.getSelectedFulfillment(),
                            multipleFulfilmentDialog.getResultTag(),
                            multipleFulfilmentDialog.getCurrentFulfillmentId());
                }
            }
        });

        multipleFulfilmentDialog.setOrderId(orderItemIds);
        multipleFulfilmentDialog.setCurrentFulfillmentId(selectedFulfillment);
        multipleFulfilmentDialog.setCurrentFulfillmentTitle(seller);
        if (fulfillmentList != null) {

            multipleFulfilmentDialog.updateTitleText(seller,
                    fulfillmentList.getItemFulfillment());
            multipleFulfilmentDialog.setSelectedFulfillment(fulfillmentList);
        } else {
            multipleFulfilmentDialog.setFulfillmentLists(fulfillmentListArray);
        }
        multipleFulfilmentDialog.setMultipleOrderItems(isFromMoreOptions);
        multipleFulfilmentDialog.show();
    }
    
    // On Delete button listener
    @Override
    public void onItemDelete(String orderItemId) {
        
        // Needs the cached response for its order id.
        Request_DeleteItemFromBag param = new Request_DeleteItemFromBag(
                multipleOrderItems.getOrderId(), orderItemId);
        Gson gson = new Gson();
        String json = gson.toJson(param);

        Context ctx = getActivity();
        String url = HelperVolley.buildApiUri("/deleteItemFromBag").toString();
        String tag = "deleteItemFromBag";
        HelperVolley.callApiWithJson(ctx, url, tag, createDeleteItemListener(), json,
                MultipleOrderItems.class);
    }

    private Response.Listener<MultipleOrderItems> createDeleteItemListener() {
        return new Response.Listener<MultipleOrderItems>() {
            @Override
            public void onResponse(MultipleOrderItems response) {
                handleResponse(response);
            }

            public void handleResponse(MultipleOrderItems result) {
                UiUtil.setBusy(getActivity(), false);

                // On success the bag is reloaded and the message, if present, is shown as a toast. The
                // reload is asynchronous, so the toast appears before the new list. A failure
                // status shows the message only when it is present, and a null response gets the generic
                // alert.
                if (result != null) {
                    if (AppUtil.isValidString(result.resolveResponseCode())
                            && result.resolveResponseCode().equalsIgnoreCase("0")) {
                        fetchTryBag();
                        if (AppUtil.isValidString(result.resolveMessage())) {
                            Toast.makeText(getActivity(), result.resolveMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (AppUtil.isValidString(result.resolveMessage())) {
                            UiUtil.createTwoButtonDialog(getActivity(), "Error",
                                    result.resolveMessage(), null, "OK").show();
                        }
                    }
                } else {
                    // Some thing wrong happened just end the sequence
                    UiUtil.createTwoButtonDialog(
                            getActivity(),
                            "Error",
                            getActivity().getResources().getString(
                                    R.string.alert_alert_message), "OK",
                            null).show();
                }
            }
        };
    }
    //END Delete action
    
    // start make estimate call
    private void requestMakeEstimate() {
        // Make estimate call
        isMakeEstimateCall = false;   
        // Uses the seller of the first delivery order and selectedDeliveryAddressId. the delivery summary must be
        // non-null with a non-empty order list.
        Request_MakeEstimate param = new Request_MakeEstimate(multipleOrderItems.getDeliveryFulfillmentSellersSummary().getOrders().get(0).getSellerId(),
                        selectedDeliveryAddressId, multipleOrderItems.getOrderId());
        Gson gson = new Gson();
        String json = gson.toJson(param);

        Context ctx = getActivity();
        String url = HelperVolley.buildApiUri("/makeEstimate").toString();
        String tag = "makeEstimate";
        HelperVolley.callApiWithJson(ctx, url, tag, createMakeEstimateListener(), json,
                DeliveryEstimate.class);
    }

    private Response.Listener<DeliveryEstimate> createMakeEstimateListener() {
        return new Response.Listener<DeliveryEstimate>() {
            @Override
            public void onResponse(DeliveryEstimate response) {
                handleResponse(response);
            }

            public void handleResponse(DeliveryEstimate result) {
                UiUtil.setBusy(getActivity(), false);

                // Success means the response code equals "0", compared case-sensitively, and any other
                // status ends the chain silently. On success the first delivery window is used, so
                // the delivery window list must be non-empty.
                if (result.getMessageBean() != null && result.getMessageBean().getResponseCode().equals("0")) {
                    // Success
                    if (getActivity() != null) {
                        if (result.getDeliveryMessage() != null) {
                            Toast.makeText(getActivity(), result.getDeliveryMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    // Call update schedule
                    requestUpdateSchedule(
                            result.getId(),
                            result.getListDeliveryWindow().get(0));

                }
            }
        };
    }

    // start Update schedule call
    private void requestUpdateSchedule(String deliveryEstimateId,
            DeliveryWindow deliveryWindow) {

        // Sends the same seller, address and order as the estimate, plus the estimate id and
        // window from its response.
        Request_UpdateScheduleForSeller param = new Request_UpdateScheduleForSeller(
                multipleOrderItems.getDeliveryFulfillmentSellersSummary().getOrders().get(0).getSellerId(),
                selectedDeliveryAddressId, multipleOrderItems.getOrderId(),
                deliveryEstimateId, deliveryWindow);
        Gson gson = new Gson();
        String json = gson.toJson(param);

        Context ctx = getActivity();
        String url = HelperVolley.buildApiUri("/updateScheduleForSeller").toString();
        String tag = "updateScheduleForSeller";
        HelperVolley.callApiWithJson(ctx, url, tag, createUpdateScheduleListener(), json,
                MessageBean.class);
    }

    private Response.Listener<MessageBean> createUpdateScheduleListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                handleResponse(response);
            }

            public void handleResponse(MessageBean result) {
                // Cleared before the status check, so a failure clears the address too and the
                // next estimate needs it set again.
                selectedDeliveryAddressId = null;
                UiUtil.setBusy(getActivity(), false);

                if (result != null && AppUtil.isValidString(result.getResponseCode())
                        && result.getResponseCode().equals("0")) {
                    // Success
                    if (getActivity() != null && AppUtil.isValidString(result.getMessage())) {
                        Toast.makeText(getActivity(), result.getMessage(),
                                Toast.LENGTH_LONG).show();
                        LocalManager.getInstance().setSecureCheckOutParser(null);
                    }
                }

                // A reload happens only when forced, and the flag is reset after every response.
                if (isForceFetchDataFromServer) {
                    fetchTryBag();
                }
                isForceFetchDataFromServer = false;

            }
        };
    }
    
    /**
     * The request is sent from the dismiss handler only when getResult() is 1. Any other dismissal leaves
     * the bag as it is.
     */
    public void confirmEmptyTryBag() {

        TwoButtonDialog emptyCartDialog = new TwoButtonDialog(getActivity());
        emptyCartDialog.setTitle("Empty Try Bag Cart");
        emptyCartDialog
                .setMessage("Are you sure you want to clear try bag cart ?");
        emptyCartDialog.setPositiveText("Remove");
        emptyCartDialog.setNegativeText("Cancel");

        emptyCartDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TwoButtonDialog emptyCartDialog = (TwoButtonDialog) dialog;

                        if (emptyCartDialog.getResult() == 1) {
                            Request_Basic param = new Request_Basic();
                            Gson gson = new Gson();
                            String json = gson.toJson(param);

                            Context ctx = getActivity();
                            String url = HelperVolley.buildApiUri("/emptyTryBag")
                                    .toString();
                            String tag = "emptyTryBag";
                            HelperVolley.callApiWithJson(ctx, url, tag,
                                    createEmptyTryBagListener(), json,
                                    MessageBean.class);
                        }
                    }
                });
        emptyCartDialog.show();
    }

    private Response.Listener<MessageBean> createEmptyTryBagListener() {
        return new Response.Listener<MessageBean>() {
            @Override
            public void onResponse(MessageBean response) {
                handleResponse(response);
            }

            public void handleResponse(MessageBean result) {
                UiUtil.setBusy(getActivity(), false);

                // The status is compared with "0" ignoring case. Success reloads the bag; anything
                // else goes to UiUtil.showShortToast with "Error".
                if (result.getResponseCode().equalsIgnoreCase("0")) {
                    if (getActivity() != null && AppUtil.isValidString(result.getMessage())) {
                        Toast.makeText(getActivity(), result.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                    fetchTryBag();

                } else {
                    UiUtil.showShortToast(getActivity(), "Error");
                }
            }
        };
    }
    
    
    /**
     * Sends one request per item in the current group at once, all with the same pickUpTime. The
     * listener below counts responses rather than matching them to items.
     */
    private void updatePickupTimes() {
	
	    for(OrderItem item : scheduledOrderItems){
	
	        Request_UpdatePickUpTime param = new Request_UpdatePickUpTime(item.getId(), pickUpTime);
	        Gson gson = new Gson();
	        String json = gson.toJson(param);
	
	        Context ctx = getActivity();
	        String url = HelperVolley.buildApiUri("/updatePickupTime").toString();
	        String tag = "updatePickupTime";
	        HelperVolley.callApiWithJson(ctx, url, tag, createPickupTimeListener(), json,
	                UpdatePickupTime.class);
	    }
	}
	
	private Response.Listener<UpdatePickupTime> createPickupTimeListener() {
	    return new Response.Listener<UpdatePickupTime>() {
	        @Override
	        public void onResponse(UpdatePickupTime response) {
	            handleResponse(response);
	        }
	
	        // Each response, whatever its content, removes the head of scheduledOrderItems from
	        // both lists. Once orderItems is empty the bag reloads; once only the group is done,
	        // the next group is scheduled. Example: for items with seller ids x, x, y, two
	        // responses leave orderItems holding the y item, and a new dialog opens for it.
	        public void handleResponse(UpdatePickupTime result) {
	        	if(scheduledOrderItems.size() > 0){
	        		orderItems.remove(scheduledOrderItems.get(0));
	        		scheduledOrderItems.remove(0);
	        		
	        		if(orderItems.size() == 0){
	        		    fetchTryBag();
	        		}else if(scheduledOrderItems.size() == 0){
                	    schedulePickupTime();
                    }
                }
            }
        };
    }	
	
	/**
	 * Groups every item whose seller id equals that of the first item, ignoring case, and asks for one
	 * pickup time for the group. Called from CartItemActionDismissListener. A null or empty
	 * orderItems reloads the bag instead.
	 */
	final void schedulePickupTime() {
        if(orderItems != null && orderItems.size() > 0){
            
            scheduledOrderItems = new ArrayList<OrderItem>();
            for(OrderItem item : orderItems){
                if(item.getSellerId().equalsIgnoreCase(orderItems.get(0).getSellerId())){
                    scheduledOrderItems.add(item);
                }
            }
            
            DateTimeDialog dialog = new DateTimeDialog(getActivity());
            dialog.setPickupDetails(scheduledOrderItems.get(0).getSellerId(), scheduledOrderItems.get(0).getSellerName());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DateTimeDialog mDialog = (DateTimeDialog) dialog;
                    // Only getResult() equal to 2 sends the chosen time getSelectedTime(). Otherwise the activity is
                    // cast to NoDrawerActivity, which throws ClassCastException for any other
                    // activity.
                    if(mDialog.getResult() == 2){
                        pickUpTime = mDialog.getSelectedTime();
                        updatePickupTimes();
                    }else{
                        ((NoDrawerActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    }
                }
            });
            dialog.show();
        }else{
            fetchTryBag();
        }
    }
	
	/**
	 * Deletes orderItems one at a time. Each successful response calls this again, and an empty
	 * list ends with a reload. A failure stops the chain and leaves the remaining items in
	 * orderItems.
	 */
	final void deleteNextCartItem() {
        if (orderItems != null && orderItems.size() > 0) {

            Request_DeleteMultipleCartItems param = new Request_DeleteMultipleCartItems(orderItems.get(0).getOrderId(),
                    orderItems.get(0).getId());
            Gson gson = new Gson();
            String json = gson.toJson(param);

            Context ctx = getActivity();
            String url = HelperVolley.buildApiUri("/deleteMultipleCartItems").toString();
            String tag = "deleteMultipleCartItems";
            HelperVolley.callApiWithJson(ctx, url, tag, createDeleteMultipleListener(), json,
                    ModifyMultipleOrderItems.class);
            
            AppTrackingWrapper.trackEvent(getActivity(), "Cart Actions",
                    "Delete Cart Item", orderItems.get(0).getPartName());

            // Removed only after the request and the tracking event have read get(0). Removing
            // earlier would send and log the next item instead.
            orderItems.remove(0);

        }else {
            fetchTryBag();
        }
    }

    private Response.Listener<ModifyMultipleOrderItems> createDeleteMultipleListener() {
        return new Response.Listener<ModifyMultipleOrderItems>() {
            @Override
            public void onResponse(ModifyMultipleOrderItems response) {
                handleResponse(response);
            }

            public void handleResponse(ModifyMultipleOrderItems result) {
                // When the response code is not "0" it is parsed with Integer.parseInt, so a non-numeric status
                // throws NumberFormatException instead of reaching the error dialog.
                if (null != result.getMessageBean()
                        && AppUtil.isValidString(result.getMessageBean().getResponseCode())
                        && result.getMessageBean().getResponseCode()
                                .equalsIgnoreCase("0")) {
                    deleteNextCartItem();
                } else if (result.getMessageBean() != null
                        && result.getMessageBean().getResponseCode() != null
                        && Integer.parseInt(result.getMessageBean().getResponseCode()) == ErrorMapping.SESSIONEXPIRED
                                .getCode()
                        && getActivity() != null) {
                    // handle session expire situation
                    if (getActivity() instanceof TabPagerSetupActivity) {
                        ((TabPagerSetupActivity) getActivity()).openLoginScreen();
                    } else if (getActivity() instanceof NoDrawerActivity) {
                        ((NoDrawerActivity) getActivity()).resetSessionState();
                    }
                } else {
                    showErrorDialog("Error",
                            "Unable to delete items in cart. Please try again shortly.");
                }
            }
        };
    }
	
	/**
	 * Joins the ids of the first order in the chosen section with commas and no trailing
	 * comma; for example, ids 11, 12 and 13 give "11,12,13". "DLV", in any case, selects delivery and
	 * anything else selects pickup. That section must be non-null, and a null or empty order list gives "".
	 * deliveryMode must be non-null.
	 */
	private String buildOrderItemIds(String deliveryMode) {
        StringBuilder orderItem = new StringBuilder();

        if (deliveryMode.equalsIgnoreCase("DLV")) {

            DeliveryFulfillmentSellersSummary deliverySummaries = multipleOrderItems
                    .getDeliveryFulfillmentSellersSummary();

            if (deliverySummaries.getOrders() != null
                    && deliverySummaries.getOrders().size() > 0) {
                List<OrderItemsBean> orderItemsBeans = deliverySummaries.getOrders()
                        .get(0).getOrderItemsBeans();

                for (int i = 0; i < orderItemsBeans.size(); i++) {

                    if (i != 0) {
                        orderItem.append(",");
                    }
                    orderItem.append(orderItemsBeans.get(i).getId());
                }
            }
        } else {

        	PickUpFulfillmentSellersSummary pickUpSummaries = multipleOrderItems.getPickUpFulfillmentSellersSummary();

            if (pickUpSummaries.getCartSummaryOrders() != null
                    && pickUpSummaries.getCartSummaryOrders().size() > 0) {
                List<OrderItemsBean> orderItemsBeans = pickUpSummaries.getCartSummaryOrders()
                        .get(0).getOrderItemsBeans();

                for (int i = 0; i < orderItemsBeans.size(); i++) {

                    if (i != 0) {
                        orderItem.append(",");
                    }
                    orderItem.append(orderItemsBeans.get(i).getId());
                }
            }
        }
        return orderItem.toString();
    }
	
    /**
     * Passes the container height plus 10 to the adapter, and runs again on every layout pass.
     */
    @Override
    public void onGlobalLayout() {
        // Leaves room below the list for the checkout container.
        cartAdapter.setHeightForFooter(checkOutContainer.getHeight() + 10);
    }
}
