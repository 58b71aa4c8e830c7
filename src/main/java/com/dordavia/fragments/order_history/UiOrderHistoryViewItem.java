/*
 * Renders one order card in the order-history list: a header with date, total, payment summary,
 * order number and a status colour strip, plus a container of swipeable product rows built from
 * the order's items. bindViews must run before setDataToUI or the header-only setGroupDataToUI,
 * since both use the views it looks up. The shared OrdersBeans model holds the UI state (details
 * shown, edit mode, whole-order cancel, per-item cancel flags), so onClick changes the model and
 * then calls updateActionButtons and refreshProductRows to repaint the header and existing rows
 * without re-inflating them. Loading and cancelling go out through the listener interfaces, and
 * navigation goes through AddFragments with either a serialized item or a Gson JSON copy of the
 * order.
 */
package com.dordavia.fragments.order_history;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;
import com.dordavia.malls.AddFragments;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.dordavia.util.UiUtil;
import com.sylenia.pharmacy.R;

import java.util.List;

/**
 * Acts as the click listener for every clickable child, including those inside inflated product
 * rows, and dispatches on view id in onClick; row children carry their orderItems as a tag so the
 * handler can recover the item.
 */
public class UiOrderHistoryViewItem extends CardView implements View.OnClickListener {

    /**
     * Asked to load order details by id; the expand path checks it for null before calling.
     */
    private OnOrderHistoryDetailsCallListener historyDetailsCallListener = null;
    /**
     * Receives whole-order and per-item cancel requests; when it is null, the confirmation
     * handlers skip both the request and the local status change.
     */
    private OnOrderCancelAPIListener orderCancelAPIListener = null;
    private OnOrderReturnAPIListener orderReturnsAPIListner = null;
    /**
     * Model behind the card, assigned by setDataToUI or setGroupDataToUI and read by nearly every
     * other method, so one of those must run before any click is handled.
     */
    private OrdersBeans ordersBean = null;

    private TextView tvOrderDate = null;
    private TextView tvOrderNumber = null;
    private TextView tvRunnerStatus = null;

    // container for the product rows
    LinearLayout llProductContainer = null;

    /**
     * Visible while a details request is pending; updateActionButtons reads its visibility to
     * decide whether the dropdown arrow and edit control may show.
     */
    private ProgressBar progressBar = null;
    private ImageView ivDropDownStatus = null;

    /**
     * Header checkbox that selects the whole order for cancellation in edit mode; its checked
     * state follows ordersBean.isCancelOrder.
     */
    private CheckBox checkBox = null;

    /**
     * Toggles edit mode; hidden for delivered orders and when every item already has a cancel
     * refund initiated.
     */
    private View tvEdit = null;

    private View rlOrderContainer = null;
    private TextView tvCancel = null;

    private TextView statusColor = null;
    private TextView tvReturn = null;
    private TextView tvPrice = null;
    private TextView tvPaymentType = null;

    private View trackRunnerEditContainer = null;
    private TextView tv_try_days = null;

    /**
     * Holds the try-return button; shown in place of trackRunnerEditContainer for try orders whose
     * payment is not completed.
     */
    private View tryOhReturnContainer = null;
    private TextView tvTryReturnDefaultText = null;
    private TextView tv_try_days_bottom = null;
    private Button btnReturnTry = null;

    /**
     * Only setDataToUI and setGroupDataToUI assign it from the order fields; bindProductRow and
     * updateItemRowState can also set it to true when an item is delivered. Because rows are bound
     * before updateActionButtons, one delivered item already changes the header controls in the
     * same bind.
     */
    private Boolean isOrderDelivered = false;

    /**
     * Passed to ReturnProcess when a row's return control is tapped.
     */
    private OrderItemActionProcessListener listener;

    /**
     * Each constructor only calls super; bindViews has to be called separately once the layout
     * children exist.
     */
    public UiOrderHistoryViewItem(Context context) {
        super(context);
    }

    public UiOrderHistoryViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiOrderHistoryViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnOrderReturnAPIListener getOrderReturnsAPIListner() {
        return orderReturnsAPIListner;
    }

    /**
     * Stores into listener, which the tv_return_or_cancel click passes to ReturnProcess;
     * getOrderReturnsAPIListner reads a different field.
     */
    public void setOrderReturnsAPIListner(OrderItemActionProcessListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the child views and registers the click listeners.
     */
    public void bindViews() {
        tvOrderDate = (TextView) findViewById(R.id.tvOrderDate);
        tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);
        tvRunnerStatus = (TextView) findViewById(R.id.tvRunnerStatus);
        // Only the details container gets the listener; a tap there is handled by the
        // llOrderDetails case, which expands or collapses the card or requests details.
        findViewById(R.id.llOrderDetails).setOnClickListener(this);

        llProductContainer = (LinearLayout) findViewById(R.id.llProductContainer);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivDropDownStatus = (ImageView) findViewById(R.id.ivDropDownStatus);

        // Stored in the checkBox field, but its id routes clicks to the cbCancelOrder case, apart
        // from the per-row checkbox id.
        checkBox = (CheckBox) findViewById(R.id.cbCancelOrder);
        checkBox.setOnClickListener(this);

        tvEdit = findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);

        rlOrderContainer = findViewById(R.id.rlOrderContainer);

        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        tvReturn = (TextView) findViewById(R.id.tvReturn);
        tvReturn.setOnClickListener(this);

        statusColor = (TextView) findViewById(R.id.statusColor);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPaymentType = (TextView) findViewById(R.id.tvPaymentType);

        trackRunnerEditContainer = findViewById(R.id.trackRunnerEditContainer);

        tv_try_days = (TextView) findViewById(R.id.tv_try_days);

