/*
 * Shows saved addresses as selectable item_selectaddress rows, each row's text taken from
 * getAddressWithPhone. The click listener is set on each row's layout, and binding puts the
 * ViewAddressResponse in that layout's tag so the listener can read which address was picked.
 */
package com.sylenia.pharmacy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.ViewAddressResponse;

import java.util.List;

public class SelectAdddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ViewAddressResponse> addresses;
    View.OnClickListener clickListener;

    public SelectAdddressAdapter(Context context, List<ViewAddressResponse> addresses, View.OnClickListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_selectaddress, parent, false);
        return new SelectAddressHolder(view, clickListener);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SelectAddressHolder
        // instances.
        SelectAddressHolder addressHolder = (SelectAddressHolder) holder;
        ViewAddressResponse addressRequest = addresses.get(position);
        addressHolder.addressText.setText(addressRequest.getAddressWithPhone());
        // The tag is replaced on every bind, because a recycled holder may have shown a different
        // address before.
        addressHolder.addressLayout.setTag(addressRequest);
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so the list must be non-null whenever the RecyclerView asks
        // for the count.
        return addresses.size();
    }



    public class SelectAddressHolder extends RecyclerView.ViewHolder {

        private TextView addressText;
        private LinearLayout addressLayout;

        public SelectAddressHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.addressTv);
            addressLayout=(LinearLayout)itemView.findViewById(R.id.selectAddresLL);
            // The listener is set once here rather than in onBindViewHolder; only the tag changes
            // between binds.
            addressLayout.setOnClickListener(listener);
        }
    }
}
