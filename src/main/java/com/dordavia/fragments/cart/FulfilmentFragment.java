/*
 * Shows pickup details for one product fulfilment type, taken from the fragment's "Description"
 * and "header" arguments. onCreateView puts a "Select" placeholder ahead of the header's pickup
 * locations. With two or more real locations it shows a spinner; with one it shows that location
 * as text; with none it shows a generic store message. The chosen location id and an enabled flag
 * are kept in static fields, so they are shared by every instance in the process and outlive any
 * single fragment.
 */
package com.dordavia.fragments.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordavia.R;
import com.dordavia.adapters.PickUpLocationSpinnerAdapter;
import com.dordavia.data_objects.PickUpLocation;
import com.dordavia.data_objects.ProductFulfillmentTypes;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;

public class FulfilmentFragment extends BaseFragment {

    /**
     * Label text read from the "Description" argument. If the argument is missing it stays null,
     * and the label is then set to no text.
     */
    String mtv_fulfilmentDescription;
    public ProductFulfillmentTypes Header;

    TextView tv;
    Spinner spinner;
    LinearLayout llSpinnerLayout;
    /**
     * Set to true only when the spinner is shown; nothing in this class sets it back to false.
     */
    private static boolean isPickUpLocationEnabled = false;
    /**
     * Id of the chosen pickup location, or an empty string after the placeholder is picked. It is
     * static, so the last value set by any instance is what remains.
     */
    private static String pickUpLocationId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inside this block the arguments are known to be non-null, so both ternaries always read
        // from the Bundle. Without arguments Header stays null, and onCreateView then dereferences
        // it, so a "header" argument is required.
        if (getArguments() != null) {
            mtv_fulfilmentDescription = (getArguments() != null) ? getArguments().getString("Description") : "des";
            Header = (getArguments() != null) ? getArguments().getParcelable("header") : new ProductFulfillmentTypes();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragment_fulfilment_item, container, false);
        tv = (TextView) v
                .findViewById(R.id.ffi_tv_low_inventory);
        tv.setText(mtv_fulfilmentDescription);
        llSpinnerLayout = (LinearLayout) v.findViewById(R.id.llSpinnerLayout);
        spinner = (Spinner) v
                .findViewById(R.id.spinner);
            // With no location list, the description text stays in place and the spinner and its
            // container are hidden.
            if (Header.getLocations() != null ) {
                PickUpLocation pickUpLoc = new PickUpLocation();
                pickUpLoc.setLocationName("Select");
                ArrayList<PickUpLocation> newList = new ArrayList<PickUpLocation>();
                newList.add(pickUpLoc);
                newList.addAll(Header.getLocations());

                // The first entry is the "Select" placeholder, so more than one real location needs the spinner
                if(newList.size() > 2){
                    isPickUpLocationEnabled = true;
                    tv.setText("Please select a pick up location:");
                    tv.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);
                    llSpinnerLayout.setVisibility(View.VISIBLE);

                    tv.setBackgroundResource(R.drawable.rounded_corner_border);

                    spinner.setAdapter(new PickUpLocationSpinnerAdapter(getActivity(), newList));
                    // Spinner position 0 is the placeholder and clears the id. Position n maps to
                    // locations index n - 1; for example, position 2 reads getLocations().get(1).
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position > 0) {
                                PickUpLocation pickUpLoc = Header.getLocations().get(position - 1);
                                String displayStr = "";
                                if(AppUtil.isValidString(pickUpLoc.getLocationName()))
                                    displayStr = pickUpLoc.getLocationName();

                                if (displayStr.equalsIgnoreCase("SELLER"))
                                    displayStr = "";

                                String addressStr = "";
                                if(AppUtil.isValidString(pickUpLoc.getAddress1()))
                                    addressStr = ""+pickUpLoc.getAddress1();

                                if(AppUtil.isValidString(pickUpLoc.getCity()))
                                    addressStr += " "+pickUpLoc.getCity();

                                displayStr += " " + addressStr;

                                pickUpLocationId = pickUpLoc.getLocationId();
                            } else {
                                pickUpLocationId = "";
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    spinner.setSelected(false);

                    // A tap on the label is forwarded to the spinner, opening its list.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            spinner.performClick();
                        }
                    });
                } else {
                    // Single-location case: newList holds the placeholder plus one entry at index
                    // 1, whose id is stored directly. A location named "SELLER" in any case is
                    // shown by its seller name instead. With no real locations, the generic
                    // message is shown and pickUpLocationId keeps its previous static value.
                    tv.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                    llSpinnerLayout.setVisibility(View.GONE);
                    if(newList.size() > 1) {
                        pickUpLocationId = newList.get(1).getLocationId();
                        String displayStr = newList.get(1).getLocationName();
                        if ("SELLER".equalsIgnoreCase(displayStr))
                                displayStr = newList.get(1).getSellerName();
                            tv.setText("Pickup Location: " + displayStr);
                    } else {
                        tv.setText("Pickup it up at the store.");
                    }
                }
            } else {
                tv.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                llSpinnerLayout.setVisibility(View.GONE);
            }

        return v;

    }
}
