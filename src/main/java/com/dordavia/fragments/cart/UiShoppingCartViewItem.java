/*
 * A card that shows one cart fulfillment group. It has an item-count header, a pickup seller
 * address or the user's chosen delivery address with a change link, and one swipeable row per
 * order item. Call initViews() after the card's children are inflated and before bind(), because
 * bind() and onClick() use the fields it fills. bind() picks the group's first CartSummaryOrders,
 * builds the rows and stores each item, id and image URL as view tags. onClick() reads those tags
 * back to open product details or a full-screen image, or to notify the address, fulfillment-type
 * and delete listeners.
 */
package com.dordavia.fragments.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.cart.CartSummaryOrders;
import com.dordavia.data_objects.cart.DeliveryFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.OrderItemsBean;
import com.dordavia.data_objects.cart.PickUpFulfillmentSellersSummary;
import com.dordavia.fragments.try_bag.TBProductDetailsUpdateFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.ImageFullScreenActivity;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The card is its own click listener for the header, both change links and every row's container,
 * image, fulfillment link and swipe action, and onClick() tells these apart by view id.
 */
public class UiShoppingCartViewItem extends CardView implements android.view.View.OnClickListener {

    private TextView tvOrderQty = null;
    private TextView tvSellerAddress = null;
    private TextView tvChangeDeliveryAddress = null;
    private ImageView ivDropDownStatus = null;
    private LinearLayout llOrderItemContainer = null;
    /**
     * Replaced at the start of every bind(), so after the first bind it is never null. Its
     * expanded flag is the only open/closed state, and updateDropDownStatus() reads it.
     */
    private CartSummaryOrders cartSummaryOrders = null;

    private OnChangeAddressListener changeAddressListener = null;
    private OnChangeFulfillmentTypeListener changeFulfillmentTypeListener = null;
    private OnDeleteViewCartItemListener deleteViewCartItemListener = null;
    /**
     * Set by bind() from a pickup or delivery summary; any other object passed to bind() leaves
     * the previous value.
     */
    private String fulfillmentId = null;
    private LinearLayout ll_time_slot;
    private TextView tvTimeSlot;
    private TextView tvChangeTimeSlot;
    /**
     * Chooses which product-details fragment a row tap opens.
     */
    private boolean isForTryBag = false;

    public void setChangeAddressListener(OnChangeAddressListener changeAddressListener) {
        this.changeAddressListener = changeAddressListener;
    }

    public UiShoppingCartViewItem(Context context) {
        super(context);
    }

    public UiShoppingCartViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiShoppingCartViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the card's children and wires this card as click listener for the quantity header,
     * the change-address link and the change-time-slot link.
     */
    public void initViews() {
        tvOrderQty = (TextView) findViewById(R.id.tvOrderQty);
        tvSellerAddress = (TextView) findViewById(R.id.tvSellerAddress);
        tvChangeDeliveryAddress = (TextView) findViewById(R.id.tvChangeDeliveryAddress);
        findViewById(R.id.llOrderQtyStatus).setOnClickListener(this);
        tvChangeDeliveryAddress.setOnClickListener(this);
        ivDropDownStatus = (ImageView) findViewById(R.id.iv_drop_down_status);
        llOrderItemContainer = (LinearLayout) findViewById(R.id.order_item_container);

        ll_time_slot = (LinearLayout) findViewById(R.id.ll_time_slot);
        tvTimeSlot = (TextView) findViewById(R.id.tv_time_slot);
        tvChangeTimeSlot = (TextView) findViewById(R.id.tv_change_time_slot);
        tvChangeTimeSlot.setOnClickListener(this);
    }


