/*
 * Forwards every received push broadcast unchanged to GCMNotificationIntentService's work queue
 * for processing.
 */
package com.dordavia.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GCMNotificationIntentService.enqueue(context , intent);

    }
}
