/*
 * Shows a list of navigation steps in a RecyclerView, each row holding the step's instruction
 * text, its distance as a whole number followed by " ft", and an icon chosen from words in the
 * instruction. The list arrives through setFeatures, which only stores the reference and does not
 * notify the adapter, so the caller has to trigger the refresh. The one click listener given at
 * construction is attached to every row, and getFeature lets that listener's owner look a step up
 * by position.
 */
package com.dordavia.adapters.MapBoxAdapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.MapBoxObjects.NavigationAnnotationFeatures;

import java.util.ArrayList;

public class MapBoxNavDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setFeatures is called. getItemCount and getFeature treat null as an empty list,
     * while onBindViewHolder expects the list to be set because it is only reached when the count
     * is above zero.
     */
    private ArrayList<NavigationAnnotationFeatures> features = null;
    private View.OnClickListener clickListener = null;


    public MapBoxNavDetailsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_nav,parent,false);

        // The listener goes on the inner view with id listItemNav rather than on the row root, and
        // it is set once per inflated row, so recycled rows keep it.
        view.findViewById(R.id.listItemNav).setOnClickListener(clickListener);
        return new NavDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if(holder instanceof NavDetailsViewHolder){
            NavDetailsViewHolder navDetailsViewHolder = (NavDetailsViewHolder) holder;

            NavigationAnnotationFeatures temp = features.get(position);
            navDetailsViewHolder.instructionText.setText(temp.getProperties().getInstruction());
            // The cast to int happens before the string is joined and truncates toward zero, so
            // 12.9 shows as "12 ft"; String.valueOf then receives the already joined string.
            navDetailsViewHolder.distanceText.setText(String.valueOf((int)(temp.getProperties().getDistance()) + " ft"));

            // Start and arrival steps get the marker icon whatever else they contain. Other steps
            // test "Turn right" before "Turn left" and fall back to the straight arrow, so "Turn
            // left onto Main" gives the left arrow and "Continue" gives the up arrow.
            if(!temp.getProperties().getInstruction().contains("Starting at") && !temp.getProperties().getInstruction().contains("Arrive at"))
            {
                if(temp.getProperties().getInstruction().contains("Turn right")){
                    //right arrow picture
                    navDetailsViewHolder.iconView.setImageResource(R.drawable.arrow_right_icon);
                }
                else if(temp.getProperties().getInstruction().contains("Turn left")){
                    //left arrow picture
                    navDetailsViewHolder.iconView.setImageResource(R.drawable.arrow_left_icon);
                }
                else{
                    //straight arrow picture
                    navDetailsViewHolder.iconView.setImageResource(R.drawable.arrow_up_icon);
                }
            }
            else{
                //start or arrival marker picture
                navDetailsViewHolder.iconView.setImageResource(R.drawable.location_marker_icon);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(features == null)
            return 0;
        return features.size();
    }

    public void setFeatures(ArrayList<NavigationAnnotationFeatures> features) {
        this.features = features;
    }

    public NavigationAnnotationFeatures getFeature(int position) {
        if(features == null)
            return null;

        // A position at or past the end returns null instead of throwing, but a negative position
        // still reaches get and throws IndexOutOfBoundsException.
        if(position < features.size())
            return features.get(position);
        else
            return null;
    }

    /**
     * Looks up the three child views once per inflated row, so binding only has to set their
     * content.
     */
    static class NavDetailsViewHolder extends RecyclerView.ViewHolder {
        private TextView instructionText = null;
        private TextView distanceText = null;
        private ImageView iconView = null;


        public NavDetailsViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            instructionText = (TextView) itemView.findViewById(R.id.textViewInstruction);
            distanceText = (TextView) itemView.findViewById(R.id.textViewDistance);
        }
    }
}
