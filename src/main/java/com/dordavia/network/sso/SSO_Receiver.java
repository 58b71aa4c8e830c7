/*
 * Receives SSO broadcasts from other apps: a first-launch broadcast is answered with this app's
 * stored global key, and any other broadcast carries a key that is stored, suffix removed, as the
 * new global key. The stored key is only compared and acted on later, when SSO_Handler.handleSso
 * runs.
 */
package com.dordavia.network.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

/***
 * Broadcast receiver class to handle
 * SSO Logins
 */
public class SSO_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            boolean isFirstLaunch = intent.getBooleanExtra("FIRST_TIME_LAUNCH", false);
            String appName = intent.getStringExtra("APP_NAME");
            UiUtil.logDebug(getClass().getSimpleName(), "============================ broad cast receive from " + appName);
            UiUtil.logDebug(getClass().getSimpleName(), "============================ is first time launch = " + isFirstLaunch);

            // Skips broadcasts without a valid app name or carrying this app's own name, such as
            // those broadcastSsoKey sends, which keeps the app from handling its own keys.
            if (AppUtil.isValidString(appName) &&
                    !appName.equalsIgnoreCase(SSO_Handler.appName)) {
                if (isFirstLaunch) {
                    UiUtil.logDebug(getClass().getSimpleName(), "============================ send broadcast with sso key");
                    SSO_Handler.broadcastSsoKey(context,
                            AppPrefs.getInstance(context).getGlobalSsoKey());
                } else {
                    String globalKey = intent.getStringExtra("SSO_KEY");
                    UiUtil.logDebug(getClass().getSimpleName(), "==========================received sso key");
                    AppPrefs.getInstance(context).setGlobalSsoKey(SSO_Handler.extractSsoKey(globalKey));
                }
            }
        }
    }
}