    /**
     * Only PickUpFulfillmentSellersSummary and DeliveryFulfillmentSellersSummary are handled. For
     * any other type, and for an empty order list, cartSummaryOrders is an empty summary ("0 Item",
     * no rows). Only the first CartSummaryOrders of the summary is shown.
     */
    public void bind(Object object, boolean isForTryBag) {
        this.isForTryBag = isForTryBag;
        // The time-slot row is hidden for every summary type; neither branch below ever shows it.
        ll_time_slot.setVisibility(View.GONE);
        String sellerAddress = null;
        // Starting from a fresh object keeps the later getOrderCount(), getOrderItemsBeans() and
        // setExpanded() calls from hitting null when the summary has no orders.
        cartSummaryOrders = new CartSummaryOrders();
        if (object instanceof PickUpFulfillmentSellersSummary) {
            ll_time_slot.setVisibility(View.GONE);
            tvChangeDeliveryAddress.setVisibility(View.GONE);
            tvSellerAddress.setVisibility(View.VISIBLE);
            PickUpFulfillmentSellersSummary pickUpSellersSummary = (PickUpFulfillmentSellersSummary) object;
            if(pickUpSellersSummary.getCartSummaryOrders()!= null && pickUpSellersSummary.getCartSummaryOrders().size()>0) {
                cartSummaryOrders = pickUpSellersSummary.getCartSummaryOrders().get(0);
            }
            // For pickup the text shown is the seller's address from the chosen orders object.
            sellerAddress = cartSummaryOrders.getSellerAddress();
            fulfillmentId = pickUpSellersSummary.getFulfillmentId();
        }
        else if (object instanceof DeliveryFulfillmentSellersSummary) {
            tvChangeDeliveryAddress.setVisibility(View.VISIBLE);
            DeliveryFulfillmentSellersSummary deliverySellerSummary = (DeliveryFulfillmentSellersSummary) object;

            if(deliverySellerSummary.getOrders()!= null && deliverySellerSummary.getOrders().size()>0){
                cartSummaryOrders = deliverySellerSummary.getOrders().get(0);
            }
            // With no address details at all, the link turns into a blinking prompt and the
            // address text is hidden.
            if(deliverySellerSummary.getUserAddressDetailsResponse() == null) {
                tvChangeDeliveryAddress.setText("Choose or enter delivery address");
                startBlinkAnimation(tvChangeDeliveryAddress);
                tvSellerAddress.setVisibility(View.GONE);
            }
            else {
                if (deliverySellerSummary.getUserAddressDetailsResponse().getSelectedAddressId() != null) {
                    String addressId = deliverySellerSummary.getUserAddressDetailsResponse().getSelectedAddressId();
                    // The selected id is matched case-insensitively and the first match wins
                    // because of the break. If nothing matches, sellerAddress stays null and
                    // tvSellerAddress keeps whatever text it already had.
                    List<Address> addressList = deliverySellerSummary.getUserAddressDetailsResponse().getUserAddressList().getAddressListItems();
                    // Only non-blank parts are added. For example, first A, last B, line1 "1 Main
                    // St", line2 "Unit 2", city C, state S and zip 12345 give "A B\n1 Main St,Unit
                    // 2\nC,S,12345". A missing last name leaves a trailing space after the first
                    // name.
                    StringBuilder builder = new StringBuilder();
                    for (Address address : addressList) {
                        if (address.getAddressId().equalsIgnoreCase(addressId)) {
                            if (AppUtil.isValidString(address.getFirstName())) {
                                builder.append(address.getFirstName());
                                builder.append(" ");
                            }
                            if (AppUtil.isValidString(address.getLastName())) {
                                builder.append(address.getLastName());
                            }
                            if (AppUtil.isValidString(address.getAddressLine1())) {
                                builder.append("\n");
                                builder.append(address.getAddressLine1());
                            }
                            if (AppUtil.isValidString(address.getAddressLine2())) {
                                builder.append(",");
                                builder.append(address.getAddressLine2());
                            }
                            if (AppUtil.isValidString(address.getCity())) {
                                builder.append("\n");
                                builder.append(address.getCity());
                            }
                            if (AppUtil.isValidString(address.getState())) {
                                builder.append(",");
                                builder.append(address.getState());
                            }
                            if (AppUtil.isValidString(address.getZipCode())) {
                                builder.append(",");
                                builder.append(address.getZipCode());
                            }
                            sellerAddress = builder.toString();
                            break;
                        } else {
                            continue;
                        }
                    }
                    ll_time_slot.setVisibility(GONE);
                    // Stops a blink that an earlier bind() of this same card may have started on
                    // the link.
                    tvChangeDeliveryAddress.clearAnimation();
                    tvChangeDeliveryAddress.setText("Change");
                    tvSellerAddress.setVisibility(View.VISIBLE);
                } else {
                    tvChangeDeliveryAddress.setText("Choose or enter delivery address");
                    startBlinkAnimation(tvChangeDeliveryAddress);
                    tvSellerAddress.setVisibility(GONE);
                }
            }
            fulfillmentId = deliverySellerSummary.getFulfillmentId();
        }
        // The header count comes from getOrderCount(), not from the number of rows built below.
        tvOrderQty.setText(formatItemCount(cartSummaryOrders.getOrderCount()));
        // Blank or null text is skipped, so the view keeps its earlier text in that case.
        if(AppUtil.isValidString(sellerAddress)) {
            tvSellerAddress.setText(sellerAddress);
        }
        // Clears old rows so a rebind doesn't stack duplicates or keep another group's rows.
        llOrderItemContainer.removeAllViews();
        if(cartSummaryOrders.getOrderItemsBeans() != null && cartSummaryOrders.getOrderItemsBeans().size()>0){
            List<OrderItemsBean> orderItemsBeens = cartSummaryOrders.getOrderItemsBeans();
            for (OrderItemsBean orderItemsBean : orderItemsBeens) {

                // Passing this card as parent gives the row its layout params, and attachToRoot is
                // false because the row is added to the item container on the next line.
                View vwOrderItem = LayoutInflater.from(llOrderItemContainer.getContext()).inflate(R.layout.view_order_item, this, false);
                llOrderItemContainer.addView(vwOrderItem);
                TextView tvOrderItemTitle = (TextView)vwOrderItem.findViewById(R.id.tv_order_item_title);
                TextView tvSellerInfo = (TextView) vwOrderItem.findViewById(R.id.tv_seller_info);
                TextView tvPrice = (TextView) vwOrderItem.findViewById(R.id.tv_order_price);
                ImageView ivOrderItemImage = (ImageView) vwOrderItem.findViewById(R.id.iv_order_item_image);
                SwipeLayout swipeLayout = (SwipeLayout)vwOrderItem.findViewById(R.id.sl_order_item_swipe_view);
                View llSwipeView = vwOrderItem.findViewById(R.id.ll_swipe_view);
                final TextView tvOrderFulfillment = (TextView)vwOrderItem.findViewById(R.id.tv_order_item_fulfillment);
                View llContainerOrderItem =  vwOrderItem.findViewById(R.id.ll_container_order_item);

                TextView tvOrderItemQty = (TextView) vwOrderItem.findViewById(R.id.tv_order_item_qty);
                tvOrderItemQty.setText("QTY: " + orderItemsBean.getQuantity());
                ArrayList<OrderItemsBean.AddressInfoBean.FulfillmentList> fulfillmentList = orderItemsBean.getFulfillmentList();
                // The fulfillment link appears only when an item has at least two fulfillment
                // options. Its tag carries the whole item for onClick().
                if(fulfillmentList != null && orderItemsBean.getFulfillmentList().size()>1){//for multi fulfillment type
                    tvOrderFulfillment.setVisibility(View.VISIBLE);
                    tvOrderFulfillment.setTag(orderItemsBean);
                    // With exactly two options, the text names the one whose id differs from the
                    // item's current fulfillment id. If neither id matches the current one, the
                    // last option in the list is shown.
                    if(fulfillmentList.size() == 2){// to show only change to
                        for (OrderItemsBean.AddressInfoBean.FulfillmentList fillmentList : fulfillmentList) {
                            if(!fillmentList.getFulfillmentId().equalsIgnoreCase(orderItemsBean.getFulfillmentId())) {
                                tvOrderFulfillment.setText("change to\n" + fillmentList.getItemFulfillment());
                            }
                        }
                    } else {//to show only click to change fulfillment
                        // With three or more options no single target can be named, so a generic
                        // prompt is shown.
                        tvOrderFulfillment.setText("click to\nChange fulfillment");
                    }
                }
                else {
                    tvOrderFulfillment.setVisibility(View.GONE);
                }

                // The swipe action's tag is the item id as a String, and onClick() passes it to
                // the delete listener.
                llSwipeView.setTag(orderItemsBean.getId());
                llContainerOrderItem.setTag(orderItemsBean);
                llContainerOrderItem.setOnClickListener(this);
                llSwipeView.setOnClickListener(this);
                tvOrderFulfillment.setOnClickListener(this);
                swipeLayout.setSwipeEnabled(true);

                // The regular price is parsed as a float and shown with two decimals, so "19.5"
                // becomes "$19.50". A null or non-numeric price throws here.
                tvPrice.setText("$" + String.format("%.2f", Float.parseFloat(orderItemsBean.getRegularPrice())));
                tvOrderItemTitle.setText(orderItemsBean.getPartName());
                tvSellerInfo.setText(orderItemsBean.getSellerName() + "/" + orderItemsBean.getRetSellerName());
                ivOrderItemImage.setOnClickListener(this);
                // The image URL tag is what onClick() hands to the full-screen image activity.
                ivOrderItemImage.setTag(orderItemsBean.getImgUrl());
                RelayImageLoader relayImageLoader = new RelayImageLoader();
                relayImageLoader.load(ivOrderItemImage.getContext(), orderItemsBean.getImgUrl())
                        .placeholder(R.drawable.no_preview_available).into(ivOrderItemImage);
            }

        }
        // Every bind that produces rows reopens the group, whatever the expanded flag was before.
        if(llOrderItemContainer.getChildCount()>0){
            cartSummaryOrders.setExpanded(true);
            // The cast relies on the root of view_order_item being a SwipeLayout, since child 0 is
            // a row inflated above.
            SwipeLayout swipeLayoutFirstItem = (SwipeLayout)llOrderItemContainer.getChildAt(0);
            // When isSwipeEnabled() holds for the first row, slideDelayed(true) runs now and slideDelayed(false) runs 1000 ms later.
            // The Handler posts to the looper of the thread calling bind().
            if(swipeLayoutFirstItem.isSwipeEnabled()) {
                swipeLayoutFirstItem.slideDelayed(true);
                Handler closeSwipeHandler = new Handler();
                closeSwipeHandler.postDelayed(createCloseSwipeRunnable(swipeLayoutFirstItem), 1000);
            }
        }
        updateDropDownStatus();
    }

