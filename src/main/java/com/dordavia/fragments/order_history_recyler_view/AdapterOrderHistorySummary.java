/*
 * Binds a list of order items to rows of the order history summary list. The constructor copies
 * the given list and drops an item flagged for the reorder layout. onCreateViewHolder inflates one
 * row layout, and onBindViewHolder fills the name, quantity and price fields through bindItem.
 * Only items with an additional charge, a refund or a substitution get filled, and their rows
 * alternate white and gray by position.
 */
package com.dordavia.fragments.order_history_recyler_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.data_objects.orderItems;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to hold order items in the order history summary recycler view.
 */
public class AdapterOrderHistorySummary extends RecyclerView.Adapter {

    /**
     * Private copy of the caller's list, so later changes to the caller's list don't change the
     * rows shown; it is never null after construction.
     */
    private List<orderItems> orderItemsList;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AdapterOrderHistorySummary(List<orderItems> ordersBeanList, Context context) {
        this.orderItemsList = new ArrayList<>();
        if (ordersBeanList != null) {
            this.orderItemsList.addAll(ordersBeanList);

            // Search for reorder item
            orderItems reorderItem = null;
            // The loop keeps the last flagged item it finds, so when several are flagged only that
            // one is removed below.
            for(orderItems item : this.orderItemsList) {
                if(item.isForReorderLayout())
                    reorderItem = item;
            }

            // Remove existing reorder item from wherever it is
            try {
                // remove(Object) drops the first equal element; with no flagged item, reorderItem
                // is null and this drops the first null element, if the list has one.
                orderItemsList.remove(reorderItem);
            } catch (Exception ignored) {
            }
        }
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemTitle;
        TextView tvItemQuantity;
        TextView tvItemStatus;
        TextView tvItemWas;
        TextView tvItemRefund;
        TextView tvItemCharge;
        TextView tvItemNow;
        LinearLayout llRecycleItemBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItemTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);
            tvItemQuantity = (TextView) itemView.findViewById(R.id.tvItemQuantity);
            tvItemStatus = (TextView) itemView.findViewById(R.id.tvItemStatus);
            tvItemWas = (TextView) itemView.findViewById(R.id.tvItemWas);
            tvItemRefund = (TextView) itemView.findViewById(R.id.tvItemRefund);
            tvItemCharge = (TextView) itemView.findViewById(R.id.tvItemCharge);
            tvItemNow = (TextView) itemView.findViewById(R.id.tvItemNow);
            llRecycleItemBackground= (LinearLayout) itemView.findViewById(R.id.recyclerOrderHistorySummaryBackground);
        }
    }

    /**
     * Every row uses the same layout; viewType plays no part.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_summary_item_recycler, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        orderItems item = orderItemsList.get(position);
        // This is the same test the summary dialog uses to pick items, so the rows it passes in
        // take this branch.
        if (item.getItemAdditionalCharge() > 0 || item.getItemRefundAmount() > 0 || item.getOrderItemSubstitutionsBean() != null) {
            // Change background colour
            if (position % 2 == 0) {
                holder.llRecycleItemBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.llRecycleItemBackground.setBackgroundColor(context.getResources().getColor(R.color.dk_search_results_gray));
            }

            // Set text stuff
            if (!TextUtils.isEmpty(item.getPartName()))
                holder.tvItemTitle.setText(item.getPartName());
            // A zero quantity leaves the quantity text unset rather than showing "Qty: 0".
            if (item.getQuantity() != 0)
                holder.tvItemQuantity.setText("Qty: " + item.getQuantity());


            if (item.getNetItemTotal() != 0) {
                String wasValue = "";
                try {
                    // Formats to two decimals with a dollar sign, so 12.5 becomes "$12.50"; a
                    // failed format leaves the empty string.
                    wasValue = String.format("$%.2f", item.getNetItemTotal());
                } catch (Exception e) {

                }
                holder.tvItemWas.setText(wasValue);
            } else {
                holder.tvItemWas.setText("$0.00");
            }

            String refundValue = "";
            try {
                // Refund and charge have no zero check, so a zero amount formats to "$0.00" here
                // as well.
                refundValue = String.format("$%.2f", item.getItemRefundAmount());
            } catch (Exception e) {

            }
            holder.tvItemRefund.setText(refundValue);

            String additionalCharge = "";
            try {
                additionalCharge = String.format("$%.2f", item.getItemAdditionalCharge());
            } catch (Exception e) {

            }
            holder.tvItemCharge.setText(additionalCharge);

            if (item.getItemRevisedTotal() != 0) {
                String revisedtotal = "";
                try {
                    revisedtotal = String.format("$%.2f", item.getItemRevisedTotal());
                } catch (Exception e) {

                }
                holder.tvItemNow.setText(revisedtotal);
            } else {
                holder.tvItemNow.setText("$0.00");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The constructor always assigns the list, so this is its size after the reorder item was
        // removed.
        return orderItemsList == null ? 0 : orderItemsList.size();
    }

}
