/*
 * Shows pickup locations either as a scrollable list or as markers on a Google map, and lets the
 * user choose one by tapping a marker's info window. The caller passes grouped spots to
 * loadPickupSpots before the view is created. Those groups go to the list adapter and are also
 * flattened into pickupSpots for the map. When the map fragment hosted by the activity reports
 * ready, each spot becomes a marker whose snippet is a JSON copy of its details. The info window
 * adapter and the click handler both decode that same snippet. A valid tap stores the fulfillment
 * id on the activity's SelectFulfillment and goes back.
 */
package com.dordavia.fragments.cart.CartNew;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dordavia.data_objects.Address;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.fragments.cart.ResponseFetchFulfillment;
import com.dordavia.fragments.cart.ShoppingCartMapFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.permission.PermissionEnum;
import com.dordavia.permission.PermissionManager;
import com.dordavia.permission.PermissionUtils;
import com.dordavia.util.AppUtil;
import com.sylenia.pharmacy.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentPickUpLocations extends BaseFragment implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
    /**
     * List of spots; onSlideComplete and showListView swap it with llMap so only one of the two is
     * visible at a time.
     */
    private RecyclerView recyclerViewMapList = null;
    private View llMap;
    /**
     * Stays null until onMapReady runs; requestMapAsync uses that null to decide whether to ask
     * for the map.
     */
    GoogleMap mMap;
    /**
     * Camera target computed by addMarkers and used by onMapReady; it stays null if no spot has
     * coordinates.
     */
    private LatLng currpos;
    /**
     * Flat list of every spot across all groups, read only by addMarkers.
     */
    private ArrayList<ResponseFetchFulfillment.FulfillmentItem> pickupSpots = new ArrayList<ResponseFetchFulfillment.FulfillmentItem>();
    /**
     * Grouped spots handed unchanged to the list adapter; LinkedHashMap keeps the groups in
     * insertion order.
     */
    private LinkedHashMap<String, List<ResponseFetchFulfillment.FulfillmentItem>> pickupSpotMap;
    /**
     * Id of the currently chosen fulfillment, compared case-insensitively against each spot's id
     * to pick the camera target, open its info window and mark it selected.
     */
    private String selectFulfillmentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Select Pick Up Location");

        View view = inflater.inflate(R.layout.pick_up_locations_items, container, false);
        recyclerViewMapList = (RecyclerView) view.findViewById(R.id.rv_list_map);
        recyclerViewMapList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        llMap = view.findViewById(R.id.map_view_collapse);
        // The map container starts hidden, so the list is what the user sees first until
        // onSlideComplete.
        llMap.setVisibility(View.INVISIBLE);
        // Needs the host activity's layout to contain the map fragment with id googlemap, because
        // requestMapAsync casts it directly.
        requestMapAsync();
        // The adapter receives whatever loadPickupSpots stored; if that was not called before this
        // point, both arguments are null.
        recyclerViewMapList.setAdapter(new AdapterPickupLocations(pickupSpotMap,selectFulfillmentId));
        return view;
    }

    /**
     * Must be called before onCreateView so the adapter and the markers have data. Each call
     * appends to pickupSpots without clearing it. For example, groups {g1:[A,B], g2:[C]} yield
     * [A,B,C]. A null or empty map leaves the list as it was.
     */
    public void loadPickupSpots(LinkedHashMap<String, List<ResponseFetchFulfillment.FulfillmentItem>> pickupSpotMap, String selectFulfillmentId) {
        this.pickupSpotMap = pickupSpotMap;
        this.selectFulfillmentId = selectFulfillmentId;
        if (pickupSpotMap != null && pickupSpotMap.size() > 0) {
            for (String record : pickupSpotMap.keySet()) {
                pickupSpots.addAll(pickupSpotMap.get(record));
            }
        }
    }

    @Override
    public void onResume() {
        // The casts here and below require the host activity to be a NoDrawerActivity; the list
        // view starts with the pickup button shown.
        super.onResume();
        ((NoDrawerActivity) getActivity()).showTitle("Select Pickup location");
        ((NoDrawerActivity) getActivity()).hideCartButton();
        ((NoDrawerActivity) getActivity()).showPickUpButton();
    }

    @Override
    public void onDestroyView() {
        // Hides both pickup buttons so they do not remain on the activity after this screen is
        // gone.
        super.onDestroyView();
        ((NoDrawerActivity) getActivity()).hidePickUpButton();
        ((NoDrawerActivity) getActivity()).hidePickUpAltButton();
        if(getActivity() != null) {
            try {
                // The map fragment belongs to the activity's fragment manager, not to this
                // fragment, so it is removed here explicitly when the view is torn down.
                Fragment fr = getActivity().getFragmentManager().findFragmentById(R.id.googlemap);
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(fr);
                // commitAllowingStateLoss lets the removal go ahead even after the activity has
                // saved its state. Any exception from the lookup or the transaction is swallowed
                // so teardown continues.
                ft.commitAllowingStateLoss();
            } catch (Exception e){
            }
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Switches to map mode: the list is hidden, the map is shown, and the alternate pickup button
     * replaces the normal one.
     */
    public void onSlideComplete() {
        recyclerViewMapList.setVisibility(View.GONE);
        llMap.setVisibility(View.VISIBLE);
        ((NoDrawerActivity) getActivity()).showPickUpAltButton();
        ((NoDrawerActivity) getActivity()).hidePickUpButton();
    }

    /**
     * Reverse of onSlideComplete. Here the map uses GONE rather than INVISIBLE, so it no longer
     * takes up layout space.
     */
    public void showListView() {
        ((NoDrawerActivity) getActivity()).showPickUpButton();
        ((NoDrawerActivity) getActivity()).hidePickUpAltButton();
        recyclerViewMapList.setVisibility(View.VISIBLE);
        llMap.setVisibility(View.GONE);
    }

    /*Info window for marker*/
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * A single view, inflated once, is refilled for every marker; each field must therefore be
         * reset on every call, or it would keep the previous marker's values.
         */
        View view;

        CustomInfoWindowAdapter() {
            view = LayoutInflater.from(getActivity()).
                    inflate(R.layout.custom_info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            fillInfoWindow(marker, view);
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            fillInfoWindow(marker, view);
            return view;
        }

        /**
         * Rebuilds the window from the marker. The title is the spot name, and the snippet is the
         * JSON written by buildMarkerSnippet, decoded back into FulfillmentDetails.
         */
        private void fillInfoWindow(Marker marker, View view) {
            TextView locName = (TextView) view.findViewById(R.id.location_name_title);
            TextView tv_address1 = (TextView) view.findViewById(R.id.add1);
            TextView tv_address2 = (TextView) view.findViewById(R.id.add2);
            TextView limitedAccess = (TextView) view.findViewById(R.id.limited_access_facilty);
            ImageView fulFillSelect = (ImageView) view.findViewById(R.id.ful_fillment_select);
            TextView txt_delivery_fee = (TextView) view.findViewById(R.id.delivery_fee_txt_details);
            TextView tv_distance = (TextView) view.findViewById(R.id.text_distance);

            locName.setText(marker.getTitle());
            String json = marker.getSnippet();
            final Gson gsonCart = new Gson();
            FulfillmentDetails fullfillSelobj = gsonCart.fromJson(json, FulfillmentDetails.class);
            tv_address1.setText(fullfillSelobj.getAddressOne());
            tv_address2.setText(fullfillSelobj.getAddressTwo());

            // An empty fee clears the text rather than leaving it unchanged, because the view is
            // reused across markers.
            if (AppUtil.isValidString(fullfillSelobj.getFee())) {
                txt_delivery_fee.setText(fullfillSelobj.getFee());
            } else {
                txt_delivery_fee.setText("");
            }
            limitedAccess.setText(fullfillSelobj.getLimitedAccess());

            // The tick shows only for the spot whose id matched selectFulfillmentId when the
            // snippet was built.
            if(fullfillSelobj.isSelected) {
                fulFillSelect.setVisibility(View.VISIBLE);
            } else {
                fulFillSelect.setVisibility(View.INVISIBLE);
            }
            // When there is no distance the row is hidden with GONE, so it takes no space.
            if(AppUtil.isValidString(fullfillSelobj.getDistance())) {
                tv_distance.setText(fullfillSelobj.getDistance());
                tv_distance.setVisibility(View.VISIBLE);
            } else {
                tv_distance.setVisibility(View.GONE);
            }
            // Limited-access spots get a warning icon; all others get a green tick beside the
            // limited-access text.
            if(fullfillSelobj.isLimitedAccess()) {
                limitedAccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.limited_access_icon, 0, 0, 0);
            } else{
                limitedAccess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_green_icon, 0, 0, 0);
            }

            // Spots that are not alcohol-enabled are drawn in light grey; onInfoWindowClick
            // ignores taps on these same spots.
            if(!fullfillSelobj.isAlcoholEnabled()) {
                locName.setTextColor(getResources().getColor(R.color.lightgrey));
                tv_address1.setTextColor(getResources().getColor(R.color.lightgrey));
                tv_address2.setTextColor(getResources().getColor(R.color.lightgrey));
                tv_distance.setTextColor(getResources().getColor(R.color.lightgrey));
                txt_delivery_fee.setTextColor(getResources().getColor(R.color.lightgrey));
                limitedAccess.setTextColor(getResources().getColor(R.color.lightgrey));
                txt_delivery_fee.setTextColor(getResources().getColor(R.color.lightgrey));
            } else {
                locName.setTextColor(getResources().getColor(R.color.black));
                tv_address1.setTextColor(getResources().getColor(R.color.ic_grey));
                tv_address2.setTextColor(getResources().getColor(R.color.ic_grey));
                tv_distance.setTextColor(getResources().getColor(R.color.cart_grey));
                txt_delivery_fee.setTextColor(getResources().getColor(R.color.cart_grey));
                limitedAccess.setTextColor(getResources().getColor(R.color.cart_grey));
                txt_delivery_fee.setTextColor(getResources().getColor(com.sylenia.pharmacy.R.color.orange_primary));
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        final Gson gsonCart = new Gson();
        String json = marker.getSnippet();
        // Decodes the same snippet JSON that fillInfoWindow reads.
        FulfillmentDetails fullfillSelobj = gsonCart.fromJson(json, FulfillmentDetails.class);
        // Only alcohol-enabled spots can be chosen; a tap on any other spot does nothing and the
        // screen stays open.
        if(fullfillSelobj.isAlcoholEnabled()) {
            ((NoDrawerActivity) getActivity()).getSelectedFulfillment().setSelectFulfillmentId(fullfillSelobj.getId());
            // Leaves this screen once the choice has been written to the activity's shared
            // SelectFulfillment.
            AddFragments.goBack(getActivity());
        }
    }

    /**
     * Requests the map from the activity-level ShoppingCartMapFragment; the result arrives in
     * onMapReady. Once mMap is set, no further request is made.
     */
    private void requestMapAsync() {

        //Calling Map
        if (mMap == null) {
            ((ShoppingCartMapFragment) getActivity()
                    .getFragmentManager().findFragmentById(R.id.googlemap)).getMapAsync(this);
        }

    }

    /**
     * Identifies this fragment's location permission request to PermissionManager.
     */
    private static final int REQUEST_CODE = 103;

    /**
     * Returns true only if the package manager finds the Google Maps app; NameNotFoundException
     * means it is absent.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Runs from onMapReady, so mMap is non-null. Spots without an address, latitude or longitude
     * get no marker and never affect the camera.
     */
    private void addMarkers() {
        if (pickupSpots != null && pickupSpots.size() > 0) {
            Iterator<ResponseFetchFulfillment.FulfillmentItem> it = pickupSpots.iterator();
            while (it.hasNext()) {
                ResponseFetchFulfillment.FulfillmentItem pickupItem = it.next();
                if(pickupItem.getFulfillmentAddress() != null && pickupItem.getFulfillmentAddress().getLatitude() != null && pickupItem.getFulfillmentAddress().getLongitude() != null) {

                    // With a selected id, currpos becomes the first matching spot and is not
                    // changed afterwards. Without one, currpos is overwritten on every spot, so it
                    // ends on the last spot with coordinates. For example, for spots [A,B,C] with
                    // no selection the camera targets C; with a selection "b" and spot B's id "B",
                    // it targets B.
                    if(AppUtil.isValidString(selectFulfillmentId)) {
                        if(currpos == null && selectFulfillmentId.equalsIgnoreCase(pickupItem.getFulfillmentId())) {
                            currpos = new LatLng(pickupItem.getFulfillmentAddress().getLatitude(), pickupItem.getFulfillmentAddress().getLongitude());
                        }
                    } else {
                        currpos = new LatLng(pickupItem.getFulfillmentAddress().getLatitude(), pickupItem.getFulfillmentAddress().getLongitude());
                    }

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(pickupItem.getFulfillmentAddress().getLatitude(), pickupItem.getFulfillmentAddress().getLongitude()))
                            .title(pickupItem.getFulfillmentName())
                            .snippet(buildMarkerSnippet(pickupItem))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.store_pin_icon));
                    // Opening the info window for the selected spot relies on the custom adapter,
                    // which onMapReady sets before calling this method.
                    if(AppUtil.isValidString(selectFulfillmentId) && selectFulfillmentId.equalsIgnoreCase(pickupItem.getFulfillmentId())) {
                        mMap.addMarker(markerOptions).showInfoWindow();
                    } else {
                        mMap.addMarker(markerOptions);
                    }
                }
            }
        }
    }

    /**
     * Packs one spot's display data into JSON for the marker snippet. addMarkers calls it only
     * after checking that the address is non-null.
     */
    private String buildMarkerSnippet(ResponseFetchFulfillment.FulfillmentItem pickupItem) {
        Address address = pickupItem.getFulfillmentAddress();
        String cityState = "";
        if(address != null) {

            // For city C, state S and zip Z the result is "C, S  - Z", with two spaces because the
            // state part ends in a space. With the city missing it starts with ", S ".
            if (AppUtil.isValidString(address.getCity())) {
                cityState += address.getCity();
            }

            if (AppUtil.isValidString(address.getState())) {
                cityState += ", " + address.getState() + " ";
            }

            if (AppUtil.isValidString(address.getZipCode())) {
                cityState += " - " + address.getZipCode();
            }
        }

        FulfillmentDetails details            = new FulfillmentDetails();
        details.setDistance(pickupItem.getDistance());
        String addOne = "";
        // Address1 A1 and address2 A2 give "A1, A2"; with only address2 the result is ", A2".
        if(AppUtil.isValidString(address.getAddress1())) {
            addOne += address.getAddress1();
        }
        if(AppUtil.isValidString(address.getAddress2())) {
            addOne += ", " + address.getAddress2();
        }
        details.setAddressOne(addOne);
        details.setAddressTwo(cityState);
        details.setFee(pickupItem.getFulfillmentFee());
        // The two setLimitedAccess overloads fill separate fields: the text shown in the window
        // and the flag that picks its icon.
        details.setLimitedAccess(pickupItem.getLimitedAccessText());
        details.setLimitedAccess(pickupItem.isLimitedAccess());
        details.setId(pickupItem.getFulfillmentId());
        details.setAlcoholEnabled(pickupItem.isAlcoholEnabled());
        // isSelected stays at its default of false unless this spot's id matches the chosen one,
        // ignoring case.
        if(AppUtil.isValidString(selectFulfillmentId) && selectFulfillmentId.equalsIgnoreCase(pickupItem.getFulfillmentId())) {
            details.setSelected(true);
        }

        // The marker snippet holds this JSON string, which fillInfoWindow and onInfoWindowClick
        // decode back into FulfillmentDetails.
        return new Gson().toJson(details);
    }



    /* Info window of marker */
    class FulfillmentDetails {
        /**
         * Gson reads and writes these fields by their names, so renaming one changes the snippet's
         * JSON keys on both sides at once.
         */
        String addressOne;
        String addressTwo;
        String fee;
        String distance;
        String limitedAccess;
        String id;
        boolean isAlcoholEnabled;
        boolean isSelected = false;

        /**
         * Defaults to true, but buildMarkerSnippet always overwrites it with the spot's own flag.
         */
        boolean isLimitedAccess = true;

        public boolean isLimitedAccess() {
            return isLimitedAccess;
        }

        public void setLimitedAccess(boolean limitedAccess) {
            isLimitedAccess = limitedAccess;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLimitedAccess() {
            return limitedAccess;
        }

        public void setLimitedAccess(String limitedAccess) {
            this.limitedAccess = limitedAccess;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getAddressOne() {
            return addressOne;
        }

        public void setAddressOne(String addressOne) {
            this.addressOne = addressOne;
        }

        public String getAddressTwo() {
            return addressTwo;
        }

        public void setAddressTwo(String addressTwo) {
            this.addressTwo = addressTwo;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public boolean isAlcoholEnabled() {
            return isAlcoholEnabled;
        }

        public void setAlcoholEnabled(boolean alcoholEnabled) {
            isAlcoholEnabled = alcoholEnabled;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every step below depends on this map; everything except the zoom and gesture settings
        // runs only when the Google Maps app is installed.
        mMap = googleMap;

        if (mMap != null) {
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setAllGesturesEnabled(true);

            if (isGoogleMapsInstalled()) {
                if (mMap != null) {

                    // The adapter is set before addMarkers, because addMarkers may call
                    // showInfoWindow on the selected spot.
                    mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
                    addMarkers();

                    // Asks for fine and coarse location. If granted, the my-location layer is
                    // turned on. If denied, a dialog pointing to settings is shown. If asked
                    // again, a rationale dialog is shown first.
                    PermissionManager.builder()
                            .requestCode(REQUEST_CODE)
                            .permissions(PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_COARSE_LOCATION)
                            .askAgain(true)
                            .askAgainCallback(response -> PermissionUtils.showRationaleDialog(response, getString(R.string.location_permission_dialog_title), getString(R.string.location_setting_dialog_msg), getActivity()))
                            .smartCallback((granted, denied) -> {
                                if (granted) {
                                    mMap.setMyLocationEnabled(true);
                                }
                                if (denied) {
                                    PermissionUtils.showSettingsDialog(getString(R.string.location_permission_dialog_title), getString(R.string.location_setting_dialog_msg), getActivity());
                                }
                            })
                            .ask(this);
                    mMap.setOnInfoWindowClickListener(this);

                    // The camera move must come after addMarkers, which computes currpos. It zooms
                    // to level 10; with no currpos the camera is left where it was.
                    if(mMap != null) {
                        if(currpos != null) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currpos, 10));
                        }
                    }
                }
            }
        }
    }
}
