/*
 * Application class whose onCreate builds the process-wide services: device id, app version,
 * default HTTPS socket factory, a Volley queue, an RxBus and two SecurePreferences stores. Other
 * classes reach them through static getters or by casting the application context. The static
 * preference getters return null until onCreate has run. Analytics trackers are created lazily per
 * name and cached in one map.
 */
package com.sylenia.pharmacy.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;
import com.securepreferences.SecurePreferences;

import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class KmartControllor extends MultiDexApplication {

    public static String deviceId;

    private static Gson gson = new Gson();

    public static int count;


    public enum TrackerName {
        APP_TRACKER,

        GLOBAL_TRACKER,

        ECOMMERCE_TRACKER,

        /**
         * DEBUG  tracker.
         */
        DEBUG
    }

    /**
     * Cache of one Tracker per name; filled only by the two-argument getTracker.
     */
    protected HashMap<TrackerName, Tracker> trackers = new HashMap<>();
    private RequestQueue requestQueue;
    private RxBus rxBus;
    private static SecurePreferences pharmacyPreferences;
    private static SecurePreferences mallPreferences;

    public static SharedPreferences getMallPreferences() {
        return mallPreferences;
    }

    /**
     * Creates the tracker on the first request for a name and returns the cached one afterwards;
     * synchronized so concurrent callers share one instance. DEBUG uses the debug config, every
     * other name the app config, each with its own Tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId, Application application) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            } else if (trackerId == TrackerName.DEBUG) {
                t = analytics.newTracker(R.xml.debug_app_tracker);
            } else {
                t = analytics.newTracker(R.xml.app_tracker);
            }

            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    /**
     * Lookup only: returns null for any name the two-argument overload has not created yet.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        return trackers.get(trackerId);
    }

    public static SecurePreferences getPharmacyPreferences() {
        return pharmacyPreferences;
    }

    public boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        deviceId =Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        loadAppVersion(this);
        configureSsl();
        requestQueue = Volley.newRequestQueue(this);

        VolleyLog.DEBUG = false;
        rxBus = new RxBus();

        // Each store has its own password and file name; UiUtil reads user data from the pharmacy
        // store and the server name from the mall store.
        mallPreferences = new SecurePreferences(this, "MALL_PREFS_PASSWORD_PLACEHOLDER", "com.dordavia.malls");

        pharmacyPreferences = new SecurePreferences(this, "PHARMACY_PREFS_PASSWORD_PLACEHOLDER", "com.sylenia.pharmacy.util");

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes packed outside the main dex
        // can load.
        MultiDex.install(this);
    }

    public RxBus getRxBus() {
        return rxBus;
    }

    @SuppressLint("TrulyRandom")
    public static void configureSsl() {
        try {
            // Use the platform's default certificate and hostname verification
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key and trust managers make init use the platform defaults; any exception is
            // ignored, leaving the previous default factory in place.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }
    }

    public static Gson getGson() {
        return gson;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static String appVersion;

    public static void loadAppVersion(Context context) {
        try {
            // On failure appVersion stays null and the stack trace is printed.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
