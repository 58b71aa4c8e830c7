/*
 * Shows order history rows in a RecyclerView, where each row is a UiOrderHistoryViewItem that
 * fills itself from an OrdersBeans entry. The fragment is held only through a WeakReference and
 * passed to each new holder, which registers it as the row's handler for details, cancel and
 * return actions. onCreateViewHolder and onBindViewHolder delegate to createHistoryViewHolder and
 * bindHistoryViewHolder.
 */
package com.dordavia.fragments.order_history;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordavia.data_objects.OrdersBeans;
import com.sylenia.pharmacy.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdapterOrderHistory extends RecyclerView.Adapter {

    /**
     * Weak, so the adapter does not keep the fragment alive; get() returns null once the fragment
     * is collected, and rows created after that receive null.
     */
    private WeakReference<FragmentOrderHistory> weakReference = null;
    private ArrayList<OrdersBeans> ordersBeansList = null;

    public AdapterOrderHistory(FragmentOrderHistory fragmentOrderHistory, ArrayList<OrdersBeans> ordersBeansList) {
        this.ordersBeansList = ordersBeansList;
        weakReference =
                new WeakReference<FragmentOrderHistory>(fragmentOrderHistory);
    }

    public ViewHolder createHistoryViewHolder(ViewGroup parent, int viewType)
    {
        View layout =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ohs_item_view_order_history, parent, false);
        // viewType is ignored, so every row uses the same layout.
        return new ViewHolder(layout, weakReference);
    }

    public void bindHistoryViewHolder(ViewHolder holder, int position)
    {
        OrdersBeans bean = ordersBeansList.get(position);
        holder.historyViewItem.setDataToUI(bean);
    }

    @Override
    public int getItemCount() {
        return (ordersBeansList == null) ? 0 : ordersBeansList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private UiOrderHistoryViewItem historyViewItem = null;


        public ViewHolder(View itemView, WeakReference<FragmentOrderHistory> weakReference) {
            super(itemView);

            // The inflated layout's root must itself be a UiOrderHistoryViewItem, or this cast
            // throws ClassCastException.
            historyViewItem = (UiOrderHistoryViewItem) itemView;

            // Views are bound before any listener is set or any data is shown.
            historyViewItem.bindViews();

            if (weakReference != null) {
                historyViewItem.setHistoryDetailsCallListener(weakReference.get());
                historyViewItem.setOrderCancelAPIListener(weakReference.get());
                historyViewItem.setOrderReturnsAPIListner(weakReference.get());
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent,  viewType);
    }


}
