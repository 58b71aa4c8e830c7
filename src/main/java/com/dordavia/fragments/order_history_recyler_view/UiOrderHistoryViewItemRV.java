/*
 * Renders one order as a card in an order history list: the header with date, order number, total,
 * payment line and a status colour stripe, plus edit, cancel, return, summary and pickup-location
 * actions. bindViews must run first, because it looks up every child view and registers this card
 * as the click listener. setGroupDataToUI then fills the header and calls updateStatusColor and
 * updateActionButtons. Each click goes through onClick, which writes edit mode, cancel marks and
 * item statuses back into the bound OrdersBeans and its items, then redraws the buttons from that
 * shared state. Cancel and details requests go out through listeners that the caller supplies; the
 * pickup-location action runs its own permission, location and Volley request flow.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrderDetails;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.Returns.ReturnItemJSON;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.cart.ShoppingCartMapDetailDailogFragment;
import com.dordavia.fragments.order_history.FragmentReturnStepOne;
import com.dordavia.fragments.order_history.FragmentTrackRunner;
import com.dordavia.fragments.order_history.OrderItemActionProcessListener;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.HelperVolley;
import com.dordavia.permission.PermissionEnum;
import com.dordavia.permission.PermissionManager;
import com.dordavia.permission.PermissionUtils;
import com.dordavia.util.AppUtil;
import com.dordavia.util.FetchCurrentLocationData;
import com.dordavia.util.UiUtil;

import java.util.List;

/**
 * Most of the card's state lives in the bound OrdersBeans rather than in fields here, so a bean
 * bound again later shows the same edit mode, cancel marks and statuses.
 */
public class UiOrderHistoryViewItemRV extends CardView implements View.OnClickListener {

    /**
     * Set in setGroupDataToUI only when the order status is DELIVERED and the status flag is
     * Completed. updateActionButtons uses it to choose between the cancel path and the return
     * path.
     */
    private Boolean isOrderDelivered = false;
    private OnOrderHistoryDetailsCallListener historyDetailsCallListener = null;
    /**
     * Receives the cancel requests made from the confirmation dialog. While it is null, confirming
     * the dialog sends nothing and changes no order or item status.
     */
    private OnOrderCancelAPIListener orderCancelAPIListener = null;
    private OnOrderReturnAPIListener orderReturnsAPIListner = null;
    private OrderItemActionProcessListener listener;
    private OrdersBeans ordersBean = null;
    private TextView tvOrderDate = null;
    private TextView tvOrderNumber = null;
    private ProgressBar progressBar = null;
    private ImageView ivDropDownStatus = null;
    private CheckBox checkBox = null;
    private View tvEdit = null;
    private View rlOrderContainer = null;
    private TextView tvCancel = null;
    private TextView statusColor = null;
    private TextView tvReturn = null;
    private TextView tvPrice = null;
    private TextView tvSummary = null;
    private TextView tvPaymentType = null;
    private View trackRunnerEditContainer = null;
    private TextView tv_try_days = null;
    private EditUIListener editUIListener;
    /**
     * Package-visible and read inside bindViews, so it must be set before bindViews for the stored
     * try/return message to reach it.
     */
    ReturnOrderListener returnOrderListener;
    /**
     * Gate for the edit button and the track runner container: every place in this class that
     * makes either one VISIBLE checks this flag first.
     */
    private boolean showEditTrackRunner = false;
    private View viewPickupLocation;
    /**
     * When true, the pickup location and summary views stay hidden even when the bean asks for
     * them. It is read only in setGroupDataToUI.
     */
    private boolean isSearchMode = false;

    public UiOrderHistoryViewItemRV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public UiOrderHistoryViewItemRV(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public UiOrderHistoryViewItemRV(Context context) {
        super(context);

    }

    /**
     * Takes effect at the next setGroupDataToUI call, the only place that reads the flag.
     */
    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
    }

    public OnOrderReturnAPIListener getOrderReturnsAPIListner() {
        return orderReturnsAPIListner;
    }

    public void setOrderReturnsAPIListner(OrderItemActionProcessListener listener) {
        this.listener = listener;

    }

