// Stand-in for the Tealium library (com.tealium.library), not served here: named instances that
// take events and views and send nothing. a and b are the short names the app calls.
package com.tealium.library;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class Tealium {
    private static final Map<String, Tealium> instances = new HashMap<String, Tealium>();

    public static synchronized Tealium createInstance(String name, Config config) {
        Tealium tealium = new Tealium();
        instances.put(name, tealium);
        return tealium;
    }

    public static synchronized Tealium getInstance(String name) {
        return instances.get(name);
    }

    /** Tracks a view. */
    public void a(String viewName, Map<String, ?> data) {
    }

    /** Tracks an event. */
    public void b(String eventName, Map<String, ?> data) {
    }

    public static class Config {
        public static Config create(Application application, String account, String profile,
                                    String environment) {
            return new Config();
        }
    }
}
