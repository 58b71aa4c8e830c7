/*
 * Shows one order as a swipeable list row with its date, number, price, payment line and status
 * color, expands it into item details, and starts the cancel, return, edit and track-runner
 * actions. initViews must run first, because every widget field starts null and only initViews
 * looks them up. setDataToUI or setGroupDataToUI then binds an OrdersBeans and ends by calling
 * updateCardState, which works out visibility and swipe state from the bean's flags: details
 * shown, edit mode, cancel selections and delivery state. onClick changes those same bean flags
 * and then calls updateCardState again, so the bean is the state that binding and clicks share.
 * Requests go out through the listener interfaces, and screens open through AddFragments with
 * either a Gson-serialized bean or a bean stored in LocalManager.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dordavia.R;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;
import com.dordavia.fragments.order_history.FragmentOrderHistoryDetails;
import com.dordavia.fragments.order_history.FragmentReturnStepOne;
import com.dordavia.fragments.order_history.FragmentTrackRunner;
import com.dordavia.fragments.order_history.OrderItemActionProcessListener;
import com.dordavia.fragments.order_history.ReturnProcess;
import com.dordavia.malls.AddFragments;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.util.List;

/**
 * Custom view to handle elements for Order History Recycler View
 */
public class UiOrderHistoryViewItemSlideView extends SwipeLayout implements View.OnClickListener {

   /**
    * Set again on each bind. It is true only when the order status is DELIVERED and the status
    * flag is Completed, both compared without case. When true it hides Edit, turns swipe off and
    * decides whether the return action shows.
    */
   private Boolean isOrderDelivered = false;

    /**
     * Used by the tvOrderDetails click to ask for an order's details by bean id when none are
     * loaded yet. That call is not null-checked, so this listener must be set before the click.
     */
    public interface OnOrderHistoryDetailsCallListener {

        void onHistoryDetailsRequested(String id);
    }

    /**
     * Called only after the confirmation dialog is accepted: once with the bean id for a
     * whole-order cancel, or once per selected item with that item's id.
     */
    public interface OnOrderCancelAPIListener {

        void onCancelOrderRequested(String id);

        void onCancelItemRequested(String id);
    }

    /**
     * Declares no methods; it is kept in orderReturnsAPIListner.
     */
    public interface OnOrderReturnAPIListener {

    }

    /**
     * updateCardState passes true when the card is expanded with details loaded, in edit mode or
     * not. It passes false for delivered orders in the expanded non-edit path and in the collapsed
     * path.
     */
    public interface TrackRunnerListener {
        void onTrackRunnerVisibilityChanged(boolean show);
    }

    /**
     * Reached through createSlideRunnable: true after Edit or the whole-order checkbox is clicked,
     * false after the cancel button.
     */
    public interface EditUIListener {
        void onEditModeChanged(boolean editEnabled);
    }

    private EditUIListener editUIListener;

    public OnOrderReturnAPIListener getOrderReturnsAPIListner() {
        return orderReturnsAPIListner;
    }

    /**
     * Stores the listener handed to ReturnProcess when a swiped item's return is started.
     */
    public void setOrderReturnsAPIListner(OrderItemActionProcessListener orderReturnsAPIListner) {
        this.listener = orderReturnsAPIListner;
    }

    /**
     * Passed as is to ReturnProcess and may still be null if no setter call was made.
     */
    private OrderItemActionProcessListener listener;


    /**
     * These listener fields stay null until their setters run; the cancel and track-runner calls
     * check for null, but the details call does not.
     */
    private OnOrderHistoryDetailsCallListener historyDetailsCallListener = null;
    private OnOrderCancelAPIListener orderCancelAPIListener = null;
    private OnOrderReturnAPIListener orderReturnsAPIListner = null;

    /**
     * Logical elements
     */
    private OrdersBeans ordersBean                  = null;

    /**
     * Widgets
     */
    private TextView   tvOrderDate                       = null;
    private TextView   tvOrderNumber                     = null;
    /**
     * updateCardState reads this widget's visibility as the loading signal: GONE means no details
     * request is pending, so the arrow, Edit and swipe may be enabled.
     */
    private ProgressBar progressBar                      = null;
    /**
     * INVISIBLE keeps the arrow's space while the spinner shows. The image is arrow_up when the
     * card is expanded and arrow_small when collapsed.
     */
    private ImageView  ivDropDownStatus                 = null;
    /**
     * Whole-order selection in edit mode; its checked state always mirrors the bean's
     * isCancelOrder.
     */
    private CheckBox checkBox       = null;
    private View tvEdit                                 = null;
    private View rlOrderContainer                       = null;
    /**
     * Its label also picks the action: onClick compares it without case to "cancel edit" to decide
     * whether to just leave edit mode or to ask for confirmation and cancel.
     */
    private TextView tvCancel                           = null;
    /**
     * Background comes from updateStatusColor, and delivered orders are then forced to
     * gradient_end_color.
     */
    private TextView statusColor                        = null;
    private TextView tvReturn                           = null;
    private TextView tvPrice = null;
    private TextView tvPaymentType = null;
    private View trackRunnerEditContainer = null;
    private TextView tv_try_days = null;
    /**
     * Shown in place of trackRunnerEditContainer for try orders that have returnable items.
     */
    private View tryOhReturnContainer = null;
    /**
     * Keeps its layout text unless LocalManager supplies a valid try-return message in initViews.
     */
    private TextView tvTryReturnDefaultText = null;
    /**
     * Gets the same return-days text as tv_try_days, but only tv_try_days has its visibility
     * changed here.
     */
    private TextView tv_try_days_bottom = null;
    private Button btnReturnTry = null;



