package com.sylenia.pharmacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.StoreInfo;

import java.util.List;

/**
 * Binds the store rows of a store search: name, address and phone. Tapping a row hands the click
 * listener the row's parent_layout, tagged with the row position as an Integer.
 */
public class ChooseStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<StoreInfo> stores;
    View.OnClickListener clickListener;

    public ChooseStoreAdapter(Context context, List<StoreInfo> stores, View.OnClickListener listener) {
        this.context = context;
        this.stores = stores;
        this.clickListener = listener;
    }

    /**
     * Shows the given list from now on; the list is kept by reference.
     */
    public void setStores(List<StoreInfo> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_store, parent, false);
        return new StoreHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StoreHolder) {
            StoreHolder storeHolder = (StoreHolder) holder;
            StoreInfo store = stores.get(position);
            storeHolder.storeName.setText(store.getStoreName());
            // The server may send the address with HTML line breaks.
            storeHolder.storeAddress.setText(Html.fromHtml(store.getFullAddress()));
            storeHolder.storePhone.setText(store.getPhone());
            storeHolder.parentLayout.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return (stores == null) ? 0 : stores.size();
    }

    public class StoreHolder extends RecyclerView.ViewHolder {

        private TextView storeName, storeAddress, storePhone;
        private View parentLayout;

        public StoreHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            storeName = (TextView) itemView.findViewById(R.id.storeName);
            storeAddress = (TextView) itemView.findViewById(R.id.storeAddress);
            storePhone = (TextView) itemView.findViewById(R.id.storePhone);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            parentLayout.setOnClickListener(listener);
        }
    }
}
