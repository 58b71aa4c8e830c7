package com.dordavia.notification;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIdListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this,RegistrationIntentService.class);
        // The token fetch blocks, so it runs on RegistrationIntentService's worker thread.
        startService(intent);
    }
}
