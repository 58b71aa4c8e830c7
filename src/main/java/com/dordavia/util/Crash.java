/*
 * Passes diagnostic strings to Crashlytics static methods, skipping each argument that
 * TextUtils.isEmpty finds null or empty.
 */
package com.dordavia.util;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Crash {
    // Use crashlytics to record data to external source
    public static void reportCrash(final String identifier, final String addInfo, final String errorMsg) {
        if (!TextUtils.isEmpty(identifier))
            Crashlytics.b(identifier);

        if (!TextUtils.isEmpty(addInfo))
            Crashlytics.d(addInfo);

        if (!TextUtils.isEmpty(errorMsg))
            Crashlytics.c(errorMsg);
    }

    public static void reportCrashInfo(final String addInfo, final String errorMsg) {

        if (!TextUtils.isEmpty(addInfo))
            Crashlytics.d(addInfo);

        if (!TextUtils.isEmpty(errorMsg))
            Crashlytics.c(errorMsg);
    }

    public static void reportClassError(final Class className, final String errorString) {
        Date time = new Date();
        // Joins three comma-ended parts: a 12-hour timestamp with an AM/PM marker, the class's
        // simple name, and the message; a null className throws.
        SimpleDateFormat formattedTime = new SimpleDateFormat("dd/MM/yyyy, hh:mm:ss:a");
        String time_ = "Time: " + formattedTime.format(time) + ",";
        String classString = "ClassName: " + className.getSimpleName() + ",";
        String error = "Message: " + errorString;
        Crashlytics.a(time_ + classString + error);
    }
}
