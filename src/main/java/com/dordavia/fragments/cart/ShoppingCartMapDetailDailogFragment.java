/*
 * Shows a dialog with the details of one pickup or fulfillment location and a map pin for it.
 * setMapDetailAddress must be called before the dialog is created, because onCreateDialog reads
 * the item once to fill the address, phone, timings, access, distance, image, landmark, fee and
 * pickup-message views. After the activity is created, the map fragment is looked up by id and the
 * map is requested asynchronously. onMapReady then places a pin at the item's coordinates and
 * moves the camera to it. Tapping the distance opens navigation in the Google Maps app, the close
 * text dismisses the dialog, and onDestroyView removes the map fragment from the activity's
 * fragment manager.
 */
package com.dordavia.fragments.cart;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dordavia.data_objects.Address;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;
import com.sylenia.pharmacy.R;

public class ShoppingCartMapDetailDailogFragment extends DialogFragment implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Google Maps zoom level passed to newLatLngZoom in onMapReady; larger values zoom in closer.
     */
    private final int MAP_ZOOM_LEVEL = 14;
    private View rootView;
    private View llMapDailogClose;
    /**
     * Item whose details are shown; while null, onCreateDialog fills nothing and the views keep
     * their layout defaults.
     */
    private ResponseFetchFulfillment.FulfillmentItem mapDetailAddress = null;
    private TextView tvAddressName;
    private TextView tvAddressOne;
    private TextView tvAddressTwo;
    private TextView tvAddressTitle;
    private TextView tvPickupFee;
    private TextView tvPickupTiming;
    private TextView tvLimitedAcess;
    private TextView tvPhoneNumber;
    private TextView tvDistance;
    private TextView tvLandMark;
    ImageView ivCarParked;
    private TextView textViewClose;
    private View rlPickupTimeContainer;
    private TextView tvPickUpBetween;
    private TextView tvPickDate;
    private GoogleMap mMap;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog builds its own content view, so the layout is inflated with a null parent and
        // no container is attached.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_pickup_map_info, null);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        tvAddressTitle = (TextView) rootView.findViewById(R.id.tvAddressTitle);
        tvAddressName = (TextView) rootView.findViewById(R.id.tvAddressName);
        tvLimitedAcess = (TextView) rootView.findViewById(R.id.tvLimitedAcess);
        tvAddressOne = (TextView) rootView.findViewById(R.id.tvAddressOne);
        tvAddressTwo = (TextView) rootView.findViewById(R.id.tvAddressTwo);
        textViewClose = (TextView) rootView.findViewById(R.id.textViewClose);
        llMapDailogClose = rootView.findViewById(R.id.textViewClose);
        llMapDailogClose.setOnClickListener(this);
        tvPickupTiming = (TextView) rootView.findViewById(R.id.tvPickupTiming);
        tvPickupFee = (TextView) rootView.findViewById(R.id.tvPickupFee);
        tvPhoneNumber = (TextView) rootView.findViewById(R.id.tvPhoneNumber);
        textViewClose.setOnClickListener(this);
        ivCarParked = (ImageView) rootView.findViewById(R.id.ivCarParked);
        tvDistance = (TextView) rootView.findViewById(R.id.tvDistance);
        tvDistance.setOnClickListener(this);
        tvLandMark = (TextView) rootView.findViewById(R.id.tvLandMark);
        rlPickupTimeContainer = rootView.findViewById(R.id.rlPickupTimeContainer);
        // Hidden by default and shown further down only when the item has a pickup message.
        rlPickupTimeContainer.setVisibility(View.GONE);
        tvPickUpBetween = (TextView) rootView.findViewById(R.id.tvPickUpBetween);
        tvPickDate = (TextView) rootView.findViewById(R.id.tvPickDate);
        if (mapDetailAddress != null) {
            Address mapDetailFuilfillmentAddress = mapDetailAddress.getFulfillmentAddress();
            tvAddressTitle.setText(mapDetailAddress.getFulfillmentName());
            if (mapDetailFuilfillmentAddress != null) {
                if (AppUtil.isValidString(mapDetailFuilfillmentAddress.getAddress1())) {
                    tvAddressName.setText(mapDetailFuilfillmentAddress.getAddress1());
                } else {
                    tvAddressName.setVisibility(View.GONE);
                }
                if (AppUtil.isValidString(mapDetailFuilfillmentAddress.getAddress2())) {
                    tvAddressOne.setText(mapDetailFuilfillmentAddress.getAddress2());
                } else {
                    tvAddressOne.setVisibility(View.GONE);
                }
                // Builds the city line from whichever parts are present, each followed by a space
                // and the zip prefixed with a dash; for example city "A", state "B" and zip
                // "12345" give "A B -12345". With no parts the text is empty but the view stays
                // visible.
                String address = "";
                if (AppUtil.isValidString(mapDetailFuilfillmentAddress.getCity())) {
                    address = mapDetailFuilfillmentAddress.getCity() + " ";
                }
                if (AppUtil.isValidString(mapDetailFuilfillmentAddress.getState())) {
                    address = address + mapDetailFuilfillmentAddress.getState() + " ";
                }
                if (AppUtil.isValidString(mapDetailFuilfillmentAddress.getZipCode())) {
                    address = address + "-" + mapDetailFuilfillmentAddress.getZipCode();
                }
                tvAddressTwo.setText(address);

                if (AppUtil.isValidString(mapDetailFuilfillmentAddress.getPhone1())) {
                    tvPhoneNumber.setVisibility(View.VISIBLE);
                    tvPhoneNumber.setText(mapDetailFuilfillmentAddress.getPhone1());
                } else {
                    tvPhoneNumber.setVisibility(View.GONE);
                }
            } else {
                // With no address object, the name and city lines are hidden; tvAddressOne and the
                // phone view keep their layout state.
                tvAddressName.setVisibility(View.GONE);
                tvAddressTwo.setVisibility(View.GONE);
            }

            // Joins the timings with newlines, for example ["9-5", "Sat 10-2"] becomes "9-5\nSat
            // 10-2"; the first valid entry starts the text without a leading newline.
            String currentTimingValue = "";
            if (mapDetailAddress.getPickupTimings() != null && mapDetailAddress.getPickupTimings().size() > 0) {
                for (String timingString : mapDetailAddress.getPickupTimings()) {
                    if (AppUtil.isValidString(currentTimingValue)) {
                        currentTimingValue = currentTimingValue + "\n" + timingString;
                    } else {
                        currentTimingValue = timingString;
                    }

                }
            }

            if (AppUtil.isValidString(currentTimingValue)) {
                tvPickupTiming.setText(currentTimingValue);
                tvPickupTiming.setVisibility(View.VISIBLE);
            } else {
                tvPickupTiming.setVisibility(View.GONE);
            }
            // The access flag picks the left drawable, a car when access is limited and a truck
            // otherwise, even when the text below ends up invisible.
            if (mapDetailAddress.isLimitedAccess()) {
                tvLimitedAcess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car, 0, 0, 0);
            } else {
                tvLimitedAcess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.truck, 0, 0, 0);
            }

            if (AppUtil.isValidString(mapDetailAddress.getLimitedAccessText())) {
                tvLimitedAcess.setText(mapDetailAddress.getLimitedAccessText());
            } else {
                // INVISIBLE rather than GONE keeps the view's space in the layout.
                tvLimitedAcess.setVisibility(View.INVISIBLE);
            }
            if (AppUtil.isValidString(mapDetailAddress.getDistance())) {
                tvDistance.setText(mapDetailAddress.getDistance());
                tvDistance.setVisibility(View.VISIBLE);
            } else {
                tvDistance.setVisibility(View.GONE);
            }
            if (AppUtil.isValidString(mapDetailAddress.getPickupImageUrl())) {
                // The same default color is used both while the image loads and if loading fails.
                new RelayImageLoader().load(getActivity(), mapDetailAddress.getPickupImageUrl()).placeholder(R.color.default_image).error(R.color.default_image).into(ivCarParked);
                ivCarParked.setVisibility(View.VISIBLE);
            } else {
                ivCarParked.setVisibility(View.GONE);
            }
            if (AppUtil.isValidString(mapDetailAddress.getLandMarkDisplay())) {
                tvLandMark.setText(mapDetailAddress.getLandMarkDisplay());
            } else {
                tvLandMark.setVisibility(View.GONE);
            }
            // When the item has no fee, the layout's own text for the fee is left in place.
            if (AppUtil.isValidString(mapDetailAddress.getFulfillmentFee())) {
                tvPickupFee.setText(mapDetailAddress.getFulfillmentFee());
            }
            if (AppUtil.isValidString(mapDetailAddress.getPickupMessage())) {
                tvPickUpBetween.setText(mapDetailAddress.getPickupMessage());
                rlPickupTimeContainer.setVisibility(View.VISIBLE);
            }
        }

        return dialog;
    }

    /**
     * Takes effect only if called before the dialog is created, since the views are filled once in
     * onCreateDialog.
     */
    public void setMapDetailAddress(ResponseFetchFulfillment.FulfillmentItem mapDetailAddress) {
        this.mapDetailAddress = mapDetailAddress;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Shows nothing when the manager already holds a fragment under this tag, so repeated taps
        // don't stack duplicate dialogs.
        if (manager.findFragmentByTag(tag) == null) super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewClose:
                dismiss();

                break;
            // Reads the coordinates from the item's address; does nothing when there is no address.
            case R.id.tvDistance:
                if (mapDetailAddress == null || mapDetailAddress.getFulfillmentAddress() == null) {
                    break;
                }
                double lat,
                        lng;
                lat = mapDetailAddress.getFulfillmentAddress().getLatitude();
                lng = mapDetailAddress.getFulfillmentAddress().getLongitude();
                // %f prints six decimals using the default locale, giving a URI like
                // google.navigation:q=12.345678,-98.765432.
                Uri uri = Uri.parse(String.format("google.navigation:q=%f,%f", lat, lng));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Restricting the intent to the Google Maps package keeps another app from
                // handling the navigation URI.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog's content exists, so the map fragment inflated with it can be
        // found.
        initMapFragment();
    }

    private void initMapFragment() {
        requestMapAsync();
    }

    private void requestMapAsync() {
        // Once onMapReady has stored a map, no new request is made.
        if (mMap == null) {
            // The lookup uses the activity's framework FragmentManager rather than the support
            // manager this dialog belongs to.
            ShoppingCartMapFragment mapFragment =
                    (ShoppingCartMapFragment) getActivity().getFragmentManager().findFragmentById(R.id.mapView);
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int height = (metrics.heightPixels * 9) / 10;
        final int width = metrics.widthPixels;
        // Runs on every resume, after the dialog window exists, making the dialog as wide as the
        // screen while its height follows its content.
        getDialog().getWindow().setLayout(width,
                WindowManager.LayoutParams.WRAP_CONTENT
         );
    }

    public boolean isGoogleMapsInstalled() {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that isn't installed,
            // so reaching the return means the Maps app is present.
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            try {
                // Removing the map fragment lets a later inflation of the same layout register a
                // new fragment under R.id.mapView without clashing with the old one.
                Fragment fragment = (getActivity().getFragmentManager().findFragmentById(R.id.mapView));
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(fragment);
                // commitAllowingStateLoss lets the removal go through during teardown, even after
                // the activity has saved its state.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                // Any failure while removing the fragment is only logged, so closing the dialog
                // continues.
                Log.e("ShopCartMapDetDailogFrg", e.getMessage());
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The pin and camera are set up only when the Google Maps app is installed; otherwise the
        // map is stored but left as it is.
        if (mMap != null && isGoogleMapsInstalled()) {
            if (mMap != null) {
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setAllGesturesEnabled(true);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.draggable(true);
                // Without an address the pin and camera fall back to 0,0.
                double lat = 0.0;
                double lon = 0.0;
                if (mapDetailAddress != null && mapDetailAddress.getFulfillmentAddress() != null) {
                    lat = mapDetailAddress.getFulfillmentAddress().getLatitude();
                    lon = mapDetailAddress.getFulfillmentAddress().getLongitude();
                }
                markerOptions.position(new LatLng(lat, lon));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                mMap.addMarker(markerOptions);
                // The camera animates to the same point as the pin at MAP_ZOOM_LEVEL.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), MAP_ZOOM_LEVEL);
                mMap.animateCamera(cameraUpdate);
            }
        }
    }
}
