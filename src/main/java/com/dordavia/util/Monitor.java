/*
 * Hooks a callback into the application's activity lifecycle so that CYFMonitor.a receives each
 * resumed activity and CYFMonitor.a() is called on each pause. It also exposes CYFMonitor.b's
 * string through getMonitorInfo.
 */
package com.dordavia.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyberfend.cyfsecurity.CYFMonitor;

/**
 * Monitor Cyberfend library methods
 */
public class Monitor {

    private static Application.ActivityLifecycleCallbacks callbacks;

    public static void registerCallbacks(Activity activity){
        try {
            // The static field makes registration happen once per process; later calls from other
            // activities do nothing.
            if(null==callbacks) {
                callbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        CYFMonitor.a(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        CYFMonitor.a();
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                };
                // Registered on the Application, so it keeps firing for every activity after the
                // calling one finishes.
                activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
            }
        }   catch (Exception e) {
            // Failures are reported against the caller's class instead of being thrown, so startup
            // continues.
            Crash.reportClassError(activity.getClass(),"cyberfend library - monitor crash logs : "+e.getMessage());
        }
    }

    public static String getMonitorInfo() {
        return CYFMonitor.b();
    }

}
