/*
 * Lists stores in a RecyclerView, with each row showing the store name and its level as "L"
 * followed by a number one higher than the stored level. The list reference comes from setFeatures
 * and stays null until then, which counts as zero items. The single click listener given at
 * construction is attached to the root of every inflated row.
 */
package com.dordavia.adapters.MapBoxAdapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.MapBoxObjects.StoreAnnotationFeatures;

import java.util.ArrayList;

public class MapBoxStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<StoreAnnotationFeatures> features;
    private View.OnClickListener clickListener = null;


    public MapBoxStoreAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_store,parent,false);
        // The listener is set on the row root, and no position tag is stored on the view here.
        view.setOnClickListener(clickListener);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if(holder instanceof StoreViewHolder){
            StoreViewHolder storeViewHolder = (StoreViewHolder) holder;

            StoreAnnotationFeatures temp = features.get(position);
            storeViewHolder.storeNameText.setText(temp.getProperties().getAttrsStore());
            // The +1 sits inside valueOf, so it is numeric addition and not string joining: level
            // 0 shows as "L1" and level 2 as "L3".
            storeViewHolder.aisleText.setText("L"+String.valueOf(temp.getProperties().getLevel()+1));
        }
    }

    @Override
    public int getItemCount() {
        if(features == null)
            return 0;
        return features.size();
    }

    public void setFeatures(ArrayList<StoreAnnotationFeatures> features){
        this.features = features;
    }

    static class StoreViewHolder extends RecyclerView.ViewHolder {
        private TextView storeNameText = null;
        private TextView aisleText = null;


        public StoreViewHolder(View itemView) {
            super(itemView);

            aisleText = (TextView) itemView.findViewById(R.id.aisleText);
            storeNameText = (TextView) itemView.findViewById(R.id.storeNameText);
        }
    }
}