        tryOhReturnContainer = findViewById(R.id.tryOhReturnContainer);
        tvTryReturnDefaultText = (TextView) findViewById(R.id.tvTryReturnDefaultText);
        // The text from LocalManager replaces the layout's default only when it is a valid string;
        // otherwise the layout text stays.
        if (AppUtil.isValidString(LocalManager.getInstance().getTryReturnMsg())) {
            tvTryReturnDefaultText.setText(LocalManager.getInstance().getTryReturnMsg());
        }
        tv_try_days_bottom = (TextView) findViewById(R.id.tv_try_days_bottom);
        btnReturnTry = (Button) findViewById(R.id.btnReturnTry);
        btnReturnTry.setOnClickListener(this);
    }

    public void setDataToUI(final OrdersBeans historyBeanList) {
        ordersBean = historyBeanList;
        // getOrderStatus and getCurrentOrderStatusFlag must be non-null because equalsIgnoreCase
        // is called on each; for example DELIVERED with flag Completed gives true, DELIVERED with
        // Processing gives false.
        isOrderDelivered = (historyBeanList.getOrderStatus().equalsIgnoreCase("DELIVERED")
                && historyBeanList.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed") ? true : false);

        tvOrderDate.setText(historyBeanList.getOrderCreationDate());
        // Two decimals, so 12.5 becomes $12.50; String.format uses the default locale for the
        // decimal separator.
        tvPrice.setText(String.format("$%.2f", historyBeanList.getTotalPrice()));
        if (AppUtil.isValidString(historyBeanList.getPaymentType())) {
            // For card payments the label is built from the card type and the last five account
            // characters, and it hides when neither is valid.
            if (historyBeanList.getPaymentType().equalsIgnoreCase("Credit Card")) {
                if (historyBeanList.getPaymentDetail() != null) {
                    String string = "";
                    if (AppUtil.isValidString(historyBeanList.getPaymentDetail().getCardType())) {
                        string = "Payment: " + historyBeanList.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(historyBeanList.getPaymentDetail().getAccountNumber())) {
                        String cardNumber = historyBeanList.getPaymentDetail().getAccountNumber();
                        // Keeps only the last five characters, so 12345678 shows as (45678); five
                        // or fewer characters are shown whole.
                        if (cardNumber.length() > 5) {
                            cardNumber = cardNumber.substring(cardNumber.length() - 5);
                        }
                        // When the card type was not valid, string is still empty here, so the
                        // label starts with " (" and the digits, with no payment prefix.
                        string += " (" + cardNumber + ")";
                    }

                    if (AppUtil.isValidString(string)) {
                        tvPaymentType.setText(string);
                        tvPaymentType.setVisibility(VISIBLE);
                    } else {
                        tvPaymentType.setVisibility(GONE);
                    }
                } else {
                    tvPaymentType.setVisibility(GONE);
                }
            } else if (historyBeanList.getPaymentType().equalsIgnoreCase("Pay&Go + CC")) {
                String string = "Payment: Pay&Go";

                if (historyBeanList.getPaymentDetail() != null) {
                    if (AppUtil.isValidString(historyBeanList.getPaymentDetail().getCardType())) {
                        string = "Payment: Pay&Go And " + historyBeanList.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(historyBeanList.getPaymentDetail().getAccountNumber())) {
                        String cardNumber = historyBeanList.getPaymentDetail().getAccountNumber();
                        if (cardNumber.length() > 5) {
                            cardNumber = cardNumber.substring(cardNumber.length() - 5);
                        }
                        string += " (" + cardNumber + ")";
                    }
                }

                tvPaymentType.setText(string);
                tvPaymentType.setVisibility(VISIBLE);
            } else {
                tvPaymentType.setText("Payment: Pay&Go");
                tvPaymentType.setVisibility(VISIBLE);
            }
        } else {
            tvPaymentType.setVisibility(GONE);
        }

        tvOrderNumber.setText("Order #" + historyBeanList.getWcsOrdersId());
        updateStatusColor();

        // A pending details call shows the spinner in place of the dropdown arrow; if details are
        // already present, the block below replaces it.
        if (historyBeanList.isOrderDetailsCallMade()) {
            progressBar.setVisibility(VISIBLE);
            ivDropDownStatus.setVisibility(INVISIBLE);
        } else {
            progressBar.setVisibility(GONE);
            ivDropDownStatus.setVisibility(VISIBLE);
        }

        // Reset to visible on each bind; the branches below hide it for cancelled, unavailable or
        // empty orders.
        trackRunnerEditContainer.setVisibility(VISIBLE);

        // inflate product rows
        if (historyBeanList.getOrderDetails() != null) {
            // Loaded details replace the spinner with the arrow, whatever isOrderDetailsCallMade
            // set above.
            progressBar.setVisibility(GONE);
            ivDropDownStatus.setVisibility(VISIBLE);

            // Clears the rows from any earlier bind so repeated calls do not pile up rows.
            llProductContainer.removeAllViewsInLayout();

            if (historyBeanList.getOrderDetails().isOrderCancelled() || historyBeanList.getOrderDetails().isDetailsUnavailable()) {
                // single message row instead of the product list
                View row = LayoutInflater.from(llProductContainer.getContext()).inflate(R.layout.layout_order_cancelled_message, this, false);
                llProductContainer.addView(row);

                // A cancelled or unavailable order offers no track or edit actions.
                trackRunnerEditContainer.setVisibility(GONE);
            } else {
                // normal list of products
                List<orderItems> itemList = historyBeanList.getOrderDetails().getOrderItems();
                for (orderItems orderItem : itemList) {
                    View row = LayoutInflater.from(llProductContainer.getContext()).inflate(R.layout.layout_order_history_products_sub_items, this, false);
                    llProductContainer.addView(row);

                    // The row is added before binding; bindProductRow looks up children inside the
                    // row and casts the row itself to SwipeLayout, so the product-row layout root
                    // must be one.
                    bindProductRow(row, orderItem);
                }
                // An empty item list hides the track/edit container.
                if (itemList.size() <= 0) {
                    trackRunnerEditContainer.setVisibility(GONE);
                } else {
                    trackRunnerEditContainer.setVisibility(VISIBLE);
                }
            }

        } else {
            llProductContainer.removeAllViewsInLayout();
        }

        // Runs after the rows are bound, so isOrderDelivered may already be true because of a
        // delivered item.
        updateActionButtons();

        // update return button
        if (isOrderDelivered) {
            tvEdit.setVisibility(GONE);
            // countReturnableItems counts delivered items that have no return info and positive
            // return days; two such items give 2 and show the control, one gives 1 and hides it.
            if (countReturnableItems() > 1) {
                showProcessReturn();
                tvReturn.setVisibility(View.VISIBLE);
            } else {
                tvReturn.setVisibility(View.GONE);
            }

            statusColor.setBackgroundResource(R.color.gray_completed);
        } else {
            tvReturn.setVisibility(View.GONE);
        }

        // return days
        if (historyBeanList.isTryOrder() && AppUtil.isValidString(historyBeanList.getReturnDaysText())) {
            tv_try_days.setText(historyBeanList.getReturnDaysText());
            tv_try_days_bottom.setText(historyBeanList.getReturnDaysText());
            tv_try_days.setVisibility(VISIBLE);
        } else {
            tv_try_days.setVisibility(GONE);
        }
    }

    /**
     * Fills one product row from an item and chooses its colours, label, return controls and swipe
     * state from the item's effective status, using the same precedence as
     * updateItemCheckVisibility and updateItemRowState. Each clickable child is tagged with the
     * item so onClick can recover it.
     */
    private void bindProductRow(final View row, final orderItems orderItems) {
        View llOrderItem = row.findViewById(R.id.llOrderItem);
        TextView tv_return_or_cancel = (TextView) row.findViewById(R.id.tv_return_or_cancel);
        TextView tvOrderDetails = (TextView) row.findViewById(R.id.tvOrderDetails);
        TextView wcsStore = (TextView) row.findViewById(R.id.wcsStore);
        TextView sellerName = (TextView) row.findViewById(R.id.sellerName);
        TextView tvOrderPrice = (TextView) row.findViewById(R.id.tvOrderPrice);
        TextView tvOrderQtyCnt = (TextView) row.findViewById(R.id.tvOrderQtyCnt);
        TextView tvOrderReturnQtyCnt = (TextView) row.findViewById(R.id.tvOrderReturnQtyCnt);
        TextView tvOrderReturnPrice = (TextView) row.findViewById(R.id.tvOrderReturnPrice);
        View return_prirce_container = row.findViewById(R.id.return_prirce_container);
        View return_qty_container = row.findViewById(R.id.return_qty_container);
        View returnMessage = row.findViewById(R.id.returnMessage);
        TextView tv_return_days = (TextView) row.findViewById(R.id.tv_return_days);
        ImageView ivOrderThumb = (ImageView) row.findViewById(R.id.ivOrderThumb);
        TextView statusLabel = (TextView) row.findViewById(R.id.statusLabel);
        // Looked up by id inside the row for its click and tag; the swipe-enable calls below cast
        // row itself to SwipeLayout.
        final View swipeLayout = row.findViewById(R.id.mSwipeLayout);

        CheckBox bottomCheckBox = (CheckBox) row.findViewById(R.id.checkBox);

        View priceChangeRow = row.findViewById(R.id.priceChangeRow);
        TextView tvItemWasPrice = (TextView) row.findViewById(R.id.tvItemWasPrice);
        TextView tvItemNewPrice = (TextView) row.findViewById(R.id.tvItemNewPrice);

        final ImageView tracRunnerButon = (ImageView) row.findViewById(R.id.tv_track_runner);
        tracRunnerButon.setTag(orderItems);
        tracRunnerButon.setOnClickListener(this);

        // Hidden by default; only approved substitutes show it below.
        priceChangeRow.setVisibility(GONE);

        bottomCheckBox.setOnClickListener(this);

        llOrderItem.setOnClickListener(this);
        llOrderItem.setTag(orderItems);

        tv_return_or_cancel.setOnClickListener(this);
        tv_return_or_cancel.setTag(orderItems);

        swipeLayout.setOnClickListener(this);
        // updateItemCheckVisibility and refreshProductRows read the item back from the checkbox
        // tag, so it must be set before the call that ends this method.
        bottomCheckBox.setTag(orderItems);
        swipeLayout.setTag(orderItems);

        // product details
        tvOrderDetails.setText(orderItems.getPartName());
        wcsStore.setText(orderItems.getStore());
        sellerName.setText(orderItems.getSellerName());

        // With return info the row shows returned and remaining quantity: quantity 3 with 1
        // returned renders "Returned Qty: 1 ( 2 left )" and hides returnMessage, while 3 of 3
        // returned shows only the returned count and reveals returnMessage.
        if (orderItems.getOrderItemReturnsBean() != null) {
            return_qty_container.setVisibility(VISIBLE);
            // The cast truncates the returned quantity to int; a returned count at or above the
            // ordered quantity makes leftQty zero or negative and takes the else branch.
            int totalReturnQTY = (int) orderItems.getOrderItemReturnsBean().getQuantity();
            int leftQty = orderItems.getQuantity() - totalReturnQTY;
            if (leftQty > 0) {
                String qty = "<font color='#9c9c9c'>" + "Returned Qty: <b>" + totalReturnQTY + "<b></font>" +
                        "<font color='#ff0000'>" + " ( " + leftQty + " left )";
                tvOrderReturnQtyCnt.setText(Html.fromHtml(qty));
                returnMessage.setVisibility(GONE);
            } else {
                tvOrderReturnQtyCnt.setText(Html.fromHtml("<font color='#9c9c9c'>" + "Returned Qty: <b>" + totalReturnQTY + "<b></font>"));
                returnMessage.setVisibility(VISIBLE);
            }

            // A refund of exactly 0 leaves price empty, so the refund row hides; any other amount
            // shows, such as 4.5 as $4.50.
            float tRetuirnPrice = orderItems.getOrderItemReturnsBean().getRefundAmount();
            String price = "";
            if (tRetuirnPrice != 0)
                price = String.format("$%.2f", tRetuirnPrice);
            if (AppUtil.isValidString(price)) {
                tvOrderReturnPrice.setText(Html.fromHtml("<font color='#9c9c9c'>Refund Amount: </font>" + " <font color='#009900'><b>" + price + "</b></font>"));
                return_prirce_container.setVisibility(VISIBLE);
            } else {
                return_prirce_container.setVisibility(GONE);
            }
        } else {
            return_qty_container.setVisibility(GONE);
        }

        tvOrderQtyCnt.setText("Qty: " + orderItems.getQuantity());
        tv_return_or_cancel.setText("return");

        // A substitution record replaces the sale price with the substitute price.
        if (orderItems.getOrderItemSubstitutionsBean() != null) {
            tvOrderPrice.setText(String.format("$%.2f", orderItems.getOrderItemSubstitutionsBean().getPrice()));
        } else {
            tvOrderPrice.setText(String.format("$%.2f", orderItems.getSalePrice()));
        }

        String imageURL = orderItems.getImgUrl();
        RelayImageLoader.loadCircleImage(getContext(), imageURL, ivOrderThumb);

        // The status used for this row is chosen by precedence: refund return status over a
        // non-empty item status over the order status. getCurrentOrderItemStatus must be non-null, and so must
        // the return status when refund info exists, since equalsIgnoreCase is called on the
        // result.
        String orderStatus = "";
        if (orderItems.getCurrentOrderItemStatus().length() > 0) {
            orderStatus = orderItems.getCurrentOrderItemStatus();
        } else {
            orderStatus = orderItems.getOrderItemStatus();
        }

        if (orderItems.getOrderItemReturnsBean() != null) {
            orderStatus = orderItems.getOrderItemReturnsBean().getReturnStatus();
        }
        // Defaults for every branch: days label hidden, item area visible, return control hidden;
        // the branches below override only what they need.
        tv_return_days.setVisibility(GONE);
        llOrderItem.setVisibility(VISIBLE);
        tv_return_or_cancel.setVisibility(GONE);
        // Three cancel conditions are tested in turn (effective status, runner status, anchor
        // status); each one paints the item red, hides the checkbox, labels it Cancelled and
        // disables swiping.
        if (orderStatus.equalsIgnoreCase("CANCEL_REFUND_INITIATED") ||
                orderStatus.equalsIgnoreCase("CANCELLED") ||
                orderStatus.equalsIgnoreCase("CANCEL_REFUND_REJECTED")) {
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.red));
            bottomCheckBox.setVisibility(INVISIBLE);
            setStatusLabel(statusLabel, "Cancelled", R.color.red);
            ((SwipeLayout) row).setSwipeEnabled(false);
        } else if ((AppUtil.isValidString(orderItems.getRunnerStatus()) &&
                orderItems.getRunnerStatus().equalsIgnoreCase("CANCELLED"))
                ) {
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.red));
            bottomCheckBox.setVisibility(INVISIBLE);
            setStatusLabel(statusLabel, "Cancelled", R.color.red);
            ((SwipeLayout) row).setSwipeEnabled(false);
        } else if ((AppUtil.isValidString(orderItems.getAnchorStatus()) &&
                orderItems.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP"))
                ) {
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.red));
            bottomCheckBox.setVisibility(INVISIBLE);
            setStatusLabel(statusLabel, "Cancelled", R.color.red);
            ((SwipeLayout) row).setSwipeEnabled(false);
        } else if (orderStatus.equalsIgnoreCase("RETURN_INITIATED") || orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")) {

            // A pending or in-process return leaves the swipe state as it was.
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.red));
            bottomCheckBox.setVisibility(INVISIBLE);
            setStatusLabel(statusLabel, "returned", R.color.orange);
            // The item area hides so the return control shows in its place.
            llOrderItem.setVisibility(GONE);
            tv_return_or_cancel.setVisibility(VISIBLE);

        } else if (orderStatus.equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {

            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.red));
            bottomCheckBox.setVisibility(INVISIBLE);
            setStatusLabel(statusLabel, "rejected", R.color.red);
            ((SwipeLayout) row).setSwipeEnabled(false);

        } else if (orderStatus.startsWith("SUBSTITUTEITEM_BUYERAPPROVED")) {

            // Approved substitutes stay selectable; swiping is disabled while the order is in edit
            // mode.
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.orange_primary));
            bottomCheckBox.setVisibility(VISIBLE);
            setStatusLabel(statusLabel, "approved", R.color.green);
            if (ordersBean.isEditMode()) {
                ((SwipeLayout) row).setSwipeEnabled(false);
            } else {
                ((SwipeLayout) row).setSwipeEnabled(true);
            }

            // show old and new price of the substitute
            priceChangeRow.setVisibility(VISIBLE);
            // The single price gives way to the was/now pair.
            tvOrderPrice.setVisibility(GONE);

            // Renders for example "was $5.00 / " and "now$6.50" from the sale price and the
            // substitute price; getOrderItemSubstitutionsBean must be non-null for any status with
            // this prefix.
            tvItemWasPrice.setText(String.format("was $%.2f / ", orderItems.getSalePrice()));
            tvItemNewPrice.setText(String.format("now$%.2f", orderItems.getOrderItemSubstitutionsBean().getPrice()));

            // The quantity label changes only when the substitute quantity is non-zero and differs
            // from the ordered one: ordered 2 with substitute 3 shows Qty: 3, while substitute 0
            // or 2 keeps Qty: 2.
            if (orderItems.getOrderItemSubstitutionsBean().getQuantity() == 0 || orderItems.getOrderItemSubstitutionsBean().getQuantity() == orderItems.getQuantity()) {
                // no change in qty
            } else {
                tvOrderQtyCnt.setText("Qty: " + orderItems.getOrderItemSubstitutionsBean().getQuantity());
            }

            // A delivered substitute becomes returnable: the item area hides and the return
            // control and days label show.
            if (orderItems.getOrderItemStatus().equalsIgnoreCase("DELIVERED")) {
                llOrderItem.setVisibility(GONE);
                tv_return_or_cancel.setVisibility(VISIBLE);

                // convert to int - try return days text
                tv_return_days.setVisibility(VISIBLE);
                // getReturnInDays must hold a base-10 integer string; Integer.parseInt throws
                // NumberFormatException otherwise, which aborts the bind.
                int returnDays = Integer.parseInt(orderItems.getReturnInDays());

                if (ordersBean.isEditMode()) {
                    ((SwipeLayout) row).setSwipeEnabled(false);
                } else {
                    // updateReturnDaysLabel both writes the label and reports whether days remain,
                    // so swiping is enabled only inside the return window and outside edit mode.
                    boolean value = updateReturnDaysLabel(returnDays, tv_return_days);
                    ((SwipeLayout) row).setSwipeEnabled(value);
                }
            } else {
                llOrderItem.setVisibility(VISIBLE);
                tv_return_or_cancel.setVisibility(GONE);
            }

        } else if (orderStatus.equalsIgnoreCase("DELIVERED") ||
                orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")) {
            // A delivered item marks the whole order as delivered for the header logic that runs
            // later in setDataToUI.
            if (!isOrderDelivered) {
                isOrderDelivered = true;
            }
            llOrderItem.setVisibility(GONE);
            tv_return_or_cancel.setVisibility(View.VISIBLE);
            if (!orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")) {
                tv_return_days.setVisibility(View.VISIBLE);
            }
            // convert to int - try return days text
            int returnDays = Integer.parseInt(orderItems.getReturnInDays());

            if (ordersBean.isEditMode()) {
                ((SwipeLayout) row).setSwipeEnabled(false);
            } else {
                boolean value = updateReturnDaysLabel(returnDays, tv_return_days);
                ((SwipeLayout) row).setSwipeEnabled(value);
            }

            // Items that already have return info get a "return" label; others show no label.
            if (orderItems.getOrderItemReturnsBean() != null) {
                setStatusLabel(statusLabel, "return", R.color.orange);
            } else {
                statusLabel.setVisibility(View.GONE);
            }
        } else {
            // Any other status counts as active: the row is orange, selectable, has no label, and
            // can be swiped outside edit mode.
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.orange_primary));
            bottomCheckBox.setVisibility(VISIBLE);
            statusLabel.setVisibility(GONE);

            if (ordersBean.isEditMode()) {
                ((SwipeLayout) row).setSwipeEnabled(false);
            } else {
                ((SwipeLayout) row).setSwipeEnabled(true);
            }
        }

        // The track-runner icon shows only for a substitute waiting for buyer approval; the
        // updateItemCheckVisibility call below may change it again depending on the mode.
        if (orderStatus.startsWith("SUBSTITUTEITEM_BUYEROKPENDING")) {
            tracRunnerButon.setVisibility(VISIBLE);
        } else {
            tracRunnerButon.setVisibility(INVISIBLE);
        }

        // Applies the mode rules last, so in edit mode the icon hides and the checkbox follows the
        // item's cancel flag.
        updateItemCheckVisibility(bottomCheckBox, tracRunnerButon);
    }

    /**
     * Sets the header action controls from ordersBean's details-shown and edit-mode flags,
     * isOrderDelivered and the spinner's visibility, and in edit mode derives the cancel label
     * from the per-item cancel flags. It does not touch product rows, so callers pair it with
     * refreshProductRows when row state also changes.
     */
    private void updateActionButtons() {
        boolean isTryReturnVisible = false;
        if (ordersBean.isDetailsShown()) {
            if (ordersBean.isEditMode()) {
                // invisible dropdown icon
                // visible checkbox
                // visible cancel edit
                // invisible edit
                rlOrderContainer.setVisibility(VISIBLE);
                // In edit mode the arrow hides and the whole-order checkbox shows, restored from
                // the model.
                ivDropDownStatus.setVisibility(INVISIBLE);

                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked(ordersBean.isCancelOrder());
                tvEdit.setVisibility(GONE);
                if (isOrderDelivered) {
                    tvRunnerStatus.setVisibility(VISIBLE);
                    tvReturn.setVisibility(GONE);
                    tvCancel.setVisibility(View.GONE);
                    // Delivered orders in edit mode keep the cancel control hidden; only its label
                    // is reset.
                    tvCancel.setText("cancel Edit");
                } else {
                    tvRunnerStatus.setVisibility(VISIBLE);
                    tvReturn.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);

                    // The label depends on how many items are flagged: all flagged gives "cancel
                    // order" and checks the header box, some gives "cancel items", none gives
                    // "cancel edit". For example, 3 items with 1 flagged yields "cancel items". An
                    // empty list counts as all flagged and yields "cancel order". The tvCancel
                    // handler compares against "cancel edit" to decide whether to ask for
                    // confirmation.
                    String string = null;
                    // Requires loaded order details; the tvEdit and tvCancel handlers enter edit
                    // mode only when details are non-null.
                    List<orderItems> orderItemsList = ordersBean.getOrderDetails().getOrderItems();
                    int cancelledOrders = 0;
                    for (orderItems orderItems : orderItemsList) {
                        if (orderItems.isCancelItem()) {
                            cancelledOrders++;
                        }
                    }

                    if (cancelledOrders == orderItemsList.size()) {
                        string = "cancel order";
                        ordersBean.setCancelOrder(true);
                        checkBox.setChecked(ordersBean.isCancelOrder());
                    } else if (cancelledOrders > 0 && cancelledOrders < orderItemsList.size()) {
                        string = "cancel items";
                    }

                    // Any partial selection clears the whole-order flag, so the header box does
                    // not stay checked after an item is unchecked.
                    if (cancelledOrders < orderItemsList.size()) {
                        ordersBean.setCancelOrder(false);
                        checkBox.setChecked(ordersBean.isCancelOrder());
                    }

                    if (string == null) {
                        string = "cancel edit";
                    }

                    tvCancel.setText(string);
                }

            } else {
                rlOrderContainer.setVisibility(VISIBLE);

                // While the spinner is visible, details are still loading, so the arrow and edit
                // control stay hidden.
                if (progressBar.getVisibility() == View.GONE) {
                    ivDropDownStatus.setVisibility(VISIBLE);

                    tvEdit.setVisibility(View.VISIBLE);
                    tvRunnerStatus.setVisibility(View.VISIBLE);

                    boolean showRed = false;

                    // Edit hides for completed delivered orders and, through the check below, when
                    // every item already has a cancel refund initiated or the item list is null;
                    // despite its name, showRed only decides tvEdit.
                    if (ordersBean.getOrderStatus().equalsIgnoreCase("DELIVERED") && ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed")) {
                        showRed = true;
                    }
                    else {
                        // Requires loaded order details; getOrderDetails is dereferenced without a
                        // check.
                        List<orderItems> itemList = ordersBean.getOrderDetails().getOrderItems();
                        if (itemList != null) {
                            // edit stays hidden only when every item already has a cancel refund initiated
                            showRed = true;
                            for (orderItems orderItem : itemList) {
                                if (!orderItem.getCurrentOrderItemStatus().equalsIgnoreCase("CANCEL_REFUND_INITIATED")) {
                                    showRed = false;
                                    break;
                                }
                            }
                        } else {
                            showRed = true;
                        }
                    }

                    if (showRed) {
                        tvEdit.setVisibility(GONE);
                    } else {
                        tvEdit.setVisibility(VISIBLE);
                    }
                } else {
                    ivDropDownStatus.setVisibility(INVISIBLE);
                    tvEdit.setVisibility(GONE);
                }
                // The down arrow marks the expanded state; the collapsed branch uses a right
                // arrow.
                ivDropDownStatus.setBackgroundResource(R.drawable.ic_arrow_drop_down_14_write);

                checkBox.setVisibility(GONE);

                tvCancel.setVisibility(GONE);
                tvReturn.setVisibility(GONE);
                // For delivered orders the runner status and edit control hide, and the return
                // control shows only with more than one returnable item; try orders with a valid
                // days text then swap the track/edit container for the try-return one.
                if (isOrderDelivered) {
                    tvRunnerStatus.setVisibility(GONE);
                    tvEdit.setVisibility(GONE);

                    if (countReturnableItems() > 1) {
                        showProcessReturn();
                        tvReturn.setVisibility(View.VISIBLE);

                        if (isOrderDelivered && ordersBean.isTryOrder()) {
                            if (AppUtil.isValidString(ordersBean.getReturnDaysText())) {
                                trackRunnerEditContainer.setVisibility(GONE); // none visible
                                tryOhReturnContainer.setVisibility(VISIBLE); // return button visible
                            } else {
                                trackRunnerEditContainer.setVisibility(VISIBLE);
                                tryOhReturnContainer.setVisibility(GONE);
                            }
                        } else {
                            trackRunnerEditContainer.setVisibility(VISIBLE);
                            tryOhReturnContainer.setVisibility(GONE);
                        }
                    } else {
                        tvReturn.setVisibility(View.GONE);
                    }

                    // Delivered orders use the gray strip regardless of the flag colour set by
                    // updateStatusColor.
                    statusColor.setBackgroundResource(R.color.gray_completed);
                } else {
                    tvReturn.setVisibility(View.GONE);
                }
            }

            // A try order whose payment is not completed gets the try-return container instead of
            // the track/edit one, but only when at least one item is returnable; otherwise the
            // containers keep the choice made above.
            if (ordersBean.isTryOrder()) {
                if (!ordersBean.isPaymentCompleted()) {
                    isTryReturnVisible = true;
                }
            }

            if (countReturnableItems() > 0) {
                if (isTryReturnVisible) {
                    trackRunnerEditContainer.setVisibility(GONE);
                    tryOhReturnContainer.setVisibility(VISIBLE);
                } else {
                    trackRunnerEditContainer.setVisibility(VISIBLE);
                    tryOhReturnContainer.setVisibility(GONE);
                }
            }
        } else {
            // all invisible, only Status column visible
            tryOhReturnContainer.setVisibility(GONE);

            // Collapsed state: the actions, checkbox and row container hide, leaving the header
            // summary and status.
            checkBox.setVisibility(GONE);
            rlOrderContainer.setVisibility(GONE);
            tvEdit.setVisibility(GONE);
            tvCancel.setVisibility(GONE);

            // The arrow stays hidden while a details request is pending.
            if (progressBar.getVisibility() == View.GONE) {
                ivDropDownStatus.setVisibility(VISIBLE);
            }
            ivDropDownStatus.setBackgroundResource(R.drawable.ic_arrow_right_14_write);
            tvReturn.setVisibility(GONE);

            if (isOrderDelivered) {
                tvRunnerStatus.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-applies the checkbox and track-icon rules and the row state to each existing row without
     * re-inflating, reading each row's item from its view tags; closeSwipe also closes every row's
     * swipe. Each child is treated as a product row: it is cast to SwipeLayout and its checkbox
     * must carry an item tag.
     */
    private void refreshProductRows(boolean closeSwipe) {
        // refresh subRows
        for (int i = 0; i < llProductContainer.getChildCount(); i++) {
            View subRow = llProductContainer.getChildAt(i);

            CheckBox bottomCheckBox = (CheckBox) subRow.findViewById(R.id.checkBox);
            ImageView tracRunnerButton = (ImageView) subRow.findViewById(R.id.tv_track_runner);

            updateItemCheckVisibility(bottomCheckBox, tracRunnerButton);

            if (closeSwipe) {
                ((SwipeLayout) subRow).close();
            }

            updateItemRowState(subRow);
        }
    }

    /**
     * Applies the mode-dependent checkbox and track-icon rules to one row, deriving the status
     * with the same precedence as bindProductRow from the item in the checkbox tag. In edit mode
     * with details shown, returning or cancelled rows hide the checkbox, the checkbox reflects
     * isCancelItem, and the icon is gone; otherwise the checkbox hides, and only Processing or
     * pending-approval statuses change the icon while any other status keeps its current
     * visibility.
     */
    private void updateItemCheckVisibility(CheckBox bottomCheckBox, ImageView tracRunnerButton) {

        // The tag must hold the row's item, as set in bindProductRow.
        orderItems orderItem = (orderItems) bottomCheckBox.getTag();

        String orderStatus = "";
        if (orderItem.getCurrentOrderItemStatus().length() > 0) {
            orderStatus = orderItem.getCurrentOrderItemStatus();
        } else {
            orderStatus = orderItem.getOrderItemStatus();
        }

        if (orderItem.getOrderItemReturnsBean() != null) {
            orderStatus = orderItem.getOrderItemReturnsBean().getReturnStatus();
        }

        if (ordersBean.isDetailsShown() && ordersBean.isEditMode()) {
            if (orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS") ||
                    orderStatus.equalsIgnoreCase("RETURN_INITIATED") ||
                    orderStatus.equalsIgnoreCase("CANCEL_REFUND_INITIATED") ||
                    orderStatus.equalsIgnoreCase("CANCELLED") ||
                    orderStatus.equalsIgnoreCase("CANCEL_REFUND_REJECTED") ||
                    orderStatus.equalsIgnoreCase("RETURN_INITIATED")) {
                bottomCheckBox.setVisibility(INVISIBLE);
            } else {
                bottomCheckBox.setVisibility(VISIBLE);
            }

            // Runner and anchor cancellations hide the checkbox even when the status check above
            // showed it.
            if ((AppUtil.isValidString(orderItem.getRunnerStatus()) &&
                    orderItem.getRunnerStatus().equalsIgnoreCase("CANCELLED"))) {
                // show invisible for order cancelled
                bottomCheckBox.setVisibility(INVISIBLE);
            } else if ((AppUtil.isValidString(orderItem.getAnchorStatus()) &&
                    orderItem.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP"))) {
                // show invisible for order cancelled b4 confirm drop
                bottomCheckBox.setVisibility(INVISIBLE);
            }

            // Restores the checked state from the model, which the checkbox click handlers keep up
            // to date.
            bottomCheckBox.setChecked(orderItem.isCancelItem());
            tracRunnerButton.setVisibility(GONE);

        } else {
            // checkbox is invisible
            bottomCheckBox.setVisibility(INVISIBLE);
            // tracRunner is visible or invisible
            if (orderStatus.equalsIgnoreCase("Processing")) {
                tracRunnerButton.setVisibility(INVISIBLE);
            } else if (orderStatus.startsWith("SUBSTITUTEITEM_BUYEROKPENDING")) {
                tracRunnerButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Recomputes a row's colours, label, return controls and swipe state after model changes,
     * following bindProductRow's branches with some differences. Cancelled branches paint the row
     * root rather than the item area, returns relabel the control "cancel\nreturn" and apply the
     * return window, approved substitutes show the checkbox only in edit mode, and active items
     * with return info get a "return" label.
     */
    private void updateItemRowState(View subRow) {
        View llOrderItem = subRow.findViewById(R.id.llOrderItem);
        // Made visible first; the returning and delivered branches hide it again.
        llOrderItem.setVisibility(VISIBLE);
        final CheckBox bottomCheckBox = (CheckBox) subRow.findViewById(R.id.checkBox);
        final TextView statusLabel = (TextView) subRow.findViewById(R.id.statusLabel);
        final TextView tv_return_or_cancel = (TextView) subRow.findViewById(R.id.tv_return_or_cancel);
        final TextView tv_return_days = (TextView) subRow.findViewById(R.id.tv_return_days);

        // The item comes from the llOrderItem tag set in bindProductRow.
        orderItems orderItems = (orderItems) llOrderItem.getTag();
        String orderStatus = "";
        if (orderItems.getCurrentOrderItemStatus().length() > 0) {
            orderStatus = orderItems.getCurrentOrderItemStatus();
        } else {
            orderStatus = orderItems.getOrderItemStatus();
        }

        if (orderItems.getOrderItemReturnsBean() != null) {
            orderStatus = orderItems.getOrderItemReturnsBean().getReturnStatus();
        }
        // cancelled orders
        if (orderStatus.equalsIgnoreCase("CANCEL_REFUND_INITIATED") ||
                orderStatus.equalsIgnoreCase("CANCELLED") ||
                orderStatus.equalsIgnoreCase("CANCEL_REFUND_REJECTED")) {
            // Here the row root, not the item area, turns red; checkbox visibility is left to
            // updateItemCheckVisibility.
            subRow.setBackgroundColor(subRow.getResources().getColor(R.color.red));
            setStatusLabel(statusLabel, "Cancelled", R.color.red);
            ((SwipeLayout) subRow).setSwipeEnabled(false);
        } else if ((AppUtil.isValidString(orderItems.getRunnerStatus()) &&
                orderItems.getRunnerStatus().equalsIgnoreCase("CANCELLED"))
                ) {
            subRow.setBackgroundColor(subRow.getResources().getColor(R.color.red));
            setStatusLabel(statusLabel, "Cancelled", R.color.red);
            ((SwipeLayout) subRow).setSwipeEnabled(false);
        } else if ((AppUtil.isValidString(orderItems.getAnchorStatus()) &&
                orderItems.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP"))
                ) {
            subRow.setBackgroundColor(subRow.getResources().getColor(R.color.red));
            setStatusLabel(statusLabel, "Cancelled", R.color.red);
            ((SwipeLayout) subRow).setSwipeEnabled(false);
        }// return orders
        else if (orderStatus.equalsIgnoreCase("RETURN_INITIATED") || orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")) {
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.red));
            bottomCheckBox.setVisibility(INVISIBLE);
            setStatusLabel(statusLabel, "returned", R.color.orange);
            llOrderItem.setVisibility(GONE);
            tv_return_or_cancel.setVisibility(View.VISIBLE);
            tv_return_days.setVisibility(GONE);
            // Return days are parsed and the label is written even though it stays hidden here;
            // outside edit mode the result still decides swiping.
            int returnDays = Integer.parseInt(orderItems.getReturnInDays());

            if (ordersBean.isEditMode()) {
                ((SwipeLayout) subRow).setSwipeEnabled(false);
            } else {
                boolean value = updateReturnDaysLabel(returnDays, tv_return_days);
                ((SwipeLayout) subRow).setSwipeEnabled(value);
            }
            // Replaces the "return" text set in bindProductRow, so after a refresh a returning
            // item's control reads "cancel" and "return" on two lines.
            tv_return_or_cancel.setText("cancel\nreturn");
        } else if (orderStatus.equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.red));
            bottomCheckBox.setVisibility(INVISIBLE);
            setStatusLabel(statusLabel, "rejected", R.color.red);
            ((SwipeLayout) subRow).setSwipeEnabled(false);
        } else if (orderStatus.startsWith("SUBSTITUTEITEM_BUYERAPPROVED")) {
            llOrderItem.setBackgroundColor(llOrderItem.getResources().getColor(R.color.orange_primary));
            setStatusLabel(statusLabel, "approved", R.color.green);
            // In edit mode an approved substitute can be selected but not swiped; outside edit
            // mode it can be swiped but not selected.
            if (ordersBean.isEditMode()) {
                bottomCheckBox.setVisibility(VISIBLE);
                ((SwipeLayout) subRow).setSwipeEnabled(false);
            } else {
                bottomCheckBox.setVisibility(INVISIBLE);
                ((SwipeLayout) subRow).setSwipeEnabled(true);
            }
            if (orderItems.getOrderItemStatus().equalsIgnoreCase("DELIVERED")) {
                llOrderItem.setVisibility(GONE);
                tv_return_or_cancel.setVisibility(View.VISIBLE);
                // convert to int - try return days text
                tv_return_days.setVisibility(VISIBLE);
                int returnDays = Integer.parseInt(orderItems.getReturnInDays());

                if (ordersBean.isEditMode()) {
                    ((SwipeLayout) subRow).setSwipeEnabled(false);
                } else {
                    boolean value = updateReturnDaysLabel(returnDays, tv_return_days);
                    ((SwipeLayout) subRow).setSwipeEnabled(value);
                }
            } else {
                tv_return_days.setVisibility(GONE);
                llOrderItem.setVisibility(VISIBLE);
                tv_return_or_cancel.setVisibility(View.GONE);
            }
        } else if (orderStatus.equalsIgnoreCase("DELIVERED") ||
                orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")) {
            // As in bindProductRow, a delivered item marks the order delivered for later header
            // updates.
            if (!isOrderDelivered) {
                isOrderDelivered = true;
            }
            llOrderItem.setVisibility(GONE);
            tv_return_or_cancel.setVisibility(View.VISIBLE);
            if (!orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")) {
                tv_return_days.setVisibility(View.VISIBLE);
            }
            // convert to int - try return days text
            int returnDays = Integer.parseInt(orderItems.getReturnInDays());

            if (ordersBean.isEditMode()) {
                ((SwipeLayout) subRow).setSwipeEnabled(false);
            } else {
                boolean value = updateReturnDaysLabel(returnDays, tv_return_days);
                ((SwipeLayout) subRow).setSwipeEnabled(value);
            }

            if (orderItems.getOrderItemReturnsBean() != null) {
                setStatusLabel(statusLabel, "return", R.color.orange);
            } else {
                statusLabel.setVisibility(View.GONE);
            }
        } else {
            // An active item with return info gets a "return" label and keeps its background;
            // without return info the row root turns orange.
            if (orderItems.getOrderItemReturnsBean() != null) {
                setStatusLabel(statusLabel, "return", R.color.orange);
            } else {
                subRow.setBackgroundColor(subRow.getResources().getColor(R.color.orange_primary));
                statusLabel.setVisibility(GONE);
            }

            if (ordersBean.isEditMode()) {
                ((SwipeLayout) subRow).setSwipeEnabled(false);
            } else {
                ((SwipeLayout) subRow).setSwipeEnabled(true);
            }
        }
    }

    /**
     * Maps the order's status flag to the strip colour: Processing is green, Needs Attention
     * orange, and any other valid flag gray; a null model or an invalid flag leaves the colour
     * unchanged. The cancel handlers set the flag to Needs Attention before calling this.
     */
    private void updateStatusColor() {
        if (ordersBean != null) {
            if (AppUtil.isValidString(ordersBean.getCurrentOrderStatusFlag())) {
                if (ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Processing")) {
                    statusColor.setBackgroundResource(R.color.green);
                } else if (ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Needs Attention")) {
                    statusColor.setBackgroundResource(R.color.orange);
                } else {
                    statusColor.setBackgroundResource(R.color.gray_completed);
                }
            }
        }
    }

    /**
     * Single dispatcher for header and row controls, keyed on view id; handlers change ordersBean
     * or its items first, then refresh the header and rows so the views match the model.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.llOrderDetails:
                // With details loaded the tap only toggles expansion locally; without them it
                // marks the request as made and asks the listener to load them, and the spinner
                // stays up until a later bind.
                if (ordersBean.getOrderDetails() != null) {
                    if (ordersBean.isDetailsShown()) {
                        ordersBean.setDetailsShown(false);
                    } else {
                        ordersBean.setDetailsShown(true);
                    }

                    updateActionButtons();

                    // Edit mode is cleared after the header has been recomputed; the rows
                    // refreshed next see it cleared.
                    ordersBean.setEditMode(false);

                    // Rows are refreshed only when real product rows exist, not a single
                    // cancelled or unavailable-details message row.
                    if (!ordersBean.getOrderDetails().isOrderCancelled() && !ordersBean.getOrderDetails().isDetailsUnavailable()) {
                        refreshProductRows(false);
                    }
                } else {
                    // no details
                    progressBar.setVisibility(VISIBLE);
                    ivDropDownStatus.setVisibility(INVISIBLE);
                    // Set now so that when setDataToUI next runs with the loaded details,
                    // updateActionButtons binds the card expanded.
                    ordersBean.setDetailsShown(true);
                    ordersBean.setOrderDetailsCallMade(true);
                    // trigger details call
                    if (historyDetailsCallListener != null) {
                        historyDetailsCallListener.onOrderDetailsRequested(ordersBean.getId());
                    }
                }
                break;
            case R.id.tv_track_runner:
                // Precondition: order details are loaded, since getOrderDetails is dereferenced
                // without a check.
                if ((ordersBean.getOrderDetails().getOrderItems() != null) && (ordersBean.getOrderDetails().getOrderItems().size() > 0)) {
                    // open track runner screen to show details
                    Bundle bundle = new Bundle();
                    // The whole order travels as a Gson JSON string, so the next screen works on a
                    // copy and changes there do not reach this model.
                    bundle.putString("order", (new Gson()).toJson(ordersBean));
                    AddFragments.startNoDrawerFragment(getContext(), bundle, FragmentTrackRunner.class);
                }
                break;
            case R.id.checkBox: {
                // A row checkbox sets its item's cancel and return flags; only the header is then
                // refreshed, which may retitle the cancel control or change the whole-order box.
                if (v.getTag() instanceof orderItems) {
                    orderItems orderItems = (orderItems) v.getTag();

                    CheckBox checkBox = (CheckBox) v;
                    orderItems.setCancelItem(checkBox.isChecked());
                    orderItems.setReturn(checkBox.isChecked());
                }

                updateActionButtons();
            }
            break;

            case R.id.cbCancelOrder: {
                // select or unselect the whole order
                CheckBox orderCheckBox = (CheckBox) v;
                // Whole-order selection spreads to each item's cancel and return flags; rows are
                // refreshed with swipes closed so their checkboxes show the new state.
                ordersBean.setCancelOrder(orderCheckBox.isChecked());
                if (ordersBean.getOrderDetails() != null) {
                    for (orderItems orderItem : ordersBean.getOrderDetails().getOrderItems()) {
                        orderItem.setCancelItem(orderCheckBox.isChecked());
                        orderItem.setReturn(orderCheckBox.isChecked());
                    }
                }

                updateActionButtons();
                refreshProductRows(true);
            }
            break;

            case R.id.tvEdit:

                if (ordersBean.getOrderDetails() != null) {

                    // Each toggle clears the whole-order and per-item cancel flags, so an edit
                    // session starts with nothing selected; return flags keep their values.
                    if (ordersBean.isEditMode()) {
                        ordersBean.setEditMode(false);
                    } else {
                        ordersBean.setEditMode(true);
                    }

                    // uncheck top checkbox
                    ordersBean.setCancelOrder(false);

                    // uncheck all child items
                    if (ordersBean.getOrderDetails() != null) {
                        List<orderItems> list = ordersBean.getOrderDetails().getOrderItems();
                        for (orderItems orderItem : list) {
                            orderItem.setCancelItem(false);
                        }
                    }

                    updateActionButtons();
                    refreshProductRows(true);
                }
                break;

            case R.id.mSwipeLayout:
                if (v.getTag() instanceof orderItems) {
                    final orderItems tvate = (orderItems) v.getTag();

                    // Items cancelled by runner or anchor status open the details screen;
                    // otherwise a substitution record sends rejected substitutes to details and
                    // all other substitutes to the runner-tracking screen with the runner name
                    // attached, and items without one go to details.
                    boolean open_details_by_granted_access = (AppUtil.isValidString(tvate.getRunnerStatus()) &&
                            tvate.getRunnerStatus().equalsIgnoreCase("CANCELLED")) ? true : false;

                    if ((AppUtil.isValidString(tvate.getAnchorStatus()) &&
                            tvate.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP"))
                            ) {
                        open_details_by_granted_access = true;
                    }

                    if (tvate.getOrderItemSubstitutionsBean() != null && !open_details_by_granted_access) {
                        if (tvate.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ORDER_ITEM", (orderItems) v.getTag());
                            AddFragments.startNoDrawerFragment(getContext(), bundle, FragmentOrderHistoryDetails.class);
                        } else {
                            // The tagged item belongs to the order's item list, so the runner name
                            // written here is included in the JSON built next.
                            tvate.setRunnerName(getRunnerName());

                            Bundle bundle = new Bundle();
                            bundle.putString("order", (new Gson()).toJson(ordersBean));
                            AddFragments.startNoDrawerFragment(getContext(), bundle, FragmentTrackRunner.class);
                        }
                    } else {
                        // if no actions then launch order details screen

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ORDER_ITEM", (orderItems) v.getTag());
                        AddFragments.startNoDrawerFragment(getContext(), bundle, FragmentOrderHistoryDetails.class);
                    }
                }
                break;

            case R.id.tvRunnerStatus:
                // Without details, the tap asks the listener to reload them;
                // historyDetailsCallListener must be set, because this path has no null check.
                if (ordersBean.getOrderDetails() == null) {
                    // no details
                    progressBar.setVisibility(VISIBLE);
                    ivDropDownStatus.setVisibility(INVISIBLE);

                    // trigger details call
                    historyDetailsCallListener.onOrderDetailsReloadRequested(ordersBean.getId());
                } else {
                    if ((ordersBean.getOrderDetails().getOrderItems() != null) && (ordersBean.getOrderDetails().getOrderItems().size() > 0)) {
                        // open track runner screen to show details
                        Bundle bundle = new Bundle();
                        bundle.putString("order", (new Gson()).toJson(ordersBean));
                        AddFragments.startNoDrawerFragment(getContext(), bundle, FragmentTrackRunner.class);
                    }
                }
                break;
            case R.id.tv_return_or_cancel: {
                if (v.getTag() instanceof orderItems) {
                    final orderItems tvate = (orderItems) v.getTag();

                    // Try orders whose payment is not completed start the return process in try
                    // mode.
                    boolean isForTry = false;

                    // launch return process starting with step one
                    if (ordersBean.isTryOrder()) {
                        if (!ordersBean.isPaymentCompleted()) {
                            isForTry = true;
                        }
                    }

                    ReturnProcess process = new ReturnProcess(getContext(), listener, ordersBean);
                    process.startReturn(tvate, isForTry);
                }
            }
            break;
            case R.id.llOrderItem: {
                // Confirms a single-item cancel; the work happens in the dismiss listener, after
                // show returns.
                TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getContext(), "Are you sure?",
                        "Cancel order would take 5-7 days to process the refund to the credit card used", "Cancel", "OK");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The result is read whenever the dialog closes, so only a result of 2
                        // with an item tag acts.
                        int val = ((TwoButtonDialog) dialog).getResult();
                        if (val == 2 && v.getTag() instanceof orderItems) {
                            final orderItems substitutionInfo = (orderItems) v.getTag();

                            if (orderCancelAPIListener != null) {
                                String itemStatus = substitutionInfo.getCurrentOrderItemStatus();
                                // The request is sent only for items not already cancelled, but
                                // the local status becomes CANCEL_REFUND_INITIATED in either case,
                                // and the order flag becomes Needs Attention so updateStatusColor
                                // paints it orange.
                                if (!itemStatus.equalsIgnoreCase("CANCEL_REFUND_INITIATED") &&
                                        !itemStatus.equalsIgnoreCase("CANCELLED") &&
                                        !itemStatus.equalsIgnoreCase("CANCEL_REFUND_REJECTED")) {
                                    orderCancelAPIListener.onItemCancelRequested(substitutionInfo.getId());
                                } else {
                                    Toast.makeText(getContext(), "Order Item is already cancelled", Toast.LENGTH_SHORT).show();
                                }
                                substitutionInfo.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");

                                // v is the tapped item area and turns red at once;
                                // refreshProductRows then applies the cancelled state to the rows.
                                v.setBackgroundColor(v.getResources().getColor(R.color.red));
                                ordersBean.setCurrentOrderStatusFlag("Needs Attention");
                                refreshProductRows(false);
                            }

                            // Closes the row's swipe when the item area sits two levels below a
                            // SwipeLayout.
                            if (v.getParent().getParent() instanceof SwipeLayout) {
                                ((SwipeLayout) v.getParent().getParent()).close();
                            }

                            // The header colour and controls are recomputed whether or not the
                            // cancel listener was set.
                            updateStatusColor();
                            updateActionButtons();
                        }
                    }
                });
                dialog.show();
            }
            break;

            case R.id.tvCancel:
                if (ordersBean.getOrderDetails() != null) {
                    // Edit mode flips before the label is read, so a "cancel edit" label just
                    // leaves edit mode, while any other label also opens a confirmation.
                    if (ordersBean.isEditMode()) {
                        ordersBean.setEditMode(false);
                    } else {
                        ordersBean.setEditMode(true);
                    }

                    // The comparison ties this handler to the labels set in updateActionButtons;
                    // changing those texts changes which path runs.
                    if (!((TextView) v).getText().toString().equalsIgnoreCase("cancel edit")) {
                        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(getContext(), "Are you sure?",
                                "Cancel order would take 5-7 days to process the refund to the credit card used", "Cancel", "OK");
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                int val = ((TwoButtonDialog) dialog).getResult();
                                if (val == 2) {
                                    // cancel order according to checkbox true/false
                                    boolean cancelOrder = ordersBean.isCancelOrder();
                                    if (cancelOrder) {
                                        // cancel order
                                        if (orderCancelAPIListener != null) {
                                            orderCancelAPIListener.onOrderCancelRequested(ordersBean.getId());

                                            ordersBean.setCurrentOrderStatusFlag("Needs Attention");

                                            // Items are marked locally right after the single
                                            // order-level request, before any response arrives.
                                            List<orderItems> itemList = ordersBean.getOrderDetails().getOrderItems();
                                            for (orderItems orderItem : itemList) {
                                                orderItem.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");
                                            }
                                        }
                                    } else {
                                        // cancel items
                                        List<orderItems> list = ordersBean.getOrderDetails().getOrderItems();

                                        // Each flagged item triggers its own request, so 2 flagged
                                        // out of 5 send 2 item cancels.
                                        for (orderItems orderItems : list) {
                                            if (orderItems.isCancelItem()) {
                                                if (orderCancelAPIListener != null) {
                                                    orderItems.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");

                                                    ordersBean.setCurrentOrderStatusFlag("Needs Attention");
                                                    orderCancelAPIListener.onItemCancelRequested(orderItems.getId());
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs whether or not the dialog was confirmed, repainting after
                                // it closes; the calls after dialog.show repaint at once for the
                                // edit-mode change, since show does not block.
                                updateActionButtons();
                                refreshProductRows(false);
                                updateStatusColor();
                            }
                        });

                        dialog.show();
                    }

                    updateActionButtons();
                    refreshProductRows(false);
                    updateStatusColor();
                }
                break;

            case R.id.tvReturn: {
                // step1 of return process
                LocalManager.getInstance().setSelectedReturnOrderBean(ordersBean);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isForTry", false);
                AddFragments.startNoDrawerFragment(getContext(), bundle, FragmentReturnStepOne.class);
            }
            break;

            case R.id.btnReturnTry: {
                LocalManager.getInstance().setSelectedReturnOrderBean(ordersBean);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isForTry", true);
                AddFragments.startNoDrawerFragment(getContext(), bundle, FragmentReturnStepOne.class);
            }
            break;

        }
    }

    /**
     * Builds the runner's display name: the first name alone when the last name is invalid or
     * equal to it ignoring case, first plus last otherwise, and "Not assigned" when the first name
     * is invalid.
     */
    private String getRunnerName() {
        if (ordersBean == null) {
            return "";
        }

        // An order without payment details yields an empty name even when runner names exist; past
        // this check getOrderDetails must be non-null.
        if (ordersBean.getPaymentDetail() == null) {
            return "";
        }

        String status = "";

        if (AppUtil.isValidString(ordersBean.getOrderDetails().getRunnerFirstName())) {
            if (AppUtil.isValidString(ordersBean.getOrderDetails().getRunnerLastName())) {
                if (ordersBean.getOrderDetails().getRunnerFirstName().equalsIgnoreCase(ordersBean.getOrderDetails().getRunnerLastName())) {
                    status = ordersBean.getOrderDetails().getRunnerFirstName();
                } else {
                    status = ordersBean.getOrderDetails().getRunnerFirstName() + " " + ordersBean.getOrderDetails().getRunnerLastName();
                }
            } else {
                status = ordersBean.getOrderDetails().getRunnerFirstName();
            }
        } else {
            status = "Not assigned";
        }

        return status;
    }

    /**
     * Shared by every labelled status branch: sets the text and background colour and makes the
     * label visible.
     */
    private void setStatusLabel(TextView label, String string, int backgroundColorId) {
        label.setText(string);
        label.setBackgroundColor(getResources().getColor(backgroundColorId));
        label.setVisibility(VISIBLE);
    }

    public void setHistoryDetailsCallListener(OnOrderHistoryDetailsCallListener historyDetailsCallListener) {
        this.historyDetailsCallListener = historyDetailsCallListener;
    }

    public void setOrderCancelAPIListener(OnOrderCancelAPIListener orderCancelAPIListener) {
        this.orderCancelAPIListener = orderCancelAPIListener;
    }

    // shows the remaining return days; returns whether a return is still possible
    private boolean updateReturnDaysLabel(int returnDays, TextView tv_return_days) {
        if (returnDays > 0) {
            String string = String.valueOf(returnDays) + " day(s) left to return";
            // Colour bands: 5 or more days green, 2 to 4 orange, exactly 1 red; 3 gives "3 day(s)
            // left to return" in orange. Zero or negative days are treated as expired: dark red
            // text, and false returned so callers disable swiping.
            if (returnDays > 4) {
                tv_return_days.setTextColor(getResources().getColor(R.color.green));
            } else if ((returnDays > 1) && (returnDays < 5)) {
                tv_return_days.setTextColor(getResources().getColor(R.color.orange_primary));
            } else if (returnDays == 1) {
                tv_return_days.setTextColor(getResources().getColor(R.color.red));
            }
            tv_return_days.setText(string);

            return true;
        } else {
            tv_return_days.setTextColor(getResources().getColor(R.color.darkRed));
            tv_return_days.setText("Return period has expired");
            return false;
        }
    }

    /**
     * Implemented by the host to load order details by id: the first method on first expansion,
     * the reload method from the runner-status tap.
     */
    public interface OnOrderHistoryDetailsCallListener {
        void onOrderDetailsRequested(String orderId);

        void onOrderDetailsReloadRequested(String orderId);
    }

    /**
     * Implemented by the host to carry out cancellation; item cancels pass the item's getId value.
     */
    public interface OnOrderCancelAPIListener {
        void onOrderCancelRequested(String orderId);

        void onItemCancelRequested(String itemCode);
    }

    public interface OnOrderReturnAPIListener {

    }

    /**
     * Counts items whose current status is DELIVERED, that have no return info yet, and whose
     * parsed return days are positive; a null model, details or item list gives 0. Each delivered
     * item without return info must have return days that parse as an int.
     */
    private int countReturnableItems() {
        int count = 0;

        if (ordersBean != null) {
            if ((ordersBean.getOrderDetails() != null) && (ordersBean.getOrderDetails().getOrderItems() != null)) {
                List<orderItems> itemList = ordersBean.getOrderDetails().getOrderItems();

                for (orderItems item : itemList) {
                    // Uses only the current item status, not the return-status precedence used for
                    // rows.
                    if (item.getCurrentOrderItemStatus().equalsIgnoreCase("DELIVERED")) {
                        if (item.getOrderItemReturnsBean() == null) {
                            int returnDays = Integer.parseInt(item.getReturnInDays());
                            if (returnDays > 0) {
                                count++;
                            }
                        }
                    }
                }
            }
        }

        return count;
    }

    public void showProcessReturn() {

        // Requires loaded details with a non-null item list.
        List<orderItems> itemList = ordersBean.getOrderDetails().getOrderItems();
        for (orderItems item : itemList) {
            item.getOrderItemReturnsBean();
        }
        tvReturn.setText("process return");
    }

    /**
     * Binds the order header only, without product rows.
     *
     * @param historyBeanList
     */
    public void setGroupDataToUI(final OrdersBeans historyBeanList) {
        // Repeats setDataToUI's header binding but always clears the product rows and does not
        // call updateActionButtons, so the action controls keep the state from an earlier bind.
        ordersBean = historyBeanList;

        isOrderDelivered = (historyBeanList.getOrderStatus().equalsIgnoreCase("DELIVERED")
                && historyBeanList.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed") ? true : false);

        tvOrderDate.setText(historyBeanList.getOrderCreationDate());
        tvPrice.setText(String.format("$%.2f", historyBeanList.getTotalPrice()));

        if (AppUtil.isValidString(historyBeanList.getPaymentType())) {
            if (historyBeanList.getPaymentType().equalsIgnoreCase("Credit Card")) {
                if (historyBeanList.getPaymentDetail() != null) {
                    String string = "";
                    if (AppUtil.isValidString(historyBeanList.getPaymentDetail().getCardType())) {
                        string = "Payment: " + historyBeanList.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(historyBeanList.getPaymentDetail().getAccountNumber())) {
                        String cardNumber = historyBeanList.getPaymentDetail().getAccountNumber();
                        if (cardNumber.length() > 5) {
                            cardNumber = cardNumber.substring(cardNumber.length() - 5);
                        }
                        string += " (" + cardNumber + ")";
                    }

                    if (AppUtil.isValidString(string)) {
                        tvPaymentType.setText(string);
                        tvPaymentType.setVisibility(VISIBLE);
                    } else {
                        tvPaymentType.setVisibility(GONE);
                    }
                } else {
                    tvPaymentType.setVisibility(GONE);
                }
            } else if (historyBeanList.getPaymentType().equalsIgnoreCase("Pay&Go + CC")) {
                String string = "Payment: Pay&Go";

                if (historyBeanList.getPaymentDetail() != null) {
                    if (AppUtil.isValidString(historyBeanList.getPaymentDetail().getCardType())) {
                        string = "Payment: Pay&Go And " + historyBeanList.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(historyBeanList.getPaymentDetail().getAccountNumber())) {
                        String cardNumber = historyBeanList.getPaymentDetail().getAccountNumber();
                        if (cardNumber.length() > 5) {
                            cardNumber = cardNumber.substring(cardNumber.length() - 5);
                        }
                        string += " (" + cardNumber + ")";
                    }
                }

                tvPaymentType.setText(string);
                tvPaymentType.setVisibility(VISIBLE);
            } else {
                tvPaymentType.setText("Payment: Pay&Go");
                tvPaymentType.setVisibility(VISIBLE);
            }
        } else {
            tvPaymentType.setVisibility(GONE);
        }

        tvOrderNumber.setText("Order #" + historyBeanList.getWcsOrdersId());
        updateStatusColor();

        if (historyBeanList.isOrderDetailsCallMade()) {
            progressBar.setVisibility(VISIBLE);
            ivDropDownStatus.setVisibility(INVISIBLE);
        } else {
            progressBar.setVisibility(GONE);
            ivDropDownStatus.setVisibility(VISIBLE);
        }

        trackRunnerEditContainer.setVisibility(VISIBLE);

        // Rows are cleared even when the model already holds details.
        llProductContainer.removeAllViewsInLayout();

        // update return button
        if (isOrderDelivered) {
            tvEdit.setVisibility(GONE);
            // countReturnableItems reads the model's details, so the return control can show even
            // though no rows are displayed.
            if (countReturnableItems() > 1) {
                showProcessReturn();
                tvReturn.setVisibility(View.VISIBLE);
            } else {
                tvReturn.setVisibility(View.GONE);
            }

            statusColor.setBackgroundResource(R.color.gray_completed);
        } else {
            tvReturn.setVisibility(View.GONE);
        }

        // return days
        if (historyBeanList.isTryOrder() && AppUtil.isValidString(historyBeanList.getReturnDaysText())) {
            tv_try_days.setText(historyBeanList.getReturnDaysText());
            tv_try_days_bottom.setText(historyBeanList.getReturnDaysText());
            tv_try_days.setVisibility(VISIBLE);
        } else {
            tv_try_days.setVisibility(GONE);
        }
    }
}
