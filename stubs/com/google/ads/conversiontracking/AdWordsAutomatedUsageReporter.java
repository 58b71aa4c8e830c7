// Stand-in for the AdWords conversion tracking SDK (com.google.ads.conversiontracking), not
// served here: reports nothing. a is the short name the app calls.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsAutomatedUsageReporter {

    /** Enables automated usage reporting for the conversion id. */
    public static void a(Context context, String conversionId) {
    }
}
