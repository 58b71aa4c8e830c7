/*
 * Feeds order history into the advrecyclerview expandable list, with each order as a group row and
 * its items as child rows. All counts, ids and rows come from an
 * OrderHistoryExpandableDataProvider. The bind methods cast its items to ConcreteGroupData and
 * ConcreteChildData to reach the OrderItem or ItemsItem inside. The nested
 * AbstractExpandableDataProvider gives the shape such a provider has. Group ids come from the data
 * and child ids from the child position, and a group opens only if its row is enabled and it has
 * at least one child.
 */
package com.sylenia.pharmacy.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.order_history.ItemsItem;
import com.sylenia.pharmacy.response.order_history.OrderItem;

/**
 * Order history list for RecyclerViewExpandableItemManager: one group row per order, with its
 * items as child rows. The rows come from an OrderHistoryExpandableDataProvider; a tap on a group
 * row expands or collapses it.
 */
public class ExpandableOrderHistoryAdapter
        extends AbstractExpandableItemAdapter<ExpandableOrderHistoryAdapter.OrderGroupHolder, ExpandableOrderHistoryAdapter.OrderChildHolder> {

    /**
     * The data behind an expandable list: groups, each with its own child rows.
     */
    public static abstract class AbstractExpandableDataProvider {

        /**
         * Every row, group or child, reports an id and whether it is expanded.
         */
        public static abstract class BaseData {
            public abstract long getId();

            public abstract boolean isExpanded();
        }

        /**
         * Group and child rows are told apart by type alone; neither subclass adds members.
         */
        public static abstract class GroupData extends BaseData {
        }

        public static abstract class ChildData extends BaseData {
        }

        /**
         * Child counts and child items are looked up per group, so a child is named by its group
         * position plus its position within that group.
         */
        public abstract int getGroupCount();

        public abstract int getChildCount(int groupPosition);

        public abstract GroupData getGroupItem(int groupPosition);

        public abstract ChildData getChildItem(int groupPosition, int childPosition);
    }

    /**
     * Read on every call and never replaced, so changes to the orders are made in the provider,
     * and the list redraws only after the adapter is notified.
     */
    private final OrderHistoryExpandableDataProvider provider;

    public ExpandableOrderHistoryAdapter(OrderHistoryExpandableDataProvider provider) {
        this.provider = provider;
        // ids are stable per group, and children ids are unique within their group
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return provider.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return provider.getChildCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Taken from the data item, so the id stays with its order when groups move.
        return provider.getGroupItem(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child carries its group's id, so the position tells children apart.
        return childPosition;
    }

    @Override
    public OrderGroupHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history_group, parent, false);
        return new OrderGroupHolder(view);
    }

    @Override
    public OrderChildHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history_child, parent, false);
        return new OrderChildHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(OrderGroupHolder holder, int groupPosition, int viewType) {
        // Needs the provider's group items to be ConcreteGroupData instances; any other GroupData
        // subclass makes this cast throw ClassCastException.
        OrderItem order = ((OrderHistoryExpandableDataProvider.ConcreteGroupData) provider.getGroupItem(groupPosition)).getItem();
        // An order id of 1234 shows as Order #1234.
        holder.orderId.setText("Order #" + order.getOrderId());
        holder.placedDate.setText(order.getPlacedDateToDisplay());
        holder.orderStatus.setText(order.getStatusDesc());
        // getStatusColor is used as a color resource id, resolved against the row's own context.
        holder.orderStatus.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), order.getStatusColor()));
        holder.orderPrice.setText(order.getOrderPrice());
        // getDeliveryIcon is used as a drawable resource id.
        holder.deliveryIcon.setImageResource(order.getDeliveryIcon());
        holder.deliverySummary.setText(order.getDeliverySummary());
        // Without payment details the label is set to an empty string, which also clears text left
        // over from the order that a recycled view showed before.
        holder.paymentLabel.setText(order.getPaymentDetails() == null ? "" : order.getPaymentDetails().getPaymentLabel());
    }

    @Override
    public void onBindChildViewHolder(OrderChildHolder holder, int groupPosition, int childPosition, int viewType) {
        // Same rule for children: the provider must return ConcreteChildData.
        ItemsItem item = ((OrderHistoryExpandableDataProvider.ConcreteChildData) provider.getChildItem(groupPosition, childPosition)).getItem();
        holder.itemName.setText(item.getItemName());
        // A quantity of 2 shows as Qty: 2.
        holder.itemQuantity.setText("Qty: " + item.getQuantity());
        holder.itemPrice.setText(item.getPrice());
    }

    /**
     * The touch coordinates and the expand direction are not used; a false result leaves the group
     * as it is.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(OrderGroupHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Orders without items have nothing to show below them.
        return holder.itemView.isEnabled() && provider.getChildCount(groupPosition) > 0;
    }

    /**
     * Finds the group row's views once, when the holder is created, so binding only sets their
     * content.
     */
    public static class OrderGroupHolder extends AbstractExpandableItemViewHolder {
        TextView orderId, placedDate, orderStatus, orderPrice, deliverySummary, paymentLabel;
        ImageView deliveryIcon;

        public OrderGroupHolder(View itemView) {
            super(itemView);
            orderId = (TextView) itemView.findViewById(R.id.orderIdTv);
            placedDate = (TextView) itemView.findViewById(R.id.orderDateTv);
            orderStatus = (TextView) itemView.findViewById(R.id.orderStatusTv);
            orderPrice = (TextView) itemView.findViewById(R.id.orderPriceTv);
            deliveryIcon = (ImageView) itemView.findViewById(R.id.deliveryIconIv);
            deliverySummary = (TextView) itemView.findViewById(R.id.deliverySummaryTv);
            paymentLabel = (TextView) itemView.findViewById(R.id.paymentLabelTv);
        }
    }

    /**
     * Child row holder; its three views are found once, at creation.
     */
    public static class OrderChildHolder extends AbstractExpandableItemViewHolder {
        TextView itemName, itemQuantity, itemPrice;

        public OrderChildHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.itemNameTv);
            itemQuantity = (TextView) itemView.findViewById(R.id.itemQuantityTv);
            itemPrice = (TextView) itemView.findViewById(R.id.itemPriceTv);
        }
    }
}
