/*
 * Shows the pickup store on an embedded map. onActivityCreated gives the saved state to the
 * MapView and requests the map asynchronously. When the map is ready it is kept in googleMap, and
 * a background task geocodes the store's full address; back on the main thread, the task replaces
 * any marker with one titled with the store name and animates the camera to it. Each lifecycle
 * callback is passed on to the MapView, which needs them to draw and release the map.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.response.StoreInfo;
import com.sylenia.pharmacy.util.LocalManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SelectedPharmacyLocFragment extends BaseFragment {

  private MarkerOptions markerOptions;
  private GoogleMap googleMap;
  /**
   * The zoom level the camera uses when it centres on the geocoded store.
   */
  private float zoomLevel = 10.0f;

  private MapView mapView;
  private View rootView;

  StoreInfo storeInfo;

  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_selectpharmaloc, container, false);
    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initMap(savedInstanceState);
  }

  /**
   * Called from onActivityCreated, so rootView already holds the inflated layout. storeInfo is
   * read here, before the map is requested, so it is set by the time the geocoding task reads it.
   */
  private void initMap(Bundle savedInstanceState) {
    mapView = (MapView) rootView.findViewById(R.id.mapView);
    // The MapView must receive onCreate before getMapAsync and before the later lifecycle calls
    // passed on below.
    mapView.onCreate(savedInstanceState);
    storeInfo = LocalManager.getInstance().getPickupStore();
    mapView.getMapAsync(new OnMapReadyCallback() {
      @Override public void onMapReady(GoogleMap googleMap) {
        SelectedPharmacyLocFragment.this.googleMap = googleMap;
        // Geocoding starts only once the map exists, so showMarker normally finds googleMap set.
        // The empty String array is not used for the address; geocodeStoreAddress reads storeInfo
        // instead.
        new GeoCoderTask().execute(new String[0]);
        if (ActivityCompat.checkSelfPermission(getActivity(),
            android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(getActivity(),
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED) {
          Log.d("77777", "99999");
          return;
        }
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override public void onStop() {
    super.onStop();
    mapView.onStop();
  }

  @Override public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  /**
   * Raw AsyncTask: doInBackground runs the blocking Geocoder lookup off the main thread, and
   * onPostExecute runs on the main thread, where the map may be changed. With raw types, the
   * parameters and the result pass as Object and are cast back.
   */
  class GeoCoderTask extends AsyncTask {

    @Override protected Object doInBackground(Object[] params) {

      // The cast holds because execute was given a String array, which arrives here as the params
      // array itself.
      Address address = geocodeStoreAddress((String[]) params);

      return address;
    }

    @Override protected void onPostExecute(Object o) {

      Address address = (Address) o;
      showMarker(address);
    }

    /**
     * Asks for at most two matches for the store's full address in the US locale and uses only the
     * first. It returns null when the list is null or empty or when the lookup throws IOException,
     * for example when the geocoding service cannot be reached.
     */
    protected Address geocodeStoreAddress(String... locationNames) {
      Geocoder geocoder = new Geocoder(getActivity(), Locale.US);
      try {
        List<Address> addressList;

        addressList = geocoder.getFromLocationName(storeInfo.getFullAddress(), 2);

        if (addressList != null && addressList.size() > 0) {
          return addressList.get(0);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * Does nothing if geocoding found no address or the map is not ready. clear() removes any
     * earlier markers, so the map holds one marker after each run.
     */
    protected void showMarker(Address address) {
      if (address == null || googleMap == null)
        return;

      // The latitude and longitude are boxed here and unboxed again when they are passed to
      // LatLng.
      Double lng = address.getLongitude();
      Double lat = address.getLatitude();

      LatLng latlng = new LatLng(lat, lng);

      markerOptions = new MarkerOptions().
          position(latlng).title(storeInfo.getStoreName())
          .snippet(storeInfo.getStoreName());

      googleMap.clear();
      googleMap.addMarker(markerOptions);

      CameraPosition cameraPosition =
          new CameraPosition.Builder().target(latlng).zoom(zoomLevel).build();
      SelectedPharmacyLocFragment.this.googleMap.animateCamera(
          CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
  }
}
