// Stand-in for the AppsFlyer SDK (com.appsflyer), not served here: a no-op attribution tracker.
// The static members carry the short names the app calls; nothing leaves the device.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    /** Starts tracking for the application context. */
    public static void a(Context context) {
    }

    /** Reports an in-app event with its values. */
    public static void a(Context context, String eventName, Map<String, Object> eventValues) {
    }

    /** Reports an in-app event with one value. */
    public static void a(Context context, String eventName, String eventValue) {
    }

    /** Sets the developer key. */
    public static void b(String devKey) {
    }

    /** Sets the currency code. */
    public static void c(String currencyCode) {
    }
}
