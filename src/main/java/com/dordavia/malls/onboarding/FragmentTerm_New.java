/*
 * Runs the onboarding terms screen and the location report that follows acceptance. The terms
 * markup is fetched, recolored and shown in a WebView. The accept button saves the acceptance
 * flags and then asks for location permission. Location collection then starts from two streams,
 * the last known fix and a short burst of fresh updates, with a 6.5 s fallback timer. The first
 * fix, or else the timer, triggers a single member-location post. Whatever the post returns, the
 * activity is finished and the user goes to login or to the main tabs depending on the stored user
 * id.
 */
package com.dordavia.malls.onboarding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.gson.Gson;
import com.dordavia.customui.LocationFields;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.request.RequestMemberLocation;
import com.dordavia.data_objects.response.ResponseMemberLocation;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.Constants;
import com.dordavia.network.DataFetcher;
import com.dordavia.network.HelperVolley;
import com.dordavia.permission.AskAgainCallback;
import com.dordavia.permission.PermissionEnum;
import com.dordavia.permission.PermissionManager;
import com.dordavia.permission.PermissionUtils;
import com.dordavia.permission.SmartCallback;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;
import pl.charmas.android.reactivelocation2.ReactiveLocationProviderConfiguration;

public class FragmentTerm_New extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private WebView webView;

    /**
     * Supplies the zip code lookup for a received coordinate.
     */
    private LocationFields locationFields;
    private ReactiveLocationProvider locationProvider;
    /**
     * One-shot last known location, delivered on the main thread.
     */
    private Observable<Location> lastLocation;
    /**
     * Fresh fixes requested after the settings check, also delivered on the main thread.
     */
    private Observable<Location> locationUpdates;
    /**
     * Held so onStop, a repeated onSlideComplete and sendLocation can cancel the subscriptions.
     */
    private Disposable lastLocationDisposable;
    private Disposable locationUpdatesDisposable;




    /**
     * Set false when the user declines the rationale dialog; the next accept tap then skips the
     * permission request and starts location collection directly.
     */
    private boolean useLocationPermission = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("On Boarding T&C");
        rootView = inflater.inflate(R.layout.fragment_terms_screen, container, false);
        setupWebView();
        fetchTerms();
        return rootView;
    }


    /**
     * Null-safe and idempotent: a null or already disposed handle is left alone, so it can be
     * called any number of times.
     */
    public void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    @Override
    public void onStop() {
        super.onStop();
        disposeQuietly(locationUpdatesDisposable);
        disposeQuietly(lastLocationDisposable);
    }

    /**
     * Permission is not checked here; lint's missing-permission warning is suppressed and any
     * stream error is only logged.
     */
    @SuppressLint("MissingPermission")
    final void onSlideComplete() {

        locationFields = LocationFields.getInstance(getActivity());

        // Cancels streams from an earlier call so a second accept tap does not leave two pairs
        // running.
        disposeQuietly(locationUpdatesDisposable);
        disposeQuietly(lastLocationDisposable);

        locationProvider = new ReactiveLocationProvider(getContext().getApplicationContext(), ReactiveLocationProviderConfiguration.builder().setRetryOnConnectionSuspended(true).build());

        lastLocation = locationProvider.getLastKnownLocation().observeOn(AndroidSchedulers.mainThread());

        // Balanced accuracy, at most 5 fixes, expiring 6 s after the request, with interval 0 so
        // fixes come as soon as they are available.
        final LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setNumUpdates(5)
                .setExpirationDuration(TimeUnit.SECONDS.toMillis(6))
                .setInterval(0);

        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();


        locationUpdates = locationProvider.checkLocationSettings(locationSettingsRequest)
                .flatMap(new Function<LocationSettingsResult, Observable<Location>>() {
                    @Override
                    public Observable<Location> apply(LocationSettingsResult locationSettingsResult) {
                        return locationProvider.getUpdatedLocation(locationRequest);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        lastLocationDisposable = lastLocation.subscribe(new Consumer<Location>() {
            @Override
            public void accept(Location location) throws Exception {
                // Null covers a device with no cached fix; the fresh updates and the timer still
                // apply.
                if (location != null) {
                    onLocationReceived(location);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("lastKnownLocation", "error");
            }
        });

        locationUpdatesDisposable = locationUpdates.subscribe(new Consumer<Location>() {
            @Override
            public void accept(Location location) throws Exception {
                if (location != null) {
                    onLocationReceived(location);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("locationUpdates", "error");
            }
        });

        UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "loadUserLocation");

        // Removes a timer left from an earlier call before posting a new one, so only the latest
        // is pending.
        if (timeoutRunnable != null)
            handler.removeCallbacks(timeoutRunnable);

        // Sends without a location if none arrives in time
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                sendLocation(false, -1, -1, "");
            }
        };
        // 6500 ms is 500 ms past the 6 s request expiration, so fresh fixes get their full window
        // before the fallback fires.
        handler.postDelayed(timeoutRunnable, 6500L);
    }

    /**
     * Set by the first accepted fix and never reset, so later fixes from either stream are ignored
     * and this path sends at most one report per fragment.
     */
    boolean locationSent = false;

    /**
     * Both streams deliver on the main thread, so the check-then-set on locationSent needs no
     * locking; the zip lookup also runs here and its duration is logged.
     */
    private void onLocationReceived(Location location) {
        if (locationSent)
            return;

        locationSent = true;
        Log.e("location", "lat" + location.getLatitude() + " long" + location.getLongitude());

        long startTimeMillis = System.currentTimeMillis();

        String zipCode = locationFields.getZipCode(location.getLatitude(), location.getLongitude());

        Log.e("zipCode", "zipCode=" + zipCode + " time taken " + (System.currentTimeMillis() - startTimeMillis));

        sendLocation(true, location.getLatitude(), location.getLongitude(), zipCode);
    }


    /**
     * The no-argument constructor binds to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();
    Runnable timeoutRunnable = null;

    /**
     * Common end of both paths: it cancels the timer and both streams first, so no later fix or
     * timeout can send a second report, then posts the location as JSON. Example: the timeout
     * sends latitude "-1.0", longitude "-1.0", locationShared false and an empty zip code.
     */
    private void sendLocation(boolean locationShared, double lat, double lng, String zipCode) {
        if (timeoutRunnable != null)
            handler.removeCallbacks(timeoutRunnable);

        disposeQuietly(locationUpdatesDisposable);
        disposeQuietly(lastLocationDisposable);

        UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "sendLocation : " + locationShared);
        RequestMemberLocation requestMemberLocation = new RequestMemberLocation(String.valueOf(lat), String.valueOf(lng),
                locationShared, null, zipCode);
        String requestBodyLocation = new Gson().toJson(requestMemberLocation);

        DataFetcher.captureMemberLocation(getActivity(), requestBodyLocation, memberLocationListener, errorListener, ResponseMemberLocation.class);
    }

    /**
     * Either outcome of the location post moves on to the next screen; only a successful response
     * also updates preferences.
     */
    Response.Listener<ResponseMemberLocation> memberLocationListener = new Response.Listener<ResponseMemberLocation>() {
        @Override
        public void onResponse(ResponseMemberLocation response) {
            handleMemberLocation(response);
        }

        public void handleMemberLocation(ResponseMemberLocation res) {
            UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener : " + res.toString());
            // Only response code "0" counts as success; anything else skips storing and only logs.
            if (res != null && res.getResponseCode() != null && res.getResponseCode().equals("0")) {
                AppPrefs.getInstance(getActivity()).setLocationCaptured(res.locationShared);
                AppPrefs.getInstance(getActivity()).setRelayScreenPreferred(res.relayAvailable);
                UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: msg = " + res.getMessage());
                UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: uid = " + res.getUid());
                if (!TextUtils.isEmpty(res.getMessage())) {
                    UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: msg = " + res.getMessage());
                }
                // An empty uid leaves any previously saved value untouched.
                if (!TextUtils.isEmpty(res.getUid())) {
                    String uid = res.getUid();
                    UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener: uid = " + uid);
                    AppPrefs pref = AppPrefs.getInstance(getActivity());
                    pref.setUserLocationUid(uid);
                    UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "saved uid from prefs : uid =" + pref.getUserLocationUid());

                    // Reads the uid back through an instance built from the application context,
                    // so both reads appear in the debug log.
                    AppPrefs appContextPrefs = AppPrefs.getInstance(getActivity().getApplicationContext());
                    UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "saved uid from prefs : uid =" + appContextPrefs.getUserLocationUid());
                }

            } else {
                UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "requestMemberLocationListener : null");
            }

            // Ends the progress dialog shown when permission was granted, then leaves onboarding.
            UiUtil.dismissProgress();
            navigateNext();
        }
    };
    /**
     * Network failures skip the preference updates and go straight on to the next screen.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            UiUtil.logDebug(FragmentTerm_New.class.getSimpleName(), "send location: n/w error has occurred");
            navigateNext();
        }
    };

    /**
     * An invalid stored user id leads to login with the guest option flagged, otherwise to the tab
     * screen; both carry the same extra and the onboarding activity is finished.
     */
    private void navigateNext() {
        getActivity().finish();
        String uid = LocalManager.getInstance().getUserID();
        if (!AppUtil.isValidString(uid)) {
            Intent intent = new Intent(getActivity(), LoginActivity_New.class);
            intent.putExtra("SHOW_CONTINUE_AS_GUEST", true);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), TabPagerSetupActivity.class);
            intent.putExtra("SHOW_CONTINUE_AS_GUEST", true);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * JavaScript is enabled so the javascript: URL in injectStyle can run, and the page-finished
     * hook restyles every load over the transparent background.
     */
    private void setupWebView() {
        webView = (WebView) rootView.findViewById(R.id.web_view);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // Minimal placeholder document shown until the fetched terms replace it.
        webView.loadData("<html><head><style> src: url('file:///android_asset/style.css')</style></head></html>", "text/html", "utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for the placeholder and again for the fetched terms.
                injectStyle();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }
        });
        rootView.findViewById(R.id.button_accept_continue).setOnClickListener(this);

    }

    /**
     * Injects the bundled stylesheet into the loaded page
     */
    private void injectStyle() {
        try {
            InputStream inputStream = getActivity().getAssets().open("style.css");

            // The buffer is sized from the stream's available byte count and filled with a single
            // read.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            // NO_WRAP keeps the encoded text free of line breaks so it stays inside the
            // single-quoted script literal.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName(\"body\")[0];" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            // Read failures, including a null activity, are printed and the page stays unstyled.
            e.printStackTrace();
        }

    }


    /***
     * Get the API response
     */
    private void fetchTerms() {
        // This progress dialog stays up until applyStyle hands the fetched terms to the WebView.
        UiUtil.showProgress(getActivity(), "", "Loading please wait...");
        StringRequest appRequest = new StringRequest(Request.Method.GET, Constants.ftcTermsUrl, createResponseListener(), HelperVolley.createErrorListener(getActivity()));
        ((RelayApplication) getActivity().getApplicationContext()).getRequestQueue().add(appRequest);
    }

    /**
     * Handling the response
     */
    private Response.Listener<String> createResponseListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                applyStyle(response);
            }

            public void applyStyle(String data) {
                // Literal match, since the pattern has no regex metacharacters; dark text becomes
                // #c2c2c2.
                data = data.replaceAll("color:#333232", "color:#c2c2c2");
                data = data.replace("color:#000", "color:#c2c2c2");
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                // Dismissed once the markup is handed over, before the WebView finishes rendering
                // it.
                UiUtil.dismissProgress();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_accept_continue) {
            // The flags are saved before the permission request, so they persist whatever the user
            // answers; the splash screen reads terms acceptance to skip onboarding on later
            // launches.
            AppUtil.setTermsAccepted(getActivity());
            AppUtil.setIntroVideoShown(getActivity());
            AppUtil.setFtcAccepted(getActivity());
            if (useLocationPermission)
                requestLocationPermission();
            else
                onSlideComplete();
        }
    }

    /**
     * Fine and coarse location are asked for together. Granting shows progress and starts
     * collection, and a hard denial opens the settings dialog. If neither flag is set, the screen
     * stays as it is until the next tap.
     */
    private void requestLocationPermission() {
        PermissionManager.builder().key(103).permissions(PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_COARSE_LOCATION).askAgain(true).askAgainCallback(new AskAgainCallback() {
            @Override
            public void onAskAgain(UserResponse response) {
                PermissionUtils.showRationaleDialog(new PermissionUtils.ActionClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {
                        // Takes effect on the next accept tap, which then calls onSlideComplete
                        // without asking.
                        useLocationPermission = false;
                    }
                }, response, getString(R.string.permission_location_title), getString(R.string.permission_location_message), getActivity());
            }
        }).callback(new SmartCallback() {
            @Override
            public void onResult(boolean hasPermission, boolean wasHardDenied) {
                if (hasPermission) {
                    UiUtil.showProgress(getActivity(), "", "Loading please wait...");
                    onSlideComplete();
                }
                if (wasHardDenied) {
                    PermissionUtils.showSettingsDialog(getString(R.string.permission_location_title), getString(R.string.permission_location_message), getActivity());
                }
            }
        }).ask(this);
    }
}
