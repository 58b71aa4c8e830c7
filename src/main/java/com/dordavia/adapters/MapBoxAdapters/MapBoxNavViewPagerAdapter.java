/*
 * Shows the same navigation steps as ViewPager pages, building each page from the list row layout
 * and filling it the same way: instruction text, whole-number distance in feet, and an icon picked
 * from the instruction's wording. The clickable area of each page carries the shared listener and
 * its own position as a tag, which the listener can hand to getFeature. Here setExpanded only
 * records a flag.
 */
package com.dordavia.adapters.MapBoxAdapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.data_objects.MapBoxObjects.NavigationAnnotationFeatures;

import java.util.ArrayList;

public class MapBoxNavViewPagerAdapter extends PagerAdapter {
    private ArrayList<NavigationAnnotationFeatures> features = null;
    private View.OnClickListener clickListener = null;
    private boolean  expanded = false;


    public MapBoxNavViewPagerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setExpanded(boolean expanded){
        this.expanded = expanded;
    }
    @Override
    public int getCount() {
        if(features == null)
            return 0;
        return features.size();
    }

    public NavigationAnnotationFeatures getFeature(int position) {
        if(features == null)
            return null;

        if(position < features.size())
            return features.get(position);
        else
            return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so the match is an
        // identity check. The cast expects the list_item_nav root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_nav,container,false);

        view.findViewById(R.id.listItemNav).setOnClickListener(clickListener);
        // The tag is the Integer position at creation time. Because getItemPosition returns
        // POSITION_NONE, pages are rebuilt on each data change, which keeps the tags matched to
        // the current list.
        view.findViewById(R.id.listItemNav).setTag(position);

        ImageView iconView = (ImageView) view.findViewById(R.id.imageView);
        TextView instructionText = (TextView) view.findViewById(R.id.textViewInstruction);
        TextView distanceText = (TextView) view.findViewById(R.id.textViewDistance);

        NavigationAnnotationFeatures temp = features.get(position);
        instructionText.setText(temp.getProperties().getInstruction());
        // The cast comes before the join and truncates, so 250.7 shows as "250 ft".
        distanceText.setText(String.valueOf((int)(temp.getProperties().getDistance()) + " ft"));

        if(!temp.getProperties().getInstruction().contains("Starting at") && !temp.getProperties().getInstruction().contains("Arrive at"))
        {
            if(temp.getProperties().getInstruction().contains("Turn right")){
                //right arrow picture
                iconView.setImageResource(R.drawable.arrow_right_icon);
            }
            else if(temp.getProperties().getInstruction().contains("Turn left")){
                //left arrow picture
                iconView.setImageResource(R.drawable.arrow_left_icon);
            }
            else{
                //straight arrow picture
                iconView.setImageResource(R.drawable.arrow_up_icon);
            }
        }
        else{
            //start or arrival marker picture
            iconView.setImageResource(R.drawable.location_marker_icon);
        }
        // The pager expects instantiateItem to attach the page itself. The returned view is the
        // key later passed to isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    public void setFeatures(ArrayList<NavigationAnnotationFeatures> features){
        this.features = features;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all of them after
        // notifyDataSetChanged, which is how a new list from setFeatures becomes visible.
        return POSITION_NONE;
    }
}
