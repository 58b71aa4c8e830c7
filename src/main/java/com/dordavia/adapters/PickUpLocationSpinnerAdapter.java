/*
 * Fills a spinner with pickup locations, each row showing a name line and a detail line. A new row
 * is inflated on every call and any view offered for reuse is ignored.
 */
package com.dordavia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavia.data_objects.PickUpLocation;
import com.dordavia.malls.R;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;

public class PickUpLocationSpinnerAdapter extends BaseAdapter {

	ArrayList<PickUpLocation> locations;
	Context context;
	
	public PickUpLocationSpinnerAdapter(final Context context, final ArrayList<PickUpLocation> locations ) {
		this.context = context;
		this.locations = locations;
	}

	
	@Override
	public int getCount()
	{
		return locations.size();
	}

	/**
	 * Items are not exposed; callers must read the list they passed in.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView( int position, View view, ViewGroup parent)
	{
		View vi = LayoutInflater.from( this.context ).inflate( R.layout.pickup_location_spinner_row, null);
        TextView nameText = (TextView) vi.findViewById(R.id.pickup_location_name);
        TextView detailText = (TextView) vi.findViewById(R.id.pickup_location_detail);

        // attach location name
        if (AppUtil.isValidString(locations.get(position).getLocationName())) {
        	// A location named "SELLER", in any case, shows the seller's name in its place.
        	if( locations.get(position).getLocationName().equalsIgnoreCase("SELLER") ) {
        		nameText.setText(locations.get(position).getSellerName());
        	} else {
        		// When the location name is not valid, nothing is set, so the name view keeps its
        		// text from the layout.
        		nameText.setText(locations.get(position).getLocationName());
        	}
        }
        String details = "";


        // add address & city
        if (AppUtil.isValidString(locations.get(position).getAddress1()))
            details += locations.get(position).getAddress1();
       
        if (AppUtil.isValidString(locations.get(position).getCity())) {
            // The city follows a comma with no space, so "12 Main St" and "Springfield" give "12
            // Main St,Springfield"; with no address the text starts with the comma.
            details += ","
                    + locations.get(position).getCity();
        }
        // The detail line is hidden when neither part is valid.
        if (AppUtil.isValidString(details)) {
            detailText.setText(details);
            detailText.setVisibility(View.VISIBLE);
        } else {
            detailText.setVisibility(View.GONE);
        }
		return vi;
	}
}
