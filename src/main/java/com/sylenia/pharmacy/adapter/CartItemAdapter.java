/*
 * A RecyclerView adapter over the caller's list: onCreateViewHolder inflates each row and
 * CartItemHolder attaches the one shared listener to its delete view, while onBindViewHolder fills
 * the texts and refreshes the position tag each time a holder is reused. The listener can tell
 * rows apart only through that tag.
 */
package com.sylenia.pharmacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.cartv3.PharmacyItemItem;

import java.util.List;

/**
 * Binds the pharmacy cart rows: drug name, item number and quantity. Each row's delete button
 * carries the row position as an Integer tag and goes to the given click listener.
 */
public class CartItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The caller's list is kept by reference, not copied, so rows show that same list.
     */
    List<PharmacyItemItem> cartItems;
    View.OnClickListener clickListener;

    public CartItemAdapter(Context context, List<PharmacyItemItem> cartItems, View.OnClickListener listener) {
        this.context = context;
        this.cartItems = cartItems;
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rx_cart, parent, false);
        // The listener is attached once per holder, when it is created, not on each bind.
        return new CartItemHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CartItemHolder) {
            CartItemHolder itemHolder = (CartItemHolder) holder;
            PharmacyItemItem item = cartItems.get(position);
            itemHolder.drugName.setText(item.getRxDrugName());
            // Labels are built here: part number 123 shows as "Rx#123", quantity 2 as "Qty: 2".
            itemHolder.itemNumber.setText("Rx#" + item.getItemPartNumber());
            itemHolder.quantity.setText("Qty: " + item.getQuantity());
            // Holders are reused for other rows, so the tag is reset on every bind to this row's
            // position, boxed to an Integer.
            itemHolder.deleteView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (cartItems == null) ? 0 : cartItems.size();
    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter.
     */
    public class CartItemHolder extends RecyclerView.ViewHolder {

        private TextView drugName, itemNumber, quantity;
        private View deleteView;

        public CartItemHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            drugName = (TextView) itemView.findViewById(R.id.cartDrugName);
            itemNumber = (TextView) itemView.findViewById(R.id.cartRxNumber);
            quantity = (TextView) itemView.findViewById(R.id.cartQuantity);
            deleteView = itemView.findViewById(R.id.deletePres);
            // Every row shares this listener; the tag set in onBindViewHolder says which row was
            // tapped.
            deleteView.setOnClickListener(listener);
        }
    }
}