    /**
     * Must run after the layout's children exist and before any bind, update or click handling,
     * since those methods dereference the fields filled here without null checks. Only the
     * checkbox and the edit, cancel, return, summary and pickup views get this card as their click
     * listener.
     */
    public void bindViews() {
        this.tvOrderDate = (TextView) findViewById(R.id.tvOrderDate);
        this.tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);
        findViewById(R.id.tvSubHeadingTitle);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.ivDropDownStatus = (ImageView) findViewById(R.id.ivDropDownStatus);
        this.checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);
        this.tvEdit = findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);
        this.rlOrderContainer = findViewById(R.id.rlOrderContainer);
        this.tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        this.tvReturn = (TextView) findViewById(R.id.tvReturn);
        tvReturn.setOnClickListener(this);
        this.statusColor = (TextView) findViewById(R.id.statusColor);
        this.tvPrice = (TextView) findViewById(R.id.tvPrice);
        this.tvSummary = (TextView) findViewById(R.id.tvSummary);
        tvSummary.setOnClickListener(this);
        this.tvPaymentType = (TextView) findViewById(R.id.tvPaymentType);
        this.trackRunnerEditContainer = findViewById(R.id.track_runner_edit_container);
        this.tv_try_days = (TextView) findViewById(R.id.tv_try_days);
        this.viewPickupLocation = findViewById(R.id.viewPickupLocation);
        viewPickupLocation.setOnClickListener(this);
        // The stored try/return message is passed on only if a listener was set before this call;
        // calling setReturnOrderListener later does not replay it.
        if (AppUtil.isValidString(LocalManager.getInstance().getTryReturnMsg()) && returnOrderListener != null) {
            returnOrderListener.onReturnOrderRequested(LocalManager.getInstance().getTryReturnMsg());
        }
    }

    /**
     * Recomputes every action button from the bean's detailsShown and editMode flags,
     * isOrderDelivered, showEditTrackRunner and the progress bar state. Requires ordersBean to be
     * set; in edit mode it also needs order details with a non-null item list.
     */
    public void updateActionButtons() {

        if (ordersBean.isDetailsShown()) {
            if (ordersBean.isEditMode()) {
                rlOrderContainer.setVisibility(View.VISIBLE);
                ivDropDownStatus.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(ordersBean.isCancelOrder());
                tvEdit.setVisibility(View.GONE);
                // A delivered order in edit mode gets neither a return button nor a cancel button.
                if (isOrderDelivered) {
                    tvReturn.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);
                    tvCancel.setText("cancel Edit");
                } else {
                    // show only cancel order... No return here
                    tvReturn.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);

                    // Counts the items marked for cancellation; the count selects the cancel
                    // button's label and the whole-order flag.
                    List<orderItems> list = ordersBean.getOrderDetails().getOrderItems();
                    int len = 0;
                    for (orderItems item : list) {
                        if (item.isCancelItem()) {
                            len++;
                        }
                    }

                    String text = null;
                    // With 3 items: 3 marked gives "cancel order" and sets the whole-order flag; 1
                    // or 2 marked gives "cancel items"; 0 marked falls through to "cancel edit".
                    // An empty list has len 0 equal to size 0, so it also gets "cancel order" with
                    // the flag set.
                    if (len == list.size()) {
                        text = "cancel order";
                        ordersBean.setCancelOrder(true);
                        checkBox.setChecked(ordersBean.isCancelOrder());
                    } else if (len > 0 && len < list.size()) {
                        text = "cancel items";
                    }

                    // Clears the whole-order flag whenever at least one item is left unmarked, so
                    // the checkbox always mirrors the item selection.
                    if (len < list.size()) {
                        ordersBean.setCancelOrder(false);
                        checkBox.setChecked(ordersBean.isCancelOrder());
                    }

                    // onClick compares the label against "cancel edit" to decide whether to skip
                    // the confirmation dialog, so this text has to stay in step with that check.
                    if (text == null) {
                        text = "cancel edit";
                    }

                    tvCancel.setText(text);
                }
            } else {
                rlOrderContainer.setVisibility(View.VISIBLE);
                // An INVISIBLE progress bar means no details request is pending. While a request
                // is pending, the arrow and the edit button stay hidden.
                if (progressBar.getVisibility() == View.INVISIBLE) {
                    ivDropDownStatus.setVisibility(View.VISIBLE);
                    if (showEditTrackRunner) {
                        tvEdit.setVisibility(View.VISIBLE);
                    }

                    // edit stays available only while some item is not already being cancelled
                    boolean isHidden = true;

                    // True unless the order is both DELIVERED and Completed, and only then are the
                    // items scanned; both getters must be non-null here. isHidden stays true when
                    // every item is CANCEL_REFUND_INITIATED, when the list is null or empty, or
                    // when the order is delivered and completed.
                    if (!ordersBean.getOrderStatus().equalsIgnoreCase("DELIVERED")
                            || !ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed")) {
                        List<orderItems> itemsList = ordersBean.getOrderDetails().getOrderItems();
                        if (itemsList != null) {
                            for (orderItems item : itemsList) {
                                if (!item.getCurrentOrderItemStatus().equalsIgnoreCase("CANCEL_REFUND_INITIATED")) {
                                    isHidden = false;
                                    break;
                                }
                            }
                        }
                    }

                    // Can undo the VISIBLE set just above, so the edit button shows only when
                    // showEditTrackRunner is on and at least one item is not already being
                    // cancelled.
                    if (isHidden) {
                        tvEdit.setVisibility(View.GONE);
                    } else if (showEditTrackRunner) {
                        tvEdit.setVisibility(View.VISIBLE);
                    }

                } else {
                    ivDropDownStatus.setVisibility(View.INVISIBLE);
                    tvEdit.setVisibility(View.GONE);
                }
                // Expanded cards show the up arrow and collapsed cards the down arrow; the three
                // action buttons are reset here before the delivered check may bring the return
                // button back.
                ivDropDownStatus.setImageResource(R.drawable.ic_up_arrow);
                checkBox.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvReturn.setVisibility(View.GONE);
                if (isOrderDelivered) {
                    tvEdit.setVisibility(View.GONE);
                    int returnables = countReturnableItems();
                    // The return button needs more than one qualifying item: 2 returnable items
                    // show "process return", while a single returnable item leaves it hidden.
                    if (returnables > 1) {
                        showProcessReturnState();
                        tvReturn.setVisibility(View.VISIBLE);
                        // isOrderDelivered is already true at this point; a try order that has
                        // return-days text hides the track runner container instead.
                        if (isOrderDelivered && ordersBean.isTryOrder() && AppUtil.isValidString(ordersBean.getReturnDaysText())) {
                            trackRunnerEditContainer.setVisibility(View.GONE);
                        } else if (showEditTrackRunner) {
                            trackRunnerEditContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvReturn.setVisibility(View.GONE);
                    }
                    statusColor.setBackgroundResource(R.color.colorPrimary);
                } else {
                    tvReturn.setVisibility(View.GONE);
                }
            }

            // a try order whose payment is not completed hides the track runner edit container
            boolean noTrackRunner = ordersBean.isTryOrder() && !ordersBean.isPaymentCompleted();

            int returnables = countReturnableItems();
            if (returnables > 0) {
                if (noTrackRunner) {
                    trackRunnerEditContainer.setVisibility(View.GONE);
                } else if (showEditTrackRunner) {
                    trackRunnerEditContainer.setVisibility(View.VISIBLE);
                }
            }


        } else {
            // Collapsed card: hides the details container and every action button; the arrow comes
            // back only when no request is in progress.
            checkBox.setVisibility(View.GONE);
            rlOrderContainer.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            if (progressBar.getVisibility() == View.INVISIBLE) {
                ivDropDownStatus.setVisibility(VISIBLE);
            }
            ivDropDownStatus.setImageResource(R.drawable.ic_down_arrow);
            tvReturn.setVisibility(View.GONE);
            if (isOrderDelivered) {
                tvEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards the new edit state to the host, if one is registered.
     */
    private void notifyEditMode(boolean isEditMode) {

        if (editUIListener != null) {
            editUIListener.onEditModeChanged(isEditMode);
        }
    }

    /**
     * Maps the status flag to the stripe colour: "Processing" gives grey, "Needs Attention" gives
     * orange, and any other non-empty value gives the primary colour. A null or invalid flag
     * leaves the current background untouched.
     */
    private void updateStatusColor() {

        if (ordersBean != null && AppUtil.isValidString(ordersBean.getCurrentOrderStatusFlag())) {

            if (ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Processing")) {
                statusColor.setBackgroundResource(R.color.grey);
            } else if (ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Needs Attention")) {
                statusColor.setBackgroundResource(R.color.orange);
            } else {
                statusColor.setBackgroundResource(R.color.colorPrimary);

            }
        }
    }

    /**
     * Dispatches by view id. Most branches change flags on the bean or its items and then call
     * updateActionButtons so the buttons follow the new state.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // The chosen order reaches the return flow through LocalManager, not through the
            // bundle; the bundle carries only isForTry set to false.
            case R.id.tvReturn:
                LocalManager.getInstance().setSelectedReturnOrderBean(ordersBean);
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isForTry", false);
                AddFragments.startNoDrawerFragment(getContext(), bundle1, FragmentReturnStepOne.class);
                break;
            case R.id.tvEdit:
                // Editing needs loaded details, because updateActionButtons reads the item list
                // while in edit mode.
                if (ordersBean.getOrderDetails() == null) {
                    return;
                }

                // Toggles edit mode and clears every cancel mark, so each edit session starts with
                // nothing selected. notifyEditMode(true) is sent both when entering and when
                // leaving.
                if (ordersBean.isEditMode()) {
                    ordersBean.setEditMode(false);
                } else {
                    ordersBean.setEditMode(true);
                }

                ordersBean.setCancelOrder(false);
                if (ordersBean.getOrderDetails() != null) {
                    List<orderItems> list = ordersBean.getOrderDetails().getOrderItems();
                    for (orderItems item : list) {
                        item.setCancelItem(false);
                    }
                }

                updateActionButtons();
                notifyEditMode(true);
                break;
            case R.id.tvCancel:
                if (ordersBean.getOrderDetails() == null) {
                    return;
                }
                // The button label picks the path: "cancel edit" in any letter case only toggles
                // edit mode and redraws, while any other label first asks for confirmation.
                String cancelButtonText = ((TextView) v).getText().toString();

                // Edit mode is toggled before the dialog appears, so the redraw after the if block
                // runs at once; the dialog result only adds the cancellation on top.
                if (ordersBean.isEditMode()) {
                    ordersBean.setEditMode(false);
                } else {
                    ordersBean.setEditMode(true);
                }

                if (!cancelButtonText.equalsIgnoreCase("cancel edit")) {
                    TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getContext(), "Are you sure?", "Cancel order would take 5-7 days to process the refund to the credit card used", "Cancel", "OK");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            int result = ((TwoButtonDialog) dialog).getResult();
                            // Only a dialog result of 2 sends requests; any other result just
                            // redraws the card.
                            if (result == 2) {
                                // if cancel order is clicked
                                if (ordersBean.isCancelOrder()) {
                                    // Whole-order cancel sends a single request with the order id,
                                    // then marks the order "Needs Attention" and every item
                                    // CANCEL_REFUND_INITIATED locally, without waiting for a
                                    // response.
                                    if (orderCancelAPIListener != null) {
                                        orderCancelAPIListener.onCancelOrderRequested(ordersBean.getId());
                                        ordersBean.setCurrentOrderStatusFlag("Needs Attention");
                                        List<orderItems> list = ordersBean.getOrderDetails().getOrderItems();
                                        for (orderItems item : list) {
                                            item.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");
                                        }
                                    }

                                } else {
                                    // Partial cancel sends one request per marked item and updates
                                    // only that item's status.
                                    List<orderItems> list = ordersBean.getOrderDetails().getOrderItems();
                                    for (orderItems item : list) {
                                        if (item.isCancelItem()) {
                                            if (orderCancelAPIListener != null) {
                                                item.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");
                                                ordersBean.setCurrentOrderStatusFlag("Needs Attention");
                                                orderCancelAPIListener.onCancelItemRequested(item.getId());
                                            }
                                        }
                                    }
                                }

                            }
                            // Redraws after the dialog closes, so the new statuses hide the edit
                            // button and turn the stripe orange.
                            updateActionButtons();
                            notifyEditMode(false);
                            updateStatusColor();
                        }
                    });

                    dialog.show();
                }
                // Runs immediately, before the user answers the dialog, and reflects the edit mode
                // toggled above.
                updateActionButtons();
                notifyEditMode(false);
                updateStatusColor();
                break;
            case R.id.checkbox:
                // The checkbox selects or clears every item for both cancel and return at once;
                // updateActionButtons then picks the matching cancel label.
                CheckBox cb = (CheckBox) v;
                ordersBean.setCancelOrder(cb.isChecked());
                //just put all are checked
                if (ordersBean.getOrderDetails() != null) {
                    List<orderItems> list = ordersBean.getOrderDetails().getOrderItems();
                    for (orderItems item : list) {
                        item.setCancelItem(cb.isChecked());
                        item.setReturn(cb.isChecked());
                    }
                }
                updateActionButtons();
                notifyEditMode(true);
                break;
            // Per-item toggle: the view has to carry its orderItems as the tag, and the view
            // itself is cast to CheckBox, so it must be one.
            case R.id.layout_order_group_packages_item:
                if (v.getTag() instanceof orderItems) {
                    orderItems item = (orderItems) v.getTag();

                    cb = (CheckBox) v;
                    item.setCancelItem(cb.isChecked());
                    item.setReturn(cb.isChecked());
                }
                updateActionButtons();
                break;
            case R.id.tvOrderDetails:
                // The first tap without details shows the spinner and asks the details listener,
                // which must be set at this point. Once details exist, an order with at least one
                // item is serialized with Gson and opened in the track runner screen.
                if (ordersBean.getOrderDetails() == null) {
                    //start progress and hide arrow
                    progressBar.setVisibility(View.VISIBLE);
                    ivDropDownStatus.setVisibility(View.INVISIBLE);
                    historyDetailsCallListener.onHistoryDetailsRequested(ordersBean.getId());
                } else {
                    if (ordersBean.getOrderDetails().getOrderItems() != null && ordersBean.getOrderDetails().getOrderItems().size() > 0) {
                        bundle1 = new Bundle();
                        Gson gson = new Gson();
                        bundle1.putString("order", gson.toJson(ordersBean));
                        AddFragments.startNoDrawerFragment(getContext(), bundle1, FragmentTrackRunner.class);
                    }


                }
                break;
            case R.id.viewPickupLocation:
                // Opens the fulfillment map once the order details have been fetched, with the
                // location attached when one is available.
                requestOrderDetailsWithLocation();
                break;
            case R.id.tvSummary:
                // The context must be a FragmentActivity, because the summary opens as a dialog
                // fragment.
                FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                OrderHistorySummaryDetailsDiailogFragment dailogFragment = new OrderHistorySummaryDetailsDiailogFragment();
                dailogFragment.setOrdersBean(ordersBean);
                dailogFragment.show(manager, "OrderHistorySummaryDetailsFragment");
                break;
            default:
                //not handled
        }
    }

    /**
     * Reuses the last location if its fetch succeeded. Otherwise it asks for fine and coarse
     * location permission and fetches a fresh location once granted. The granted, cached and
     * negative ask-again paths all end in requestOrderDetails; the location fields are filled only
     * when a location is available.
     */
    private void requestOrderDetailsWithLocation() {
        FetchCurrentLocationData fetchCurrentLocationData = FetchCurrentLocationData.getInstance();
        if (!fetchCurrentLocationData.isSucceeded()) {
            PermissionManager.builder()
                    .requestCode(103)
                    .permissions(PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_COARSE_LOCATION)
                    .askAgain(true)
                    .askAgainCallback((response -> {
                        // If the user gives the negative answer on the ask-again dialog, details
                        // are still requested, just without any location fields; the positive
                        // answer does nothing here.
                        PermissionUtils.showAskAgainDialog(new PermissionUtils.ActionClickListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {
                                UiUtil.setBusy(getContext(), false);
                                if (!((Activity) getContext()).isFinishing()) {
                                    UiUtil.showProgress(getContext(), "", "Loading ...");
                                }
                                Request_OH_details request_oh_details = new Request_OH_details();

                                requestOrderDetails(request_oh_details);
                            }
                        }, response, getContext().getString(R.string.permission_denied_title), getContext().getString(R.string.permission_no_ask), getContext());

                    }))
                    .callback((granted, denied) -> {

                        // granted and denied are checked separately, so the callback can both
                        // fetch and show the denied dialog on one call if both are true.
                        if (granted) {
                            UiUtil.setBusy(getContext(), false);
                            if (!((Activity) getContext()).isFinishing()) {
                                UiUtil.showProgress(getContext(), "", "Loading ...");
                            }
                            // The listener is attached before fetchLocation starts, so the result
                            // cannot be missed. A failed fetch still sends the request, without
                            // coordinates.
                            fetchCurrentLocationData.setListener((succeeded, latitude, longitude, postalCode) -> {

                                Request_OH_details request_oh_details = new Request_OH_details();
                                if (succeeded) {
                                    // Coordinates are turned into strings by concatenating them
                                    // with an empty string.
                                    request_oh_details.setLatitude(latitude + "");
                                    request_oh_details.setLongitude(longitude + "");
                                    request_oh_details.setZipcode(postalCode);
                                }
                                requestOrderDetails(request_oh_details);
                            });
                            fetchCurrentLocationData.fetchLocation(getContext());

                        }

                        if (denied) {
                            PermissionUtils.showPermissionDeniedDialog(getContext().getString(R.string.permission_denied_title),
                                    getContext().getString(R.string.permission_no_ask), getContext());
                        }

                    })
                    .ask(((Activity) getContext()));

        } else {
            // Cached path: builds the request from the last successful fetch and skips the
            // permission flow.
            Request_OH_details request_oh_details = new Request_OH_details();
            request_oh_details.setLatitude(fetchCurrentLocationData.getLatitude() + "");
            request_oh_details.setLongitude(fetchCurrentLocationData.getLongitude() + "");
            request_oh_details.setZipcode(fetchCurrentLocationData.getPostalCode());
            UiUtil.setBusy(getContext(), false);
            if (!((Activity) getContext()).isFinishing()) {
                UiUtil.showProgress(getContext(), "", "Loading ...");
            }
            requestOrderDetails(request_oh_details);
        }

    }

    /**
     * Returns early without a context. Otherwise it serializes the request body with Gson and
     * posts it to the details endpoint with the order id appended; the parsed OrderDetails goes to
     * the listener from createDetailsListener.
     */
    private void requestOrderDetails(Request_OH_details request_oh_detailss) {
        if (getContext() == null) {
            return;
        }

        Gson json = new Gson();
        String jsonString = json.toJson(request_oh_detailss);
        String url = "/relay/orders/viewBuyerOrderDetails/" + ordersBean.getId();
        String urlString = HelperVolley.buildApiUri(url).toString();
        HelperVolley.callApiWithJson(getContext(), urlString, "relay/orders/viewBuyerOrderDetails/", createDetailsListener(), jsonString, OrderDetails.class);
    }

    /**
     * Builds only the success listener. On a response it closes the progress dialog and clears the
     * busy state, and shows the selected fulfillment in a map dialog when the order has one.
     */
    private Response.Listener<OrderDetails> createDetailsListener() {
        return new Response.Listener<OrderDetails>() {
            @Override
            public void onResponse(final OrderDetails detailsObject) {
                handleDetails(detailsObject);
            }

            public void handleDetails(OrderDetails obj) {
                if (getContext() == null) {
                    return;
                }

                // All UI work is skipped while the hosting activity is finishing.
                if (!((Activity) getContext()).isFinishing()) {
                    UiUtil.dismissProgress();
                    UiUtil.setBusy(getContext(), false);


                    if (obj.getSelectedFulfillment() != null) {
                        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                        ShoppingCartMapDetailDailogFragment fragment = new ShoppingCartMapDetailDailogFragment();
                        fragment.setMapDetailAddress(obj.getSelectedFulfillment());
                        fragment.show(manager, "ShoppingCartMapDetailDailog Fragment");
                    }


                }
            }


        };
    }

    public void setHistoryDetailsCallListener(OnOrderHistoryDetailsCallListener historyDetailsCallListener) {
        this.historyDetailsCallListener = historyDetailsCallListener;
    }

    public void setOrderCancelAPIListener(OnOrderCancelAPIListener orderCancelAPIListener) {
        this.orderCancelAPIListener = orderCancelAPIListener;
    }

    /**
     * Counts items that are DELIVERED, have no returns record and whose return days parse to more
     * than zero. For example, delivered and unreturned items with return days "7", "0" and "3"
     * count 2. Returns 0 when the bean, its details or its item list is null; a non-integer
     * return-days string makes parseInt throw.
     */
    private int countReturnableItems() {
        int count = 0;
        if (ordersBean != null) {
            if (ordersBean.getOrderDetails() != null && ordersBean.getOrderDetails().getOrderItems() != null) {
                for (orderItems item : ordersBean.getOrderDetails().getOrderItems()) {

                    if (item.getCurrentOrderItemStatus().equalsIgnoreCase("DELIVERED") && item.getOrderItemReturnsBean() == null && Integer.parseInt(item.getReturnInDays()) > 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Requires order details with a non-null item list and sets the return button label to
     * "process return".
     */
    public void showProcessReturnState() {
        List<orderItems> list = ordersBean.getOrderDetails().getOrderItems();
        for (orderItems item : list) {
            ReturnItemJSON returnjson = item.getReturnjson();
        }

        tvReturn.setText("process return");
    }


    /**
     * Only replaces the bean. Nothing is redrawn until updateActionButtons or setGroupDataToUI
     * runs.
     */
    public void setCurrentOrderBean(OrdersBeans ordersBean) {
        this.ordersBean = ordersBean;
    }

    /**
     * Fills every header view for the given order and then derives the buttons; must run after
     * bindViews. The order status and status flag must be non-null, since equalsIgnoreCase is
     * called on both.
     */
    public void setGroupDataToUI(OrdersBeans item) {

        this.ordersBean = item;

        isOrderDelivered = item.getOrderStatus().equalsIgnoreCase("DELIVERED") && item.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed");

        tvOrderDate.setText(item.getOrderCreationDate());
        // Shows the total with two decimals, e.g. 12.5 becomes "$12.50".
        tvPrice.setText(String.format("$%.2f", item.getTotalPrice()));


        //Payment: Visa (1345) , Payment: Pay&Go, Payment:Pay&Go And Visa (1345)
        if (AppUtil.isValidString(item.getPaymentType())) {
            // "Credit Card" shows the card type and the last five characters of the account
            // number. Either part may appear alone, and the line is hidden when neither is
            // present.
            if (item.getPaymentType().equalsIgnoreCase("Credit Card")) {

                if (item.getPaymentDetail() != null) {
                    String paymentString = "";
                    if (AppUtil.isValidString(item.getPaymentDetail().getCardType())) {
                        paymentString = "Payment: " + item.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(item.getPaymentDetail().getAccountNumber())) {
                        String cardStr = item.getPaymentDetail().getAccountNumber();
                        String subStr = cardStr;
                        // Account numbers of five characters or fewer are shown whole; e.g.
                        // "123456789" is shown as "56789".
                        if (cardStr.length() > 5) {
                            subStr = cardStr.substring(cardStr.length() - 5);
                        }

                        paymentString = paymentString + " (" + subStr + ")";
                    }

                    if (AppUtil.isValidString(paymentString)) {
                        tvPaymentType.setText(paymentString);
                        tvPaymentType.setVisibility(View.VISIBLE);
                    } else {
                        tvPaymentType.setVisibility(View.GONE);
                    }
                } else {
                    tvPaymentType.setVisibility(View.GONE);
                }


            } else if (item.getPaymentType().equalsIgnoreCase("Pay&Go + CC")) {
                // The mixed payment always shows at least "Payment: Pay&Go", extended with the
                // card type and the last five account characters when they are present.
                String paymentString = "Payment: Pay&Go";

                if (item.getPaymentDetail() != null) {

                    if (AppUtil.isValidString(item.getPaymentDetail().getCardType())) {
                        paymentString = "Payment: Pay&Go And " + item.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(item.getPaymentDetail().getAccountNumber())) {
                        String cardStr = item.getPaymentDetail().getAccountNumber();
                        String subStr = cardStr;
                        if (cardStr.length() > 5) {
                            subStr = cardStr.substring(cardStr.length() - 5);
                        }

                        paymentString = paymentString + " (" + subStr + ")";
                    }
                }
                tvPaymentType.setText(paymentString);
                tvPaymentType.setVisibility(View.VISIBLE);
            } else {
                // Any other non-empty payment type is shown as plain Pay&Go.
                tvPaymentType.setText("Payment: Pay&Go");
                tvPaymentType.setVisibility(View.VISIBLE);
            }
        } else {
            tvPaymentType.setVisibility(View.GONE);
        }
        tvOrderNumber.setText("Order #" + item.getWcsOrdersId());

        updateStatusColor();


        // A pending details call shows the spinner in place of the arrow.
        if (item.isOrderDetailsCallMade()) {
            progressBar.setVisibility(View.VISIBLE);
            ivDropDownStatus.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            ivDropDownStatus.setVisibility(View.VISIBLE);
        }

        if (showEditTrackRunner) {
            trackRunnerEditContainer.setVisibility(View.VISIBLE);
        }

        // Loaded details override the spinner. Wallet orders, wallet reloads and orders with no
        // items hide the track runner container; getOrderItems must be non-null here.
        if (item.getOrderDetails() != null) {
            progressBar.setVisibility(View.INVISIBLE);
            ivDropDownStatus.setVisibility(View.VISIBLE);

            if (item.getOrderDetails().isWalletOrder() || item.getOrderDetails().isWalletReload()) {
                trackRunnerEditContainer.setVisibility(View.GONE);
            } else if (item.getOrderDetails().getOrderItems().size() <= 0) {
                trackRunnerEditContainer.setVisibility(View.GONE);
            } else if (showEditTrackRunner) {
                trackRunnerEditContainer.setVisibility(View.VISIBLE);
            }
        }

        updateActionButtons();
        // Repeats the delivered check after updateActionButtons, so the return button and the
        // primary stripe colour hold even on a collapsed card. It also overrides the colour chosen
        // by updateStatusColor.
        if (isOrderDelivered) {
            tvEdit.setVisibility(View.GONE);
            int returnables = countReturnableItems();
            if (returnables > 1) {
                showProcessReturnState();
                tvReturn.setVisibility(View.VISIBLE);
            } else {
                tvReturn.setVisibility(View.GONE);
            }
            statusColor.setBackgroundResource(R.color.colorPrimary);
        } else {
            tvReturn.setVisibility(View.GONE);
        }

        // The try-days line appears only for try orders that have return-days text. Otherwise it
        // is made INVISIBLE rather than GONE, so it keeps its space.
        if (item.isTryOrder() && AppUtil.isValidString(item.getReturnDaysText())) {
            tv_try_days.setText(item.getReturnDaysText());
            tv_try_days.setVisibility(View.VISIBLE);
        } else {
            tv_try_days.setVisibility(View.INVISIBLE);
        }

        // The pickup location view shows only when the bean flags it and the card is not in search
        // mode; the summary view below follows the same rule.
        if (item.isFulfillmentIconDisplayed()) {
            if (isSearchMode) {
                viewPickupLocation.setVisibility(GONE);
            } else {
                viewPickupLocation.setVisibility(VISIBLE);
            }
        } else {
            viewPickupLocation.setVisibility(GONE);
        }

        if (item.isShowSummaryFlagOrderTotalRevised()) {
            if (isSearchMode) {
                tvSummary.setVisibility(GONE);
            } else {
                tvSummary.setVisibility(VISIBLE);
            }
        } else {
            tvSummary.setVisibility(GONE);
        }
    }

    /**
     * When Details is being called
     */
    public void showProgress() {
        // updateActionButtons reads this spinner's visibility to keep the arrow and the edit
        // button hidden until the details arrive.
        progressBar.setVisibility(View.VISIBLE);
        ivDropDownStatus.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives true after edit and checkbox taps and false after the cancel button is handled.
     */
    public void setEditUIListener(EditUIListener editUIListener) {
        this.editUIListener = editUIListener;
    }

    /**
     * bindViews calls it with the stored try/return message, which arrives as the orderid
     * argument.
     */
    public interface ReturnOrderListener {

        void onReturnOrderRequested(final String orderid);
    }

    public void setReturnOrderListener(ReturnOrderListener returnOrderListener) {
        this.returnOrderListener = returnOrderListener;
    }

    /**
     * Declares no methods.
     */
    public interface OnOrderReturnAPIListener {

    }

    /**
     * Called with the order id on the first details tap, while the card shows its spinner;
     * setGroupDataToUI hides the spinner again once the bound order has details.
     */
    public interface OnOrderHistoryDetailsCallListener {
        void onHistoryDetailsRequested(String orderId);
    }

    /**
     * onCancelOrderRequested receives the order id and onCancelItemRequested a single item id. The card updates its
     * local statuses right after each call.
     */
    public interface OnOrderCancelAPIListener {
        void onCancelOrderRequested(String orderId);

        void onCancelItemRequested(String itemId);
    }

    public interface EditUIListener {
        void onEditModeChanged(boolean isEditMode);
    }
}
