// Stand-in for Crashlytics (com.crashlytics.android), not served here: a no-op crash reporter.
// The static members carry the short names the app calls (a, b, c, d: log, user identifier,
// exception text, extra info); nothing leaves the device.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void a(String message) {
    }

    public static void b(String identifier) {
    }

    public static void c(String message) {
    }

    public static void d(String message) {
    }
}