    /**
     * Flag to determine if we should show click button for Track Runner
     */
    private boolean showEditTrackRunner = false;

    /**
     * None of the constructors look up child views, so initViews has to be called after the layout
     * is inflated.
     */
    public UiOrderHistoryViewItemSlideView(Context context) {
        super(context);
    }

    public UiOrderHistoryViewItemSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiOrderHistoryViewItemSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onClick handles this id, expecting the clicked view's tag to be an orderItems.
     */
    private View rl_order_history_card_item_container;
    /**
     * Registers this object as click listener only on the whole-order checkbox, Edit, Cancel,
     * Return and the try-return button. The other ids handled in onClick reach it only through
     * views that were given this listener.
     */
    public void initViews() {

        //Swipe Layout
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lnrTrackRunners);

        rl_order_history_card_item_container = findViewById(R.id.rl_order_history_card_item_container);
        // Swipe starts on here; updateCardState later turns it off or on to match the bound state.
        setSwipeEnabled(true);
        toggle();

        swipeCancel = findViewById(R.id.systemCancel);
        swipeReturnTV        = (TextView) findViewById(R.id.swipe_return_layout);

        tvOrderDate             =   (TextView) findViewById(R.id.tvOrderDate);
        tvOrderNumber            =   (TextView) findViewById(R.id.tvOrderNumber);

