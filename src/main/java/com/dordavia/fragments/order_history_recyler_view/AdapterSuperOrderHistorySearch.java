/*
 * Feeds a grouped RecyclerView on the order-history search screen. Each OrdersBeans is a group
 * row, its order items (or one wallet row) are its children, and a pagination row sits at the end.
 * SuperAdapter asks for counts and view types, then for holders and binds. getChildViewType picks
 * a wallet, reorder or normal child layout. Normal children go through bindOrderItemView, which
 * fills text, prices and return info and sets visibility by status; updateCheckBoxState and
 * bindSwipeState then adjust the check box and swipe row from the same status. Clicks go to one
 * shared clickListener, with the order item or list positions as view tags.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.adapters.SuperAdapter;
import com.dordavia.customui.SwipeLayout;
import com.dordavia.data_objects.OrdersBeans;
import com.dordavia.data_objects.orderItems;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdapterSuperOrderHistorySearch extends SuperAdapter
{
    /**
     * View type codes returned by getChildViewType and matched in createChildViewHolder; any code
     * other than NORMAL_TYPE and REORDER_TYPE inflates the wallet layout.
     */
    private static final int WALLET_TYPE = 2;
    private static final int NORMAL_TYPE = 3;
    private static final int REORDER_TYPE = 4;
    /**
     * Passed to every group ViewHolder so the group views can take the fragment as their listener
     * without the adapter holding a strong reference to it.
     */
    private WeakReference<FragmentOrderHistoryRVSearch> weakReference = null;
    /**
     * The constructor keeps the caller's list as is, so the caller's later changes show up once
     * the adapter is notified; a null list gives zero groups in getGroupCount, but the other
     * methods index it directly.
     */
    private ArrayList<OrdersBeans> ordersBeansList = null;
    /**
     * Static, so it is shared by every instance of this adapter; the inflate methods and the
     * ViewHolder constructor both read it and must see the same value, or the cast in ViewHolder
     * fails.
     */
    private static boolean groupSwipeView;
    /**
     * Toggled through setShowLoadMore; changing it does not by itself refresh the list.
     */
    private boolean isShowLoadMore = false;
    /**
     * While true, every normal child that is bound has its SwipeLayout closed, so a recycled row
     * does not keep the open swipe state of the row it showed before.
     */
    private boolean isHideSwipe = true;
    /**
     * One listener for every clickable view; each view carries a tag (the order item, a receipt
     * image list or a list of positions) that tells the listener which data was clicked.
     */
    private View.OnClickListener clickListener;
    /**
     * Used to resolve colour resources in setReturnPeriodText and setStatusLabel.
     */
    private Context mContext;

    public AdapterSuperOrderHistorySearch(Context mContext,FragmentOrderHistoryRVSearch fragmentOrderHistoryRV, ArrayList<OrdersBeans> ordersBeansList,View.OnClickListener clickListener) {
        this.ordersBeansList = ordersBeansList;
        weakReference = new WeakReference<>(fragmentOrderHistoryRV);
        this.mContext = mContext;
        this.clickListener = clickListener;
        // With the footer on, SuperAdapter builds the pagination row through
        // createFooterViewHolder.
        setHavingFooter(true);//enables the footer row
    }

    public void setShowLoadMore(boolean showLoadMore) {
        isShowLoadMore = showLoadMore;
    }
    @Override
    public int getGroupViewType(int i) {
        return -2;
    }

    @Override
    public int getChildViewType(int i, int i1) {

        OrdersBeans ordersBeans =ordersBeansList.get(i);

        if (ordersBeans.getOrderDetails()!=null){

           if(ordersBeans.getOrderDetails().isWalletOrder()||ordersBeans.getOrderDetails().isWalletReload()){
               return WALLET_TYPE;
           }else{

                List<orderItems> orderItems =ordersBeans.getOrderDetails().getOrderItems();
                orderItems ordersitems =orderItems.get( i1);
                if(ordersitems.isForReorderLayout()){
                    return REORDER_TYPE;
                }else {
                    return NORMAL_TYPE;
                }
            }
        }else return NORMAL_TYPE;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return ordersBeansList==null?0:ordersBeansList.size();
    }

    @Override
    public int getChildCount(int i) {
        OrdersBeans ordersBeans =ordersBeansList.get(i);

        if (ordersBeans.getOrderDetails()!=null ){
            if (ordersBeans.getOrderDetails().isWalletOrder()||ordersBeans.getOrderDetails().isWalletReload()) {
                return 1;
            } else {
                return ordersBeans.getOrderDetails().getOrderItems().size();
            }
        }else return 0;
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if(groupSwipeView){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_order_history_view_item_slide_view_rv, viewGroup, false);
        }else{
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_order_history_view_item_rv, viewGroup, false);
        }
        return new ViewHolder(view,weakReference,clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createStickyHeaderViewHolder(ViewGroup viewGroup) {
        View view;
        if(groupSwipeView){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_order_history_view_item_slide_view_rv, viewGroup, false);
        }else{
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_order_history_view_item_rv, viewGroup, false);
        }
        return new ViewHolder(view,weakReference,clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup viewGroup, int i) {

        if (i==NORMAL_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_order_history_rv_child, viewGroup, false);
            return new ChildViewHolder(view, weakReference);
        } else if(i ==REORDER_TYPE){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_order_history_reorder_child_view, viewGroup, false);
            return new ReOrderChildViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_order_history_rv_wallet_child, viewGroup, false);
            return new WalletChildViewHolder(view, weakReference);
        }

    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_pagination, viewGroup, false);
        return new FooterHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void bindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int i, boolean b, int i1) {
        OrdersBeans ordersBeans =ordersBeansList.get(i1);
        if(groupSwipeView){
            ((ViewHolder) viewHolder).historySlideView.setGroupDataToUI(ordersBeans);
        }else {
            ((ViewHolder) viewHolder).historyViewItem.setGroupDataToUI(ordersBeans);
        }
    }

    @Override
    public void onGroupBound(RecyclerView.ViewHolder viewHolder, int i, boolean b) {
        // Passes the position as both the adapter position and the list index.
        bindGroupViewHolder(viewHolder,i,b,i);
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder viewHolder, int i, int i1) {
        if(viewHolder instanceof ChildViewHolder) {
            OrdersBeans ordersBeans = ordersBeansList.get(i);
            List<orderItems> orderItems = ordersBeans.getOrderDetails().getOrderItems();
            boolean isCompleteFlag;
            // Both checks are case-insensitive. The result seeds showMoveToListMenu in
            // bindOrderItemView; for example, an order DELIVERED but not Completed gives false.
            if (ordersBeans.getOrderStatus().equalsIgnoreCase("DELIVERED") && ordersBeans.getCurrentOrderStatusFlag().equalsIgnoreCase("Completed")) {
                isCompleteFlag = true;
            } else {
                isCompleteFlag = false;
            }
            ChildViewHolder childViewHolder = ((ChildViewHolder) viewHolder);
            bindOrderItemView(childViewHolder.orderDetailView, orderItems.get(i1), ordersBeans, isCompleteFlag);

            // In selection mode the row and its check box carry [group, child] positions as tags.
            // The listeners read the tag at click time, so a recycled view always acts on the
            // positions of its latest bind.
            if (ordersBeans.isSelectedForAddToListOrReOrder()) {
                View textViewReOrder = childViewHolder.orderDetailView.findViewById(2131297564);
                List<Integer> mTags = new LinkedList<>();
                mTags.add(i);
                mTags.add(i1);
                textViewReOrder.setTag(mTags);
                textViewReOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Integer> mTags = (LinkedList<Integer>) v.getTag();
                        int parentPos = mTags.get(0);
                        int childPos = mTags.get(1);

                        OrdersBeans getCurrentParentObject = ordersBeansList.get(parentPos);
                        orderItems getCurrentChildObject = getCurrentParentObject.getOrderDetails().getOrderItems().get(childPos);
                        getCurrentParentObject.getOrderDetails().getOrderItems().get(childPos).setSelectedForReOrder(!getCurrentChildObject.isSelectedForReOrder());
                        notifyDataSetChanged();
                    }
                });
                childViewHolder.cbReOrder.setVisibility(View.VISIBLE);
                // The old listener is cleared before setChecked, so the check made in code cannot
                // fire a listener from an earlier bind and write this state into the item named by
                // the old tags.
                childViewHolder.cbReOrder.setOnCheckedChangeListener(null);
                childViewHolder.cbReOrder.setChecked(ordersBeans.getOrderDetails().getOrderItems().get(i1).isSelectedForReOrder());
                List<Integer> mReOrderTags = new LinkedList<>();
                mReOrderTags.add(i);
                mReOrderTags.add(i1);
                childViewHolder.cbReOrder.setTag(mReOrderTags);
                // Writes the user's choice straight into the model; no refresh is needed because
                // the check box already shows it.
                childViewHolder.cbReOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        List<Integer> mTags = (LinkedList<Integer>) buttonView.getTag();
                        int gp = mTags.get(0);
                        int cp = mTags.get(1);

                        OrdersBeans getCurrentParentObject = ordersBeansList.get(gp);
                        orderItems getCurrentChildObject = getCurrentParentObject.getOrderDetails().getOrderItems().get(cp);
                        getCurrentChildObject.setSelectedForReOrder(isChecked);

                    }
                });

            } else {
                // Outside selection mode the box is hidden and the item's reorder selection is
                // cleared, so an old choice does not come back the next time selection mode is
                // turned on.
                childViewHolder.cbReOrder.setVisibility(View.GONE);
                orderItems getCurrentChildObject = ordersBeans.getOrderDetails().getOrderItems().get(i1);
                getCurrentChildObject.setSelectedForReOrder(false);
            }
        }else if(viewHolder instanceof ReOrderChildViewHolder){
            bindReOrderChildViewHolder((ReOrderChildViewHolder) viewHolder,i,i1);
        }
    }

    /**
     * Fills the reorder action row from the item's selected type. Type 0 shows both actions, and
     * both buttons carry the same [group, child] tag list. Type 1 shows only add-to-list and type
     * 2 only confirm-reorder, each tagged with [group] alone. The size of the tag list is what
     * tells these cases apart in the shared listener.
     */
    private void bindReOrderChildViewHolder(ReOrderChildViewHolder viewHolder, int i, final int i1) {
        List<Integer> mTags = new LinkedList<>();
        OrdersBeans ordersBeans =ordersBeansList.get(i);
        List<orderItems> orderItems =ordersBeans.getOrderDetails().getOrderItems();
        orderItems ordersitem =orderItems.get( i1);
        if(ordersitem.isForReorderLayout()){

            // Whenever the order is not in selection mode, the type is reset to 0, so the row goes
            // back to offering both actions.
            if(!ordersBeans.isSelectedForAddToListOrReOrder()){
                ordersitem.setSelectedType(0);
            }
            //0 shows both actions, 1 adds the selection to a list, 2 confirms the reorder
            int selectedType = ordersitem.getSelectedType();
            // Both buttons always go to the shared listener; their visibility and tags decide what
            // a click means.
            viewHolder.llReorder.setOnClickListener(clickListener);
            viewHolder.llAddToList.setOnClickListener(clickListener);

            switch (selectedType) {
                case 0:
                    viewHolder.llReorder.setVisibility(View.VISIBLE);
                    viewHolder.llAddToList.setVisibility(View.VISIBLE);
                    viewHolder.tvReorder.setText("Reorder");
                    viewHolder.tvAddToList.setText("Add to list");
                    // One new list is made per bind, and both buttons share it, so a later bind
                    // cannot change the tags of another row.
                    mTags.clear();
                    mTags.add(i);
                    mTags.add(i1);
                    viewHolder.llReorder.setTag(mTags);
                    viewHolder.llAddToList.setTag(mTags);
                    break;
                case 1:
                    viewHolder.llReorder.setVisibility(View.GONE);
                    viewHolder.llAddToList.setVisibility(View.VISIBLE);
                    mTags.clear();
                    mTags.add(i);
                    viewHolder.llAddToList.setTag(mTags);
                    viewHolder.tvAddToList.setText("Add selected items to list");
                    break;
                case 2:
                    viewHolder.llReorder.setVisibility(View.VISIBLE);
                    viewHolder.tvReorder.setText("Confirm Reorder");
                    mTags.clear();
                    mTags.add(i);
                    viewHolder.llReorder.setTag(mTags);
                    viewHolder.llAddToList.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Binds one normal order item onto its SwipeLayout row. It sets fixed text and prices, return
     * and refund info, and receipt and approval icons. It then derives a status string and runs a
     * first-match-wins chain that sets colours, labels, check box visibility, swipe enabling and
     * the return-days text. Last, it hands off to updateCheckBoxState and bindSwipeState, which
     * read the order item from the tags set here and adjust the same views again.
     */
    private void bindOrderItemView(View orderDetailView, orderItems orderItem, OrdersBeans ordersBeans, boolean isCompleteFlag) {
        // Closing happens before anything else, so the content is rebound on a closed row.
        if (isHideSwipe) {
            ((SwipeLayout) orderDetailView).close();
        }
        View orderContainerView;
        TextView tvSwipeButton;

        orderContainerView = orderDetailView.findViewById(2131297564);
        tvSwipeButton = (TextView) orderDetailView.findViewById(R.id.tvSwipeButtonText);

        TextView orderItemName = orderDetailView.findViewById(R.id.tvItemNameDetail);
        TextView orderItemPrice = orderDetailView.findViewById(R.id.tvItemPriceDetail);
        TextView orderItemQuantityText = orderDetailView.findViewById(R.id.tvItemQuantityText);
        TextView orderSellerName = orderDetailView.findViewById(R.id.tvItemSellerNameDetail);
        TextView orderStoreId = orderDetailView.findViewById(R.id.tvStoreIdDetail);
        TextView orderReturnedQty = orderDetailView.findViewById(R.id.tvItemReturnQuantityText);
        TextView orderRefundAmount = orderDetailView.findViewById(R.id.tvItemRefundAmountText);

        View refundAmountLayout = orderDetailView.findViewById(2131297131);
        View viewReturnRefundInfoLine = orderDetailView.findViewById(R.id.viewReturnRefundInfoLine);
        View ll3 = orderDetailView.findViewById(R.id.fragment_order_histroy_view_item_ll3);

        TextView orderReturnDays = orderDetailView.findViewById(R.id.return_days_tv);
        ImageView orderImage = orderDetailView.findViewById(R.id.ivItemImage);
        TextView orderStatusTag = (TextView) orderDetailView.findViewById(R.id.tvDeliverStatusInfo);
        View orderDetailsButtonHolder = orderDetailView.findViewById(R.id.LayoutItemOrderInfo);
        final CheckBox cbReturn = (CheckBox) orderDetailView.findViewById(R.id.cb_id);

        View LayoutItemReturnInfo = orderDetailView.findViewById(R.id.LayoutItemReturnInfo);
        TextView orderItemOldPrice = orderDetailView.findViewById(R.id.tv_item_old_price_value);
        //strike through old price
        orderItemOldPrice.setPaintFlags(orderItemOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView orderItemNewPrice = orderDetailView.findViewById(R.id.tv_item_new_price_value);
        ImageView ivApproval = (ImageView) orderDetailView.findViewById(R.id.ivSubtiutionApproval);
        // Every clickable view is tagged with the item and sent to the shared listener; cbReturn
        // and orderDetailsButtonHolder must be tagged before updateCheckBoxState and
        // bindSwipeState run, since they read the item from these tags.
        ivApproval.setTag(orderItem);
        ivApproval.setOnClickListener(clickListener);
        LayoutItemReturnInfo.setVisibility(View.GONE);
        cbReturn.setOnClickListener(clickListener);
        orderContainerView.setOnClickListener(clickListener);
        orderContainerView.setTag(orderItem);
        tvSwipeButton.setOnClickListener(clickListener);
        tvSwipeButton.setTag(orderItem);
        orderDetailsButtonHolder.setOnClickListener(clickListener);
        cbReturn.setTag(orderItem);
        orderDetailsButtonHolder.setTag(orderItem);
        orderItemName.setText(orderItem.getPartName());
        orderStoreId.setText(orderItem.getStore());
        orderSellerName.setText(orderItem.getSellerName());
        // Visibility is reset to visible because the approved-substitution branch below hides it,
        // and views are recycled.
        orderItemPrice.setVisibility(View.VISIBLE);

        ImageView ivItemReceiptStatus = (ImageView) orderDetailView.findViewById(R.id.ivItemReceiptStatus);

        // The receipt icon shows only for alcohol items with at least one purchase receipt image;
        // its tag is the image list, not the item.
        if (orderItem != null && orderItem.isAlcoholFlag() && orderItem.getPurchaseReceiptImageList() != null && orderItem.getPurchaseReceiptImageList().size() > 0) {
            ivItemReceiptStatus.setVisibility(View.VISIBLE);
            ivItemReceiptStatus.setOnClickListener(clickListener);
            ivItemReceiptStatus.setTag(orderItem.getPurchaseReceiptImageList());
        } else {
            ivItemReceiptStatus.setVisibility(View.GONE);
        }


        // For example, 2 returned out of quantity 5 shows "Returned Qty: 2 ( 3 left )" in red and
        // hides ll3. If all 5 are returned, quantityLeft is 0, the "left" part is dropped and ll3
        // is shown. The returned quantity is cast to int, so any fraction is cut off.
        if (orderItem.getOrderItemReturnsBean() != null) {
            viewReturnRefundInfoLine.setVisibility(View.VISIBLE);

            int returnedQty = (int) orderItem.getOrderItemReturnsBean().getQuantity();
            int quantityLeft = orderItem.getQuantity() - returnedQty;

            if (quantityLeft > 0) {
                orderReturnedQty.setText(Html.fromHtml("<font color='#9c9c9c'>Returned Qty: <b>" + returnedQty + "<b></font>" + "<font color='#ff0000'>" + " ( " + quantityLeft + " left )"));
                ll3.setVisibility(View.GONE);
            } else {
                orderReturnedQty.setText(Html.fromHtml("<font color='#9c9c9c'>Returned Qty: <b>" + returnedQty + "<b></font>"));
                ll3.setVisibility(View.VISIBLE);
            }
            // A refund of exactly 0 leaves the text empty, which fails isValidString and hides the
            // refund row; 12.5 becomes "$12.50".
            String orderRefundAmountText = "";
            float refundAmount = orderItem.getOrderItemReturnsBean().getRefundAmount();
            if (refundAmount != 0){
                orderRefundAmountText = String.format("$%.2f", refundAmount);
            }
            if (AppUtil.isValidString(orderRefundAmountText)) {
                orderRefundAmount.setText(Html.fromHtml("<font color='#9c9c9c'>Refund Amount: </font> <font color='#009900'><b>" + orderRefundAmountText + "</b></font>"));
                refundAmountLayout.setVisibility(View.VISIBLE);
            } else {
                refundAmountLayout.setVisibility(View.GONE);
            }
        } else {
            viewReturnRefundInfoLine.setVisibility(View.GONE);
        }

        orderItemQuantityText.setText("QTY: " + orderItem.getQuantity());


        tvSwipeButton.setText("return");

        // A substitution's price and sales tax take the place of the item's own; for example, a
        // sale price of 4.5 and tax of 0.36 give "$4.50 + $0.36 (Tax)".
        if (orderItem.getOrderItemSubstitutionsBean() != null) {
            orderItemPrice.setText(String.format("$%.2f", orderItem.getOrderItemSubstitutionsBean().getPrice())
                    + String.format(" + $%.2f (Tax)", orderItem.getOrderItemSubstitutionsBean().getSalesTax()));
        } else {
            orderItemPrice.setText(String.format("$%.2f", orderItem.getSalePrice())
                    + String.format(" + $%.2f (Tax)", orderItem.getTax()));
        }

        String orderImageUrl = orderItem.getImgUrl();
        RelayImageLoader.loadImage(orderDetailView.getContext(), orderImageUrl, orderImage);

        // The current item status wins when it is non-empty, and a return record's status
        // overrides both. bindSwipeState and updateCheckBoxState derive the status the same way,
        // so all three must be kept in step.
        String orderStatus = orderItem.getCurrentOrderItemStatus().length() > 0 ? orderItem.getCurrentOrderItemStatus() : orderItem.getOrderItemStatus();
        if (orderItem.getOrderItemReturnsBean() != null) {
            orderStatus = orderItem.getOrderItemReturnsBean().getReturnStatus();
        }

        // Starts from order-level completion and is forced true in the delivered branch, then
        // passed on to bindSwipeState.
        boolean showMoveToListMenu = isCompleteFlag;
        // These defaults are set before the chain, so each branch only changes what differs and a
        // recycled row starts from a known state.
        orderReturnDays.setVisibility(View.GONE);
        orderDetailsButtonHolder.setVisibility(View.VISIBLE);
        tvSwipeButton.setVisibility(View.GONE);
        // The chain is tested top to bottom and the first match wins, so a cancelled item status
        // beats runner and anchor checks, and RETURN_IN_PROCESS is handled by the return branch.
        if(orderStatus.equalsIgnoreCase("CANCEL_REFUND_INITIATED") || orderStatus.equalsIgnoreCase("CANCELLED") || orderStatus.equalsIgnoreCase("CANCEL_REFUND_REJECTED")){
            orderDetailsButtonHolder.setBackgroundColor(orderDetailsButtonHolder.getResources().getColor(R.color.redView));
            cbReturn.setVisibility(View.INVISIBLE);
            setStatusLabel(orderStatusTag, "Cancelled", R.color.redView);
            ((SwipeLayout)orderDetailView).setSwipeEnabled(false);
        } else if(AppUtil.isValidString(orderItem.getRunnerStatus()) && orderItem.getRunnerStatus().equalsIgnoreCase("CANCELLED")){
            orderDetailsButtonHolder.setBackgroundColor(orderDetailsButtonHolder.getResources().getColor(R.color.redView));
            cbReturn.setVisibility(View.INVISIBLE);
            setStatusLabel(orderStatusTag, "Cancelled", R.color.redView);
            ((SwipeLayout)orderDetailView).setSwipeEnabled(false);

        } else if(AppUtil.isValidString(orderItem.getAnchorStatus()) && orderItem.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")){
            orderDetailsButtonHolder.setBackgroundColor(orderDetailsButtonHolder.getResources().getColor(R.color.redView));
            cbReturn.setVisibility(View.INVISIBLE);
            setStatusLabel(orderStatusTag, "Cancelled", R.color.redView);
            ((SwipeLayout)orderDetailView).setSwipeEnabled(false);
        }else if(orderStatus.equalsIgnoreCase("RETURN_INITIATED") || orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")){
            orderDetailsButtonHolder.setBackgroundColor(orderDetailsButtonHolder.getResources().getColor(R.color.redView));
            cbReturn.setVisibility(View.INVISIBLE);
            setStatusLabel(orderStatusTag, "returned", R.color.blue_tint);
            orderDetailsButtonHolder.setVisibility(View.GONE);
            tvSwipeButton.setVisibility(View.VISIBLE);
        } else if (orderStatus.equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {
            orderDetailsButtonHolder.setBackgroundColor(orderDetailsButtonHolder.getResources().getColor(R.color.redView));
            cbReturn.setVisibility(View.INVISIBLE);
            setStatusLabel(orderStatusTag, "rejected", R.color.redView);
            ((SwipeLayout)orderDetailView).setSwipeEnabled(false);
        } else if (orderStatus.startsWith("SUBSTITUTEITEM_BUYERAPPROVED")) {
            orderDetailsButtonHolder.setBackgroundColor(orderDetailsButtonHolder.getResources().getColor(R.color.orange_primary));
            cbReturn.setVisibility(View.VISIBLE);
            setStatusLabel(orderStatusTag, "approved", R.color.green_tint);

            if(ordersBeans.isEditMode()){
                ((SwipeLayout)orderDetailView).setSwipeEnabled(false);
            }else{
                ((SwipeLayout)orderDetailView).setSwipeEnabled(true);
            }


            LayoutItemReturnInfo.setVisibility(View.VISIBLE);
            orderItemPrice.setVisibility(View.INVISIBLE);
            orderItemOldPrice.setText(String.format("Was $%.2f", orderItem.getSalePrice())
                    + String.format(" + $%.2f (Tax)", orderItem.getTax()));

            orderItemNewPrice.setText(String.format("Now $%.2f", orderItem.getOrderItemSubstitutionsBean().getPrice())
                    + " " + String.format(" + $%.2f (Tax)", orderItem.getOrderItemSubstitutionsBean().getSalesTax()));

            if (orderItem.getOrderItemSubstitutionsBean().getQuantity() != 0&&orderItem.getOrderItemSubstitutionsBean().getQuantity()!=(orderItem.getQuantity())) {
                orderItemQuantityText.setText("QTY: " + orderItem.getOrderItemSubstitutionsBean().getQuantity());
            }

            if (orderItem.getOrderItemStatus().equalsIgnoreCase("DELIVERED")) {
                orderDetailsButtonHolder.setVisibility(View.GONE);
                tvSwipeButton.setVisibility(View.VISIBLE);
                orderReturnDays.setVisibility(View.VISIBLE);

                // getReturnInDays must hold a base-10 integer, or parseInt throws
                // NumberFormatException and the bind fails.
                int daysLeft = Integer.parseInt(orderItem.getReturnInDays());
                String daysLeftText = orderItem.getReturnDaysText();
                // Edit mode always turns swipe off; otherwise swipe stays on only while the return
                // period is open, as reported by setReturnPeriodText.
                if(ordersBeans.isEditMode()){
                    ((SwipeLayout)orderDetailView).setSwipeEnabled(false);
                }else{
                    ((SwipeLayout)orderDetailView).setSwipeEnabled(setReturnPeriodText(daysLeft, daysLeftText, orderReturnDays));
                }

            } else {
                orderDetailsButtonHolder.setVisibility(View.VISIBLE);
                tvSwipeButton.setVisibility(View.GONE);
            }
        } else if (orderStatus.equalsIgnoreCase("DELIVERED")||orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")) {
            showMoveToListMenu = true;

            orderDetailsButtonHolder.setVisibility(View.GONE);
            tvSwipeButton.setVisibility(View.VISIBLE);

            // The return-days text stays hidden for items already being returned; swipe still
            // follows the return period.
            if(!orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")){
                orderReturnDays.setVisibility(View.VISIBLE);
            }

            int daysLeft = Integer.parseInt(orderItem.getReturnInDays());
            String daysLeftText = orderItem.getReturnDaysText();
            if(ordersBeans.isEditMode()){
                ((SwipeLayout)orderDetailView).setSwipeEnabled(false);
            }else{
                ((SwipeLayout)orderDetailView).setSwipeEnabled(setReturnPeriodText(daysLeft, daysLeftText, orderReturnDays));
            }

            if (orderItem.getOrderItemReturnsBean() != null) {
                setStatusLabel(orderStatusTag, "return", R.color.blue_tint);
            } else {
                orderStatusTag.setVisibility(View.GONE);
            }

        }else {
            // Any status not matched above: orange background, check box shown, no status label,
            // and swipe on unless the order is in edit mode.
            orderDetailsButtonHolder.setBackgroundColor(orderDetailsButtonHolder.getResources().getColor(R.color.orange_primary));
            cbReturn.setVisibility(View.VISIBLE);
            orderStatusTag.setVisibility(View.GONE);

            if(ordersBeans.isEditMode()){
                ((SwipeLayout)orderDetailView).setSwipeEnabled(false);
            }else{
                ((SwipeLayout)orderDetailView).setSwipeEnabled(true);
            }
        }

        // The approval icon shows for pending-approval statuses; updateCheckBoxState may hide it
        // again when the order is being edited.
        if (orderStatus.startsWith("SUBSTITUTEITEM_BUYEROKPENDING")) {
            ivApproval.setVisibility(View.VISIBLE);
        } else {
            ivApproval.setVisibility(View.INVISIBLE);
        }
        // These two run last on purpose: they override visibility and colours set above, and they
        // read the item from the tags set earlier in this method.
        updateCheckBoxState(cbReturn, ivApproval, ordersBeans);
        bindSwipeState(orderDetailView, cbReturn, ordersBeans, showMoveToListMenu);
    }

    /**
     * Applies status styling to the row a second time. It reads the item from the tag on the
     * order-info layout, resets visibility and background, then runs the same status chain.
     * Cancelled states paint the whole row; returns and substitutions paint only the inner info
     * layout. Swipe enabling and the return-days text are decided again here, and this is the last
     * place they are set for the row.
     */
    private void bindSwipeState(final View parent, CheckBox cbReturn, OrdersBeans ordersBeans, final boolean isCompleteFlg) {
        final View itemView;
        final TextView orderStatusTag;
        final TextView orderReturnDays;
        final TextView tvSwipeButton;

        itemView = parent.findViewById(R.id.LayoutItemOrderInfo);
        orderStatusTag = (TextView) parent.findViewById(R.id.tvDeliverStatusInfo);
        tvSwipeButton = (TextView) parent.findViewById(R.id.tvSwipeButtonText);
        orderReturnDays = (TextView) parent.findViewById(R.id.return_days_tv);

        // Starts visible and the row unpainted, so the branches below only need to hide or paint.
        itemView.setVisibility(View.VISIBLE);
        parent.setBackground(null);

        String orderStatus = "";
        //set the status tag and items canceled state
        orderItems orderitems = (orderItems) itemView.getTag();

        if (orderitems.getCurrentOrderItemStatus().length() > 0) {
            orderStatus = orderitems.getCurrentOrderItemStatus();
        } else {
            orderStatus = orderitems.getOrderItemStatus();
        }
        if (orderitems.getOrderItemReturnsBean() != null) {
            orderStatus = orderitems.getOrderItemReturnsBean().getReturnStatus();
        }

        if(orderStatus.equalsIgnoreCase("CANCEL_REFUND_INITIATED") || orderStatus.equalsIgnoreCase("CANCELLED") || orderStatus.equalsIgnoreCase("CANCEL_REFUND_REJECTED")){
            parent.setBackgroundColor(parent.getResources().getColor(R.color.redView));
            setStatusLabel(orderStatusTag, "Cancelled", R.color.redView);
            ((SwipeLayout)parent).setSwipeEnabled(false);
        } else if(AppUtil.isValidString(orderitems.getRunnerStatus()) && orderitems.getRunnerStatus().equalsIgnoreCase("CANCELLED")){
            parent.setBackgroundColor(parent.getResources().getColor(R.color.redView));
            setStatusLabel(orderStatusTag, "Cancelled", R.color.redView);
            ((SwipeLayout)parent).setSwipeEnabled(false);
        } else if(AppUtil.isValidString(orderitems.getAnchorStatus()) && orderitems.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")){
            parent.setBackgroundColor(parent.getResources().getColor(R.color.redView));
            setStatusLabel(orderStatusTag, "Cancelled", R.color.redView);
            ((SwipeLayout)parent).setSwipeEnabled(false);
        } else if(orderStatus.equalsIgnoreCase("RETURN_INITIATED") || orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")){
            // An item being returned has its info layout and swipe button hidden and the swipe
            // text set to "cancel\nreturn"; swipe still depends on the return period unless the
            // order is in edit mode.
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.redView));
            cbReturn.setVisibility(View.INVISIBLE);
            setStatusLabel(orderStatusTag, "returned", R.color.blue_tint);
            itemView.setVisibility(View.GONE);
            tvSwipeButton.setVisibility(View.GONE);
            tvSwipeButton.setText("cancel\nreturn");

            orderReturnDays.setVisibility(View.GONE);

            int daysLeft = Integer.parseInt(orderitems.getReturnInDays());
            String daysLeftText = orderitems.getReturnDaysText();
            if(ordersBeans.isEditMode()){
                ((SwipeLayout)parent).setSwipeEnabled(false);
            }else{
                ((SwipeLayout)parent).setSwipeEnabled(setReturnPeriodText(daysLeft, daysLeftText, orderReturnDays));
            }


        } else if (orderStatus.equalsIgnoreCase("SUBSTITUTEITEM_BUYERREJECTED")) {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.redView));
            cbReturn.setVisibility(View.INVISIBLE);
            setStatusLabel(orderStatusTag, "rejected", R.color.redView);
            ((SwipeLayout)parent).setSwipeEnabled(false);
        } else if (orderStatus.startsWith("SUBSTITUTEITEM_BUYERAPPROVED")) {
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.orange_primary));
            setStatusLabel(orderStatusTag, "approved", R.color.green_tint);

            // In edit mode the check box is shown and swipe is off; otherwise the box is hidden
            // and swipe is on, until the delivered check below may tie swipe to the return period.
            if(ordersBeans.isEditMode()){
                cbReturn.setVisibility(View.VISIBLE);
                ((SwipeLayout)parent).setSwipeEnabled(false);
            }else{
                cbReturn.setVisibility(View.INVISIBLE);
                ((SwipeLayout)parent).setSwipeEnabled(true);
            }


            if (orderitems.getOrderItemStatus().equalsIgnoreCase("DELIVERED")) {
                itemView.setVisibility(View.GONE);
                tvSwipeButton.setVisibility(View.VISIBLE);
                orderReturnDays.setVisibility(View.VISIBLE);

                int daysLeft = Integer.parseInt(orderitems.getReturnInDays());
                String daysLeftText = orderitems.getReturnDaysText();
                if(ordersBeans.isEditMode()){
                    ((SwipeLayout)parent).setSwipeEnabled(false);
                }else{
                    //if delivered substitution shipment
                   ((SwipeLayout)parent).setSwipeEnabled(setReturnPeriodText(daysLeft, daysLeftText, orderReturnDays));
                }

            } else {
                orderReturnDays.setVisibility(View.GONE);
                itemView.setVisibility(View.VISIBLE);
                tvSwipeButton.setVisibility(View.GONE);
            }
        } else if (orderStatus.equalsIgnoreCase("DELIVERED") || orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")) {

            itemView.setVisibility(View.GONE);
            tvSwipeButton.setVisibility(View.VISIBLE);

            if(!orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS")){
                orderReturnDays.setVisibility(View.VISIBLE);
            }

            int daysLeft = Integer.parseInt(orderitems.getReturnInDays());
            String daysLeftText = orderitems.getReturnDaysText();
            if(ordersBeans.isEditMode()){
                ((SwipeLayout)parent).setSwipeEnabled(false);
            }else{
                ((SwipeLayout)parent).setSwipeEnabled(setReturnPeriodText(daysLeft, daysLeftText, orderReturnDays));
            }

            if (orderitems.getOrderItemReturnsBean() != null) {
                setStatusLabel(orderStatusTag, "return", R.color.blue_tint);
            } else {
                orderStatusTag.setVisibility(View.GONE);
            }

        } else {
            if (orderitems.getOrderItemReturnsBean() != null) {
                setStatusLabel(orderStatusTag, "return", R.color.blue_tint);
            } else {
                parent.setBackgroundColor(parent.getResources().getColor(R.color.orange_primary));
                orderStatusTag.setVisibility(View.GONE);
            }

            if(ordersBeans.isEditMode()){
                ((SwipeLayout)parent).setSwipeEnabled(false);
            }else{
                ((SwipeLayout)parent).setSwipeEnabled(true);
            }



        }
    }

    /**
     * The check box and approval icon depend on the order being both shown in detail and in edit
     * mode. In that case the box is shown unless the item is being returned or cancelled, or its
     * runner or anchor status marks it cancelled. The box takes its checked state from
     * isCancelItem, and the approval icon is hidden. In any other case the box is hidden; the icon
     * is hidden for Processing, shown for pending approval, and left as the caller set it for
     * other statuses.
     */
    private void updateCheckBoxState(CheckBox cbReturn, ImageView ivApproval, OrdersBeans ordersBeans) {
        String orderStatus;
        orderItems orderitems = (orderItems) cbReturn.getTag();

        if (orderitems.getCurrentOrderItemStatus().length() > 0) {
            orderStatus = orderitems.getCurrentOrderItemStatus();
        } else {
            orderStatus = orderitems.getOrderItemStatus();
        }
        if (orderitems.getOrderItemReturnsBean() != null) {
            orderStatus = orderitems.getOrderItemReturnsBean().getReturnStatus();
        }

        if (ordersBeans.isDetailsShown() && ordersBeans.isEditMode()) {

            if ((orderStatus.equalsIgnoreCase("RETURN_IN_PROCESS") || orderStatus.equalsIgnoreCase("RETURN_INITIATED")) || (orderStatus.equalsIgnoreCase("CANCEL_REFUND_INITIATED") || orderStatus.equalsIgnoreCase("CANCELLED") || orderStatus.equalsIgnoreCase("CANCEL_REFUND_REJECTED")) || orderStatus.equalsIgnoreCase("RETURN_INITIATED")) {
                cbReturn.setVisibility(View.INVISIBLE);
            }
            else {
                cbReturn.setVisibility(View.VISIBLE);
            }

            if (AppUtil.isValidString(orderitems.getRunnerStatus()) && orderitems.getRunnerStatus().equalsIgnoreCase("CANCELLED")) {
                cbReturn.setVisibility(View.INVISIBLE);
            } else if (AppUtil.isValidString(orderitems.getAnchorStatus()) && orderitems.getAnchorStatus().equalsIgnoreCase("CANCELB4CONFIRMDROP")) {
                cbReturn.setVisibility(View.INVISIBLE);
            }
            // The box uses a click listener rather than a check-change listener, so setting the
            // state in code here does not call the shared listener.
            cbReturn.setChecked(orderitems.isCancelItem());

            ivApproval.setVisibility(View.GONE);

        } else {
            cbReturn.setVisibility(View.INVISIBLE);
            if (orderStatus.equalsIgnoreCase("Processing")) {
                ivApproval.setVisibility(View.INVISIBLE);
            } else if (orderStatus.startsWith("SUBSTITUTEITEM_BUYEROKPENDING")) {
                ivApproval.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the text and colour for the return period and returns whether it is still open; callers
     * use the result to enable swipe. More than 4 days is green, 2 to 4 orange, 1 red, and 0 or
     * less black with false returned. Text supplied by the item wins; otherwise a default is
     * built. For example, 3 days with empty text gives "3 day(s) left to return" in orange and
     * true.
     */
    private boolean setReturnPeriodText(int daysLeft, String daysLeftText, TextView return_days_tv) {
        boolean isReturnPeriodValid = true;
        if (daysLeft > 0) {
            daysLeftText = AppUtil.isValidString(daysLeftText) ? daysLeftText : (daysLeft + " day(s) left to return");
            if (daysLeft > 4) {
                return_days_tv.setTextColor(mContext.getResources().getColor(R.color.green_tint));
            } else if (daysLeft > 1 && daysLeft < 5) {
                return_days_tv.setTextColor(mContext.getResources().getColor(R.color.orange_primary));
            } else if (daysLeft == 1) {
                return_days_tv.setTextColor(mContext.getResources().getColor(R.color.redView));
            }
        } else {
            isReturnPeriodValid = false;
            daysLeftText = AppUtil.isValidString(daysLeftText) ? daysLeftText : "Return period has expired";
            return_days_tv.setTextColor(mContext.getResources().getColor(R.color.black_tint));
        }
        return_days_tv.setText(daysLeftText);
        return isReturnPeriodValid;
    }

    /**
     * Resolves the colour resource through mContext and always makes the tag visible, so a branch
     * that hid the tag shows it again only by calling this.
     */
    private void setStatusLabel(TextView orderStatusTag, String text, int color) {
        orderStatusTag.setText(text);
        orderStatusTag.setBackgroundColor(mContext.getResources().getColor(color));
        orderStatusTag.setVisibility(View.VISIBLE);

    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Holds the pagination row; there is nothing to bind.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View view) {
            super(view);
        }
    }

    /**
     * Group holder. The root view is cast to one of two custom group views, chosen by the static
     * groupSwipeView, and must match the layout that was inflated. When a reference object is
     * given, the fragment it currently holds is registered as every listener; weakReference.get()
     * is passed on as is, so the check covers only the reference object, not the fragment.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private UiOrderHistoryViewItemRV historyViewItem = null;
        private UiOrderHistoryViewItemSlideView historySlideView = null;

        public ViewHolder(View view,WeakReference<FragmentOrderHistoryRVSearch> weakReference,View.OnClickListener clickListener) {
            super(view);
            if(groupSwipeView){
                historySlideView = (UiOrderHistoryViewItemSlideView) view;
                historySlideView.initViews();
                if(weakReference!=null){
                    historySlideView.setHistoryDetailsCallListener(weakReference.get());
                    historySlideView.setOrderCancelAPIListener(weakReference.get());
                    historySlideView.setOrderReturnsAPIListner(weakReference.get());
                    historySlideView.setTrackRunnerListener(weakReference.get());
                    historySlideView.setEditUIListener(weakReference.get());
                }
            }else{
                historyViewItem = (UiOrderHistoryViewItemRV) view;
                // Search mode is set before bindViews is called on the plain group view.
                historyViewItem.setSearchMode(true);
                historyViewItem.bindViews();
                if(weakReference!=null){
                    historyViewItem.setHistoryDetailsCallListener(weakReference.get());
                    historyViewItem.setOrderCancelAPIListener(weakReference.get());
                    historyViewItem.setOrderReturnsAPIListner(weakReference.get());
                    historyViewItem.setEditUIListener(weakReference.get());
                    historyViewItem.setReturnOrderListener(weakReference.get());
                }

            }
        }
    }

    /**
     * Normal child holder; the layout root must be a SwipeLayout, or the cast in the constructor
     * throws ClassCastException.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout orderDetailView = null;
        private CheckBox cbReOrder;

        public ChildViewHolder(View orderDetailView, WeakReference<FragmentOrderHistoryRVSearch> weakReference) {
            super(orderDetailView);
            this.orderDetailView = (SwipeLayout) orderDetailView;
            cbReOrder = (CheckBox) orderDetailView.findViewById(R.id.cb_reorder);
        }
    }

    /**
     * Wallet child holder; the root must be a RelativeLayout.
     */
    public static class WalletChildViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout orderDetailView = null;
        public WalletChildViewHolder(View orderDetailView, WeakReference<FragmentOrderHistoryRVSearch> weakReference) {
            super(orderDetailView);
            this.orderDetailView = (RelativeLayout) orderDetailView;
        }
    }


    /**
     * Package-private fields read by bindReOrderChildViewHolder to toggle the two actions and set
     * their text and tags.
     */
    public static class ReOrderChildViewHolder extends RecyclerView.ViewHolder {
        View llAddToList, llReorder;
        TextView tvAddToList, tvReorder;

        public ReOrderChildViewHolder(View orderDetailView) {
            super(orderDetailView);
            llAddToList = orderDetailView.findViewById(R.id.llAddToList);
            llReorder = orderDetailView.findViewById(R.id.llReorder);
            tvAddToList = (TextView) orderDetailView.findViewById(R.id.tvAddToList);
            tvReorder = (TextView) orderDetailView.findViewById(R.id.tvReorder);
        }
    }

    /**
     * Refreshes every row so the new setting is applied when bindOrderItemView next runs for each
     * visible child.
     */
    public void setHideSwipe(boolean hideSwipe) {
        isHideSwipe = hideSwipe;
        notifyDataSetChanged();
    }
}