    /**
     * The layout is captured as a final parameter so the delayed runnable can close the same row
     * later.
     */
    private Runnable createCloseSwipeRunnable(final SwipeLayout slayout){
        return new Runnable() {
            @Override
            public void run() {
                slayout.slideDelayed(false);
            }
        };

    }

    /**
     * Shows or hides the container's parent, not the container itself, so the header stays
     * visible. It does nothing while no summary is set.
     */
    private void updateDropDownStatus(){
        if(cartSummaryOrders != null) {
            if (cartSummaryOrders.isExpanded()) {
                ivDropDownStatus.setBackgroundResource(R.drawable.up_arrow);
                ((ViewGroup) llOrderItemContainer.getParent()).setVisibility(View.VISIBLE);
            } else {
                ivDropDownStatus.setBackgroundResource(R.drawable.drop_down);
                ((ViewGroup) llOrderItemContainer.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 0 gives "0 Item", 1 gives "1 Item" and 2 gives "2 Items"; only counts above one take the
     * plural.
     */
    private String formatItemCount(int count){
        if(count>1)
            return String.valueOf(count) + " Items";
        return String.valueOf(count) + " Item";

    }

    @Override
    public void onClick(View v) {
        // Each case depends on a tag set in bind(), and the instanceof checks skip views whose tag
        // is missing or of another type.
        switch (v.getId()){
            case R.id.ll_container_order_item:
                if(v.getTag() instanceof OrderItemsBean){
                    OrderItemsBean orderItemsBean = (OrderItemsBean)v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("partNumber", orderItemsBean.getPartNumber());
                    bundle.putString("productSourceId", orderItemsBean.getProductSourceId());
                    bundle.putSerializable("ORDER_ITEM", orderItemsBean);
                    bundle.putString("Fulfillment_Id", orderItemsBean.getFulfillmentId());
                    // The same bundle goes to either details fragment, and the choice depends only
                    // on the flag stored by the last bind().
                    if(isForTryBag){
                        AddFragments.startNoDrawerFragment(getContext(), bundle, TBProductDetailsUpdateFragment.class);
                    }
                    else {
                        AddFragments.startNoDrawerFragment(getContext(), bundle, ProductDetailsUpdateFragment.class);
                    }

                }
                break;
            case R.id.llOrderQtyStatus:
                // Flips the stored flag, then updateDropDownStatus() redraws the arrow and the
                // list's visibility from it.
                if(cartSummaryOrders.isExpanded()){
                    cartSummaryOrders.setExpanded(false);
                } else {
                    cartSummaryOrders.setExpanded(true);
                }
                updateDropDownStatus();
                break;
            // The change-address link and the change-time-slot link both call onSlideComplete() on
            // the same listener.
            case R.id.tvChangeDeliveryAddress:
                if(changeAddressListener != null){
                    changeAddressListener.onSlideComplete();
                }
                break;
            case R.id.iv_order_item_image:
                if(v.getTag() instanceof String){
                    String imageUrl = (String)v.getTag();
                    Intent fullScreenImageIntent = new Intent(getContext(), ImageFullScreenActivity.class);
                    fullScreenImageIntent.putExtra("image_url", imageUrl);
                    getContext().startActivity(fullScreenImageIntent);
                }
                break;
            case R.id.tv_order_item_fulfillment:
                if(v.getTag() instanceof OrderItemsBean){
                    OrderItemsBean orderItemsBean = (OrderItemsBean)v.getTag();
                    if(changeFulfillmentTypeListener != null){
                        // The second argument is true when this group holds more than one item.
                        changeFulfillmentTypeListener.onChangeFulfillmentType(orderItemsBean, cartSummaryOrders.getOrderItemsBeans().size()>1);
                    }
                }
                break;
            case R.id.ll_swipe_view:
                if(v.getTag() instanceof String){
                    String orderItemId = (String)v.getTag();
                    if(deleteViewCartItemListener != null){
                        deleteViewCartItemListener.onItemDelete(orderItemId);
                    }
                }
                break;
            case R.id.tv_change_time_slot:
                if(changeAddressListener != null){
                    changeAddressListener.onSlideComplete();
                }
        }
    }

    public interface OnChangeAddressListener{
        void onSlideComplete();
    }

    public interface OnChangeFulfillmentTypeListener{
        void onChangeFulfillmentType(OrderItemsBean orderItemsBean, boolean isMultiFulfillment);
    }

    public void setChangeFulfillmentTypeListener(OnChangeFulfillmentTypeListener changeFulfillmentTypeListener){
        this.changeFulfillmentTypeListener = changeFulfillmentTypeListener;
    }

    public void setDeleteViewCartItemListener(OnDeleteViewCartItemListener deleteViewCartItemListener){
        this.deleteViewCartItemListener = deleteViewCartItemListener;
    }

    public interface OnDeleteViewCartItemListener{
        void onItemDelete(String orderItemId);
    }

    private void startBlinkAnimation(TextView textView){
        // Fades from invisible to visible over 200 ms and back again, repeating without end until
        // clearAnimation() is called on the view.
        final Animation animation = new AlphaAnimation(0, 1); // Change alpha from invisible to fully visible
        animation.setDuration(200);
        animation.setRepeatMode(Animation.REVERSE); // alternate fading in and out
        animation.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(animation);
    }

}