        findViewById(R.id.rl_order_ribbon_container);
        progressBar          =   (ProgressBar) findViewById(R.id.orderDetailsProcess);
        ivDropDownStatus    =   (ImageView) findViewById(R.id.iv_drop_down_status);
        checkBox         =   (CheckBox) findViewById(R.id.order_item_checkbox);
            checkBox.setOnClickListener(this);
        tvEdit          = findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);
        rlOrderContainer        = findViewById(R.id.rlOrderContainer);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        tvReturn               = (TextView) findViewById(R.id.tvReturn);
        tvReturn.setOnClickListener(this);
        statusColor   =   (TextView) findViewById(R.id.statusColor);

        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPaymentType = (TextView) findViewById(R.id.tvPaymentType);

        trackRunnerEditContainer = findViewById(R.id.trackRunnerEditContainer);

        tv_try_days = (TextView) findViewById(R.id.tv_try_days);

        tryOhReturnContainer = findViewById(R.id.tryOhReturnContainer);

        tvTryReturnDefaultText = (TextView) findViewById(R.id.tv_try_return_text);

        // The message from LocalManager replaces the default text only when it is a valid string.
        if(AppUtil.isValidString(LocalManager.getInstance().getTryReturnMsg())){
            tvTryReturnDefaultText.setText(LocalManager.getInstance().getTryReturnMsg());
        }

        tv_try_days_bottom = (TextView) findViewById(R.id.tv_try_days_bottom);

        btnReturnTry = (Button) findViewById(R.id.btn_return_try);
        btnReturnTry.setOnClickListener(this);

    }

    /**
     * Binds a bean in a set order: delivery flag, header texts, status color, spinner and arrow,
     * track-runner container, then updateCardState. The delivered block comes after
     * updateCardState so it wins over what that call set. Order status and status flag must be
     * non-null, since equalsIgnoreCase is called on them.
     */
    public void setDataToUI(OrdersBeans ordersBean) {
        this.ordersBean = ordersBean;
        // Example: status "delivered" with flag "COMPLETED" gives true; status DELIVERED with flag
        // Processing gives false.
        isOrderDelivered = ordersBean.getOrderStatus().equalsIgnoreCase("DELIVERED")
                &&
                ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed")
                ;

        String orderDate = ordersBean.getOrderCreationDate();
        tvOrderDate.setText(orderDate);

        // The price string is parsed with Float.valueOf and shown to two decimals, so "12.5" shows
        // as "$12.50"; a non-numeric string throws NumberFormatException.
        tvPrice.setText(String.format("$%.2f", Float.valueOf(ordersBean.getTotalPrice())));
        if(AppUtil.isValidString(ordersBean.getPaymentType())){
            // Credit card: builds "Payment: <card type> (<last five of account>)". Either part may
            // be missing, and if both are missing the row is hidden.
            if(ordersBean.getPaymentType().equalsIgnoreCase("Credit Card")){
                if(ordersBean.getPaymentDetail() != null) {


                    String accountType = "";
                    if (AppUtil.isValidString(ordersBean.getPaymentDetail().getCardType())) {
                        accountType += "Payment: " + ordersBean.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(ordersBean.getPaymentDetail().getAccountNumber())) {

                        String accN = ordersBean.getPaymentDetail().getAccountNumber();
                        // Keeps only the last five characters, so "123456789" becomes "56789";
                        // numbers of five or fewer characters are shown whole.
                        if (accN.length() > 5) {
                            accN = accN.substring(accN.length() - 5);
                        }

                        accountType += " (" + accN + ")";


                    }


                    // With only an account number the text is just " (56789)" without the
                    // "Payment:" prefix, yet it is still shown.
                    if(AppUtil.isValidString(accountType)) {
                        tvPaymentType.setText(accountType);
                        tvPaymentType.setVisibility(VISIBLE);
                    }else{
                        tvPaymentType.setVisibility(GONE);
                    }
                }else{
                    tvPaymentType.setVisibility(GONE);
                }
            }else if(ordersBean.getPaymentType().equalsIgnoreCase("Pay&Go + CC")){
                String accountType = "Payment: Pay&Go";

                if (ordersBean.getPaymentDetail() != null) {

                    if (AppUtil.isValidString(ordersBean.getPaymentDetail().getCardType())) {
                        accountType = "Payment: Pay&Go And " + ordersBean.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(ordersBean.getPaymentDetail().getAccountNumber())) {

                        String accN = ordersBean.getPaymentDetail().getAccountNumber();
                        if (accN.length() > 5) {
                            accN = accN.substring(accN.length() - 5);
                        }

                        accountType += " (" + accN + ")";


                    }

                }


                tvPaymentType.setText(accountType);
                tvPaymentType.setVisibility(VISIBLE);
            }else{
                tvPaymentType.setText("Payment: Pay&Go");
                tvPaymentType.setVisibility(VISIBLE);
            }
        }else{
            tvPaymentType.setVisibility(GONE);
        }

        // The header shows getWcsOrdersId, while listener calls send getId, so the two identifiers
        // are kept apart.
        tvOrderNumber.setText("Order #" + ordersBean.getWcsOrdersId());

        //Set Order Status color
        updateStatusColor();

        // A details request is in flight: the spinner takes the arrow's place.
        if (ordersBean.isOrderDetailsCallMade()) { //If order is details call made and response is not yet received
            progressBar.setVisibility(VISIBLE);
            ivDropDownStatus.setVisibility(INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            ivDropDownStatus.setVisibility(VISIBLE);
        }

        if(showEditTrackRunner){
            trackRunnerEditContainer.setVisibility(VISIBLE);
        }

        //If order details are available
        if (ordersBean.getOrderDetails() != null) {
            progressBar.setVisibility(View.GONE);
            ivDropDownStatus.setVisibility(VISIBLE);

            // Wallet orders and reloads, or an order with no items, hides the track runner
            // container whatever showEditTrackRunner says.
            if(ordersBean.getOrderDetails().isWalletOrder() || ordersBean.getOrderDetails().isWalletReload()){
                trackRunnerEditContainer.setVisibility(GONE);
            }else{
                // Assumes getOrderItems is non-null once details exist; only its size is checked.
                if(ordersBean.getOrderDetails().getOrderItems().size() <= 0 ){
                    trackRunnerEditContainer.setVisibility(GONE);
                }else {
                    if(showEditTrackRunner){
                        trackRunnerEditContainer.setVisibility(VISIBLE);
                    }

                }
            }


        }
        // Runs before the delivered block below, which then overrides Edit, swipe and the return
        // button.
        updateCardState();
        if(isOrderDelivered){
            tvEdit.setVisibility(GONE);
            setSwipeEnabled(false);
            // Needs more than one returnable item: a delivered order with exactly one returnable
            // item gets no Return button here.
            if(countReturnableItems() > 1){
                prepareReturnState();
                tvReturn.setVisibility(VISIBLE);

            }else{
                tvReturn.setVisibility(GONE);
            }

            // Delivered orders always end with this color, whatever flag updateStatusColor
            // matched.
            statusColor.setBackgroundResource(R.color.gradient_end_color);
        }else{
            tvReturn.setVisibility(GONE);
        }

        // Try orders with valid return-days text show it; try orders without it, and all other
        // orders, hide the top label.
        if(ordersBean.isTryOrder()){
            if(AppUtil.isValidString(ordersBean.getReturnDaysText())){
                tv_try_days.setText(ordersBean.getReturnDaysText());
                tv_try_days_bottom.setText(ordersBean.getReturnDaysText());
                tv_try_days.setVisibility(VISIBLE);
            }else{
                tv_try_days.setVisibility(GONE);
            }
        }else{
            tv_try_days.setVisibility(GONE);
        }




    }

    /**
     * Works out the card from the bean in three cases: collapsed, expanded in edit mode, and
     * expanded in normal mode, followed by a shared try-return step for expanded cards. It reads
     * the spinner's visibility, so callers set the spinner state first. Binding and every click
     * branch call it, which keeps the widgets in step with the bean flags they just changed.
     */
    public void updateCardState(){
        if (ordersBean.isDetailsShown()) { //If DROPPED DOWN

            // Edit mode: the whole-order checkbox shows the bean's cancel flag, Edit is hidden and
            // swipe is off.
            if(ordersBean.isEditMode()){

                rlOrderContainer.setVisibility(VISIBLE);
                ivDropDownStatus.setVisibility(INVISIBLE);
                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked(ordersBean.isCancelOrder());
                tvEdit.setVisibility(GONE);
                setSwipeEnabled(false);



                // Delivered orders cannot be cancelled, so both actions are hidden. The label set
                // here still matches "cancel edit" in onClick's case-insensitive check.
                if (isOrderDelivered) {
                    if (trackRunnerListener != null) {
                        trackRunnerListener.onTrackRunnerVisibilityChanged(true);
                    }
                    tvReturn.setVisibility(GONE);
                    tvCancel.setVisibility(GONE);
                    tvCancel.setText("cancel Edit");

                }else{
                    if (trackRunnerListener != null) {
                        trackRunnerListener.onTrackRunnerVisibilityChanged(true);
                    }
                    tvReturn.setVisibility(GONE);
                    tvCancel.setVisibility(VISIBLE);

                    String csTEXT = null;

                    // Needs loaded details; onClick only turns edit mode on when getOrderDetails
                    // is non-null.
                    List<orderItems> orderItems = ordersBean.getOrderDetails().getOrderItems();

                    // Counts items marked for cancel to choose the label. With 3 items: 3 marked
                    // gives "cancel order" and sets the whole-order flag, 1 marked gives "cancel
                    // items", 0 gives "cancel edit". An empty list gives 0 == 0, so "cancel order"
                    // and the flag set to true.
                    int cC = 0;
                    for (orderItems it : orderItems) {
                        if (it.isCancelItem()) {
                            cC++;
                        }
                    }

                    if (cC == orderItems.size()) { //All items selected for cancel
                        csTEXT = "cancel order";
                        ordersBean.setCancelOrder(true);
                        checkBox.setChecked(ordersBean.isCancelOrder());
                    } else if (cC > 0 && cC < orderItems.size()) { //Some items selected for cancel
                        csTEXT = "cancel items";

                    }

                    // Clears the whole-order flag whenever not every item is marked, so unticking
                    // one item also unticks the main checkbox.
                    if (cC < orderItems.size()) { //Not all items selected for cancel
                        ordersBean.setCancelOrder(false);
                        checkBox.setChecked(ordersBean.isCancelOrder());
                    }

                    // Nothing selected keeps the plain label, which onClick treats as leaving edit
                    // mode without a dialog.
                    if (csTEXT == null) csTEXT = "cancel edit";

                    tvCancel.setText(csTEXT);
                }



            }else{
                // Normal expanded view; what happens next depends on whether details are still
                // loading.
                rlOrderContainer.setVisibility(VISIBLE);
                if(progressBar.getVisibility() == GONE) {
                    ivDropDownStatus.setVisibility(VISIBLE);
                    if (showEditTrackRunner) {
                        tvEdit.setVisibility(VISIBLE);
                    }
                    setSwipeEnabled(false);
                    if (trackRunnerListener != null) {
                        trackRunnerListener.onTrackRunnerVisibilityChanged(true);
                    }

                    // Starts true; a non-delivered order becomes editable as soon as one item has
                    // a status other than CANCEL_REFUND_INITIATED. Example: two items, one refund
                    // initiated and one shipped, gives false, so swipe is on. A null item list
                    // keeps it true.
                    boolean disableOperations = false;
                    //Delivered orders, missing items or orders whose items all have a refund initiated cannot be edited

                    if(ordersBean.getOrderStatus().equalsIgnoreCase("DELIVERED")
                            &&
                            ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed")
                            ){
                        disableOperations = true;
                    }else{
                        disableOperations = true;
                        // getOrderDetails must be non-null here, and every item needs a non-null
                        // current status.
                        List<orderItems> orderItems = ordersBean.getOrderDetails().getOrderItems();
                        if (orderItems != null) {
                            for (orderItems it : orderItems) {
                                if (!it.getCurrentOrderItemStatus().equalsIgnoreCase("CANCEL_REFUND_INITIATED")) {
                                    disableOperations = false;
                                    break;
                                }
                            }
                        }
                    }

                    if(disableOperations){
                        setSwipeEnabled(false);
                        tvEdit.setVisibility(GONE);
                    }else{
                        if (showEditTrackRunner) {
                            tvEdit.setVisibility(VISIBLE);
                        }
                        setSwipeEnabled(true);
                    }



                }else{
                    // Still loading: no arrow, no Edit and no swipe until the details arrive.
                    ivDropDownStatus.setVisibility(INVISIBLE);
                    tvEdit.setVisibility(GONE);
                    setSwipeEnabled(false);
                }




                // Expanded cards show the up arrow and hide the edit-mode widgets; the delivered
                // block below may show Return again.
                ivDropDownStatus.setImageResource(R.drawable.arrow_up);
                checkBox.setVisibility(GONE);
                tvCancel.setVisibility(GONE);
                tvReturn.setVisibility(GONE);

                if (isOrderDelivered) {
                    if (trackRunnerListener != null) {
                        trackRunnerListener.onTrackRunnerVisibilityChanged(false);
                    }
                    tvEdit.setVisibility(GONE);
                    setSwipeEnabled(false);

                    // Same rule as in binding: more than one returnable item is needed for the
                    // Return button.
                    if(countReturnableItems() > 1){
                        prepareReturnState();
                        tvReturn.setVisibility(VISIBLE);


                        // A delivered try order with return-days text swaps the track-runner
                        // container for the try-return container.
                        if(isOrderDelivered && ordersBean.isTryOrder() && AppUtil.isValidString(ordersBean.getReturnDaysText())){
                            trackRunnerEditContainer.setVisibility(GONE);
                            tryOhReturnContainer.setVisibility(VISIBLE);
                        }else{
                            if(showEditTrackRunner){
                                trackRunnerEditContainer.setVisibility(VISIBLE);
                            }
                            tryOhReturnContainer.setVisibility(GONE);
                        }


                    }else{
                        tvReturn.setVisibility(GONE);
                    }

                    statusColor.setBackgroundResource(R.color.gradient_end_color);
                }else{
                    tvReturn.setVisibility(GONE);
                }
            }

            // An unpaid try order; the swipe return click works out the same value for
            // ReturnProcess.
            boolean isTryItem = (ordersBean.isTryOrder() && !ordersBean.isPaymentCompleted());


            // Runs after the delivered block and can override its container choice. It uses any
            // returnable item (> 0), while the Return button needs more than one.
            if(countReturnableItems() > 0){
                if(isTryItem){
                    trackRunnerEditContainer.setVisibility(GONE);
                    tryOhReturnContainer.setVisibility(VISIBLE);
                }else{
                    if(showEditTrackRunner){
                        trackRunnerEditContainer.setVisibility(VISIBLE);
                    }
                    tryOhReturnContainer.setVisibility(GONE);
                }
            }

        } else { //else if the details not shown
            // Collapsed: edit, cancel, return and detail widgets hidden and swipe off. The arrow
            // is shown again only if nothing is loading; otherwise it keeps the INVISIBLE state
            // set at bind time.
            tryOhReturnContainer.setVisibility(GONE);
            checkBox.setVisibility(GONE);
            rlOrderContainer.setVisibility(GONE);
            setSwipeEnabled(false);
            tvEdit.setVisibility(GONE);
            tvCancel.setVisibility(GONE);
            if(progressBar.getVisibility() == GONE) {
                ivDropDownStatus.setVisibility(VISIBLE);
            }
            ivDropDownStatus.setImageResource(R.drawable.arrow_small);
            tvReturn.setVisibility(GONE);
            if (isOrderDelivered) {
                if (trackRunnerListener != null) {
                    trackRunnerListener.onTrackRunnerVisibilityChanged(false);
                }
                tvEdit.setVisibility(GONE);
                setSwipeEnabled(false);
            }
        }
    }

    /**
     * Swaps the bean without touching any widget; a bind or updateCardState call is needed for the
     * row to show it.
     */
    public void setCurrentOrderBean(OrdersBeans ordersBeans) {
        this.ordersBean = ordersBeans;
    }

    /**
     * Only forwards the edit-mode flag to editUIListener when one is set; nothing is scheduled.
     */
    private void createSlideRunnable(final boolean enableEdit) {
        if (this.editUIListener != null) {
            this.editUIListener.onEditModeChanged(enableEdit);
        }
    }

    /**
     * @param  ordersBeans the bean data to process
     */
    public void setGroupDataToUI(OrdersBeans ordersBeans) {
        // Binds the bean with the same steps, in the same order, as setDataToUI, so a change to
        // one usually needs the same change in the other.
        this.ordersBean = ordersBeans;
        isOrderDelivered = ordersBean.getOrderStatus().equalsIgnoreCase("DELIVERED")
                &&
                ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed")
                ;

        String orderDate = ordersBean.getOrderCreationDate();
        tvOrderDate.setText(orderDate);

        // Same price parsing as setDataToUI: a non-numeric total throws NumberFormatException.
        tvPrice.setText(String.format("$%.2f", Float.valueOf(ordersBean.getTotalPrice())));
        if(AppUtil.isValidString(ordersBean.getPaymentType())){
            if(ordersBean.getPaymentType().equalsIgnoreCase("Credit Card")){
                if(ordersBean.getPaymentDetail() != null) {


                    String accountType = "";
                    if (AppUtil.isValidString(ordersBean.getPaymentDetail().getCardType())) {
                        accountType += "Payment: " + ordersBean.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(ordersBean.getPaymentDetail().getAccountNumber())) {

                        String accN = ordersBean.getPaymentDetail().getAccountNumber();
                        // Masks the account to its last five characters, as in setDataToUI.
                        if (accN.length() > 5) {
                            accN = accN.substring(accN.length() - 5);
                        }

                        accountType += " (" + accN + ")";


                    }


                    if(AppUtil.isValidString(accountType)) {
                        tvPaymentType.setText(accountType);
                        tvPaymentType.setVisibility(VISIBLE);
                    }else{
                        tvPaymentType.setVisibility(GONE);
                    }
                }else{
                    tvPaymentType.setVisibility(GONE);
                }
            }else if(ordersBean.getPaymentType().equalsIgnoreCase("Pay&Go + CC")){
                String accountType = "Payment: Pay&Go";

                if (ordersBean.getPaymentDetail() != null) {

                    if (AppUtil.isValidString(ordersBean.getPaymentDetail().getCardType())) {
                        accountType = "Payment: Pay&Go And " + ordersBean.getPaymentDetail().getCardType();
                    }

                    if (AppUtil.isValidString(ordersBean.getPaymentDetail().getAccountNumber())) {

                        String accN = ordersBean.getPaymentDetail().getAccountNumber();
                        if (accN.length() > 5) {
                            accN = accN.substring(accN.length() - 5);
                        }

                        accountType += " (" + accN + ")";


                    }

                }


                tvPaymentType.setText(accountType);
                tvPaymentType.setVisibility(VISIBLE);
            }else{
                tvPaymentType.setText("Payment: Pay&Go");
                tvPaymentType.setVisibility(VISIBLE);
            }
        }else{
            tvPaymentType.setVisibility(GONE);
        }

        tvOrderNumber.setText("Order #" + ordersBean.getWcsOrdersId());

        //Set Order Status color
        updateStatusColor();

        if (ordersBean.isOrderDetailsCallMade()) { //If order is details call made and response is not yet received
            progressBar.setVisibility(VISIBLE);
            ivDropDownStatus.setVisibility(INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            ivDropDownStatus.setVisibility(VISIBLE);
        }

        if(showEditTrackRunner){
            trackRunnerEditContainer.setVisibility(VISIBLE);
        }

        //If order details are available
        if (ordersBean.getOrderDetails() != null) {
            progressBar.setVisibility(View.GONE);
            ivDropDownStatus.setVisibility(VISIBLE);

            if(ordersBean.getOrderDetails().isWalletOrder() || ordersBean.getOrderDetails().isWalletReload()){
                trackRunnerEditContainer.setVisibility(GONE);
            }else{
                if(ordersBean.getOrderDetails().getOrderItems().size() <= 0 ){
                    trackRunnerEditContainer.setVisibility(GONE);
                }else {
                    if(showEditTrackRunner){
                        trackRunnerEditContainer.setVisibility(VISIBLE);
                    }

                }
            }


        }
        // Called before the delivered override, for the same reason as in setDataToUI.
        updateCardState();
        if(isOrderDelivered){
            tvEdit.setVisibility(GONE);
            setSwipeEnabled(false);
            if(countReturnableItems() > 1){
                prepareReturnState();
                tvReturn.setVisibility(VISIBLE);

            }else{
                tvReturn.setVisibility(GONE);
            }

            statusColor.setBackgroundResource(R.color.gradient_end_color);
        }else{
            tvReturn.setVisibility(GONE);
        }

        if(ordersBean.isTryOrder()){
            if(AppUtil.isValidString(ordersBean.getReturnDaysText())){
                tv_try_days.setText(ordersBean.getReturnDaysText());
                tv_try_days_bottom.setText(ordersBean.getReturnDaysText());
                tv_try_days.setVisibility(VISIBLE);
            }else{
                tv_try_days.setVisibility(GONE);
            }
        }else{
            tv_try_days.setVisibility(GONE);
        }
    }

    /**
     * Processing maps to dram, Needs Attention to kermit_green and any other valid flag to
     * gradient_end_color. A null bean or invalid flag leaves the earlier background, which a
     * reused row may still carry.
     */
    private void updateStatusColor() {
        if(ordersBean != null) {
            if (AppUtil.isValidString(ordersBean.getCurrentOrderStatusFlag())) {

                if (ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Processing")) {
                    statusColor.setBackgroundResource(R.color.dram);
                } else if (ordersBean.getCurrentOrderStatusFlag().equalsIgnoreCase("Needs Attention")) {
                    statusColor.setBackgroundResource(R.color.kermit_green);
                } else {
                    statusColor.setBackgroundResource(R.color.gradient_end_color);
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; most branches change the bean's flags and then refresh
     * through updateCardState.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tvCancel:{

                // Works only with loaded details. Edit mode is flipped before the label is
                // checked, so a "cancel edit" click simply leaves edit mode.
                if(ordersBean.getOrderDetails() != null){

                    if(ordersBean.isEditMode()){
                        ordersBean.setEditMode(false);
                    }else{
                        ordersBean.setEditMode(true);
                    }



                    // "cancel order" or "cancel items" opens the confirmation dialog; the code
                    // after this block refreshes the card at once, and the dismiss listener
                    // refreshes it again later.
                    if(!((TextView) v).getText().toString().equalsIgnoreCase("cancel edit")) {
                        TwoButtonDialog twoButtonDialog = UiUtil.createTwoButtonDialog(getContext(), "Are you sure?",
                                "Cancel order would take 5-7 days to process the refund to the credit card used",
                                "Cancel", "OK");
                        twoButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                TwoButtonDialog tDialog = (TwoButtonDialog) dialog;


                                if(tDialog.getResult() == 2){ //Second button confirmed the cancel

                                    // A whole-order cancel sends one request with the bean id,
                                    // then marks every item CANCEL_REFUND_INITIATED and sets the
                                    // flag to Needs Attention locally. The local update happens
                                    // only if a cancel listener is set.
                                    if(ordersBean.isCancelOrder()) {

                                        if (orderCancelAPIListener != null) {
                                            orderCancelAPIListener.onCancelOrderRequested(ordersBean.getId());
                                            ordersBean.setCurrentOrderStatusFlag("Needs Attention");
                                            for(orderItems item : ordersBean.getOrderDetails().getOrderItems()){
                                                item.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");
                                            }
                                        }
                                    }else{
                                        // Otherwise each item marked for cancel gets its own
                                        // request with its item id and is marked locally the same
                                        // way.
                                        for(orderItems item : ordersBean.getOrderDetails().getOrderItems()){
                                            if(item.isCancelItem()){
                                                if(orderCancelAPIListener != null){
                                                    item.setCurrentOrderItemStatus("CANCEL_REFUND_INITIATED");
                                                    ordersBean.setCurrentOrderStatusFlag("Needs Attention");
                                                    orderCancelAPIListener.onCancelItemRequested(item.getId());
                                                }
                                            }
                                        }
                                    }
                                }

                                    // Runs on every dismissal, accepted or not, so the card and
                                    // color refresh either way.
                                    updateCardState();
                                    createSlideRunnable(false);
                                    updateStatusColor();
                            }
                        });

                        twoButtonDialog.show();
                    }

                    // Immediate refresh for the edit-mode change made above, before the dialog is
                    // answered.
                    updateCardState();
                    createSlideRunnable(false);
                    updateStatusColor();
                }

                break;
            }

            // Toggles edit mode and clears the whole-order and per-item cancel marks, so each edit
            // session starts with nothing selected.
            case R.id.tvEdit:{
                if(ordersBean.getOrderDetails() != null){

                    if(ordersBean.isEditMode()){
                        ordersBean.setEditMode(false);
                    }else{
                        ordersBean.setEditMode(true);
                    }

                    ordersBean.setCancelOrder(false);

                    if(ordersBean.getOrderDetails() != null){
                        for(orderItems item : ordersBean.getOrderDetails().getOrderItems()){
                            item.setCancelItem(false);
                        }
                    }

                    updateCardState();
                    createSlideRunnable(true);
                }
                break;
            }

            // Per-item checkbox: its checked state sets both the item's cancel mark and its return
            // mark; the refresh then recomputes the cancel label and the main checkbox.
            case R.id.item_checkbox:{
                if(v.getTag() instanceof orderItems){
                    orderItems selectedItem = (orderItems) v.getTag();
                    CheckBox cbForItem = (CheckBox) v;
                    selectedItem.setCancelItem(cbForItem.isChecked());
                    selectedItem.setReturn(cbForItem.isChecked());
                }

                updateCardState();
                break;
            }

            // Whole-order checkbox: copies its state to the bean and to every item's cancel and
            // return marks. Without details only the bean flag changes.
            case R.id.order_item_checkbox:{
                CheckBox cbForMain = (CheckBox) v;

                ordersBean.setCancelOrder(cbForMain.isChecked());

                if(ordersBean.getOrderDetails() != null){
                    for(orderItems item : ordersBean.getOrderDetails().getOrderItems()){
                        item.setCancelItem(cbForMain.isChecked());
                        item.setReturn(cbForMain.isChecked());
                    }
                }

                updateCardState();
                createSlideRunnable(true);
                break;
            }

            // getOrderDetails is assumed non-null; the whole bean is sent as JSON under "order".
            case R.id.tvTrackRunner:{
                if(ordersBean.getOrderDetails().getOrderItems() != null && ordersBean.getOrderDetails().getOrderItems().size() > 0 ){
                    Bundle args = new Bundle();
                    args.putString("order", new Gson().toJson(ordersBean));
                    AddFragments.startNoDrawerFragment(getContext(), args, FragmentTrackRunner.class);
                }

                break;
        }

            // Starts a return for the swiped item through ReturnProcess, telling it whether the
            // order is an unpaid try order.
            case R.id.swipe_return_layout:{

                if(v.getTag() instanceof orderItems){
                    orderItems selectedItem = (orderItems) v.getTag();

                    boolean isTryItem = (ordersBean.isTryOrder() && !ordersBean.isPaymentCompleted());


                    new ReturnProcess(getContext(), listener, ordersBean).startReturn(selectedItem, isTryItem);
                }
                break;
            }
            case R.id.tvReturn:{

                    // The bean is handed over through the LocalManager singleton, not the bundle;
                    // "isForTry" false sets this apart from the try-return button.
                    LocalManager.getInstance().setSelectedReturnOrderBean(ordersBean);

                    Bundle b = new Bundle();
                    b.putBoolean("isForTry", false);


                    AddFragments.startNoDrawerFragment(getContext(), b, FragmentReturnStepOne.class);

                break;
            }

            // No details yet: shows the spinner and asks the listener to fetch them. With details
            // present and items in them, it opens the track-runner screen like tvTrackRunner.
            case R.id.tvOrderDetails: {
                if (ordersBean.getOrderDetails() == null) {
                    progressBar.setVisibility(View.VISIBLE);
                    ivDropDownStatus.setVisibility(INVISIBLE);
                    historyDetailsCallListener.onHistoryDetailsRequested(ordersBean.getId());
                    break;
                }else{
                    if(ordersBean.getOrderDetails().getOrderItems() != null && ordersBean.getOrderDetails().getOrderItems().size() > 0 ){
                        Bundle args = new Bundle();
                        args.putString("order", new Gson().toJson(ordersBean));
                        AddFragments.startNoDrawerFragment(getContext(), args, FragmentTrackRunner.class);
                    }

                    break;
                }


            }


            // Items whose runner cancelled, cancelled with CANCELB4CONFIRMDROP, or without a
            // substitution open the item details screen instead of the track runner.
            case R.id.rl_order_history_card_item_container:{
                if(v.getTag() instanceof orderItems){
                    orderItems ot = (orderItems) v.getTag();
                        boolean hideTrackRunner = false;

                    // Both status checks ignore case and only count when the value is a valid
                    // string.
                    if(AppUtil.isValidString(ot.getRunnerStatus()) && ot.getRunnerStatus().equalsIgnoreCase("CANCELLED")){
                        hideTrackRunner = true;
                    }

                    if(AppUtil.isValidString(ot.getAnchorStatus()) && ot.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")){
                        hideTrackRunner = true;
                    }

                    // A substitution with the runner still active: a buyer-rejected substitution
                    // opens item details, anything else sets the runner name on the item and opens
                    // the track runner with the bean's JSON.
                    if(ot.getOrderItemSubstitutionsBean() != null && !hideTrackRunner){
                        // getCurrentOrderItemStatus must be non-null here.
                        if(ot.getCurrentOrderItemStatus().equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")){
                            Bundle b = new Bundle();
                            b.putSerializable("ORDER_ITEM",(orderItems) v.getTag());
                            AddFragments.startNoDrawerFragment(getContext(), b, FragmentOrderHistoryDetails.class);
                        }else{
                            ot.setRunnerName(getRunnerName());
                        Bundle args = new Bundle();
                        args.putString("order", new Gson().toJson(ordersBean));
                        AddFragments.startNoDrawerFragment(getContext(), args, FragmentTrackRunner.class);
                        }

                    }else{ //No track runners or not available
                        Bundle b = new Bundle();
                        b.putSerializable("ORDER_ITEM",(orderItems) v.getTag());
                        AddFragments.startNoDrawerFragment(getContext(), b, FragmentOrderHistoryDetails.class);
                    }
                }
                break;
            }
            // Same hand-off as the Return button, but flagged "isForTry" true for the return
            // screen.
            case R.id.btn_return_try: {
                LocalManager.getInstance().setSelectedReturnOrderBean(ordersBean);
                Bundle b = new Bundle();
                b.putBoolean("isForTry", true);


                AddFragments.startNoDrawerFragment(getContext(), b, FragmentReturnStepOne.class);
                break;
            }
        }
    }

    /**
     * Returns "" without a bean or payment detail; otherwise reads the runner names from order
     * details, which must be non-null. A first name "Runner" with last name "runner" gives
     * "Runner", since equal names match without case. Different names are joined with a space, a
     * missing last name gives the first name alone, and no valid first name gives "Not assigned".
     */
    private String getRunnerName() {
        if (ordersBean == null) return "";

        if (ordersBean.getPaymentDetail() == null) return "";


        String runnerName = "";

        if (AppUtil.isValidString(ordersBean.getOrderDetails().getRunnerFirstName())
                ) {

            if (AppUtil.isValidString(ordersBean.getOrderDetails().getRunnerLastName())) {

                if(ordersBean.getOrderDetails().getRunnerFirstName().equalsIgnoreCase(ordersBean.getOrderDetails().getRunnerLastName())){
                    runnerName = ordersBean.getOrderDetails().getRunnerFirstName();
                }else {
                    runnerName = ordersBean.getOrderDetails().getRunnerFirstName() + " " + ordersBean.getOrderDetails().getRunnerLastName();
                }
            } else {
                runnerName = ordersBean.getOrderDetails().getRunnerFirstName();
            }


        } else {
            runnerName = "Not assigned";
        }



        return runnerName;
    }

    public void setHistoryDetailsCallListener(OnOrderHistoryDetailsCallListener cb) {
        this.historyDetailsCallListener = cb;
    }

    public void setOrderCancelAPIListener(OnOrderCancelAPIListener orderCancelAPIListener) {
        this.orderCancelAPIListener = orderCancelAPIListener;
    }

    /**
     * Looked up in initViews; clicks on the swipe return view arrive in onClick under
     * swipe_return_layout.
     */
    private View swipeCancel;
    private TextView swipeReturnTV;

    /**
     * Returnable means delivered, no return started, and return days left. The return days must
     * be an integer string. The count is 0 without a bean, details or items.
     */
    private int countReturnableItems(){

        if(ordersBean != null){
            int returnableItemCount = 0;
            if(ordersBean.getOrderDetails() != null && ordersBean.getOrderDetails().getOrderItems() != null){
                for(orderItems item : ordersBean.getOrderDetails().getOrderItems()){
                    // Example: three items, all DELIVERED, with (no return, "5"), (no return, "0")
                    // and (return bean, "5") give a count of 1. Each item's status must be
                    // non-null, and a non-integer days string throws NumberFormatException.
                    if(item.getCurrentOrderItemStatus().equalsIgnoreCase("DELIVERED")
                            && item.getOrderItemReturnsBean() == null // null means no return started yet
                            && Integer.parseInt(item.getReturnInDays()) > 0
                            ){
                        returnableItemCount++;
                    }
                }
                return returnableItemCount;
            }else{
                return  0;
            }

        }else{
            return 0;
        }
    }

    /**
     * Calls getReturnjson on every item, ignoring the results, then relabels Return. It needs
     * details with a non-null item list, which callers only reach after countReturnableItems found
     * items.
     */
    public void prepareReturnState() {
        for(orderItems item : ordersBean.getOrderDetails().getOrderItems()){
            item.getReturnjson();
        }
            tvReturn.setText("process return");
    }

    /**
     * May be null; every call in updateCardState checks for that first.
     */
    TrackRunnerListener trackRunnerListener;

    /**
     * Same spinner state as a pending details call, but the bean is not changed, so the next bind
     * resets it from isOrderDetailsCallMade.
     */
    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
        ivDropDownStatus.setVisibility(INVISIBLE);
    }

    public void setTrackRunnerListener(TrackRunnerListener listener){
        this.trackRunnerListener = listener;
    }

    public void setEditUIListener(EditUIListener editUIListener) {
        this.editUIListener = editUIListener;
    }
}
