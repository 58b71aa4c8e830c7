/*
 * Shows a list of store service names, one string per item_storeservice row, with no click
 * handling.
 */
package com.sylenia.pharmacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylenia.pharmacy.R;

import java.util.List;

public class StoreSrviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<String> services;

    public StoreSrviceAdapter(Context context, List<String> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_storeservice, parent, false);
        return new StorelocatorHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check always passes, since onCreateViewHolder only creates StorelocatorHolder
        // instances.
        if (holder instanceof StorelocatorHolder) {
            StorelocatorHolder storeHolder = (StorelocatorHolder) holder;
            String service = services.get(position);
            storeHolder.serviceText.setText(service);
        }
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so the services list must be non-null while the adapter is in
        // use.
        return services.size();
    }


    public class StorelocatorHolder extends RecyclerView.ViewHolder {

        private TextView serviceText;


        public StorelocatorHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder and only its text changes when the holder
            // is rebound.
            serviceText = (TextView) itemView.findViewById(R.id.storeService);

        }
    }
}
