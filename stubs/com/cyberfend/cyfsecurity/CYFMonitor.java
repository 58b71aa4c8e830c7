// Stand-in for the Cyberfend monitor (com.cyberfend.cyfsecurity), not served here: collects
// nothing. The static members carry the short names the app calls.
package com.cyberfend.cyfsecurity;

import android.app.Activity;

public class CYFMonitor {

    /** Initialises with the API key. */
    public static void a(String apiKey) {
    }

    /** An activity resumed. */
    public static void a(Activity activity) {
    }

    /** The current activity paused. */
    public static void a() {
    }

    /** The collected sensor data: none here. */
    public static String b() {
        return "";
    }
}
