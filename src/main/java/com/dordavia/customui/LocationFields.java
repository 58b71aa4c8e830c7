package com.dordavia.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device location, one instance for the process: startLocationUpdates listens to the enabled
 * providers, getLatitude/getLongitude give the latest fix (-1 until there is one), and the
 * geocoder turns a position into addresses or a zip code. Without the location permission no fix
 * arrives and the values stay -1.
 */
public class LocationFields implements LocationListener {

    private static LocationFields instance;

    private final Context context;
    private final LocationManager locationManager;
    private volatile double latitude = -1;
    private volatile double longitude = -1;
    private boolean listening;

    private LocationFields(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationFields getInstance(Context context) {
        if (instance == null) {
            instance = new LocationFields(context);
        }
        return instance;
    }

    /** Starts listening (callbacks on the main thread); safe to call from any thread. */
    @SuppressLint("MissingPermission")
    public synchronized void startLocationUpdates() {
        if (listening || locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                listening = true;
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
    }

    public synchronized void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        listening = false;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The addresses known at a position; empty when the geocoder has none or fails. */
    public List<Address> getAddresses(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return new ArrayList<>();
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 5);
            return addresses != null ? addresses : new ArrayList<Address>();
        } catch (IOException | IllegalArgumentException e) {
            return new ArrayList<>();
        }
    }

    /** The first postal code known at a position, or null. Blocks on the geocoder. */
    public String getZipCode(double latitude, double longitude) {
        for (Address address : getAddresses(latitude, longitude)) {
            if (address.getPostalCode() != null) {
                return address.getPostalCode();
            }
        }
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // longitude first: pollers wait for the latitude, then read both
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
