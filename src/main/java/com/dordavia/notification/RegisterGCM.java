/*
 * Obtains a GCM registration id for this device, caches it in shared preferences and reports it to
 * the app server. register first asks getRegistrationId for a cached id, which is kept only while
 * the stored app version matches the installed one; a kept id is saved again and sent right away.
 * Without one, registerInBackground registers on a worker thread, stores the result and sends it
 * when the task finishes. The isNewToken flag set by register decides whether the server call adds
 * or updates the token.
 */
package com.dordavia.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Substitution.AcceptSubResponse;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_AddPushToken;
import com.dordavia.requestbody.Request_UpdatePushToken;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import timber.log.Timber;

public class RegisterGCM {

    GoogleCloudMessaging gcm;
    Context context;
    String regId;
    private boolean isNewToken=false;

    public RegisterGCM(Context context) {
        this.context = context;
    }

    /**
     * Returns the cached id, or an empty string when none was cached. In that case the returned
     * value is read without waiting for the background task, so the caller does not get the new id
     * from this call.
     */
    public String register(boolean isNewToken) {
        this.isNewToken = isNewToken;
        Timber.d( "registerGCM = " + isNewToken);
        gcm = GoogleCloudMessaging.getInstance(context);
        regId = getRegistrationId(context);
        Timber.d( "registration id " + regId);
        if (TextUtils.isEmpty(regId)) {
            registerInBackground();
            UiUtil.logDebug("RegisterActivity", "registerGCM - successfully registered with GCM server - regId: "+regId);
        }

        return regId;
    }

    /**
     * Has side effects: a usable cached id is written back and sent to the server on every call.
     * For example, a stored appVersion of 5 with an installed versionCode of 6 discards the id and
     * returns an empty string. A missing appVersion reads as Integer.MIN_VALUE, so an id saved
     * without a version is discarded.
     */
    public String getRegistrationId(Context context) {
        final SharedPreferences prefs = AppPrefs.getInstance(context).getPrefs();
        String registered = prefs.getString("regId", "");
        Timber.d( "getRegistrationId "+registered);
        if (TextUtils.isEmpty(registered)) {
            Log.i("Register Activity","Registration not found.");
            registered = "";
        }
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("Register Activity", "App version changed.");
            registered = "";
        }

        long savedUserId = prefs.getLong("MY_SQL_USER_ID", 0);
        if (TextUtils.isEmpty(registered)) {
            return "";
        } else {
            regId = registered;
            storeRegistrationId(context, regId);
            sendRegistrationToServer();
        }
        return registered;
    }

    /**
     * If package info for the app's own package is missing, this throws a RuntimeException rather
     * than using a fallback version.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            UiUtil.logDebug("RegisterActivity", "I never expected this! Going down, going down!" +e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The task stores the id only when registration succeeds; on an exception, regId keeps its
     * previous value. onPostExecute runs on the main thread in both cases and calls
     * sendRegistrationToServer, which sends nothing while regId is empty.
     */
    private void registerInBackground() {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {

                 String msg = "";
                 try {
                 if (gcm == null) {
                 gcm = GoogleCloudMessaging.getInstance(context);
                 }
                 regId = gcm.register("YOUR_GCM_SENDER_ID");
                 Log.d("RegisterActivity", "registerInBackground - regId: "+regId);
                 msg = "Device registered, registration ID=" + regId;
                    Timber.d( "registerInBackground doInBackground "+msg);
                 // Persist the regID - no need to register again.
                 storeRegistrationId(context, regId);
                 } catch (Exception ex) {
                 msg = "Error :" + ex.getMessage();
                   Timber.d("Exception: registerInBackground "+msg);
                     UiUtil.logDebug("RegisterActivity", "Error: " + msg);

                 }
                UiUtil.logDebug("RegisterActivity", "AsyncTask completed: " + msg);
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                    Timber.d( "onPostExecute: register in background = "+msg);
                sendRegistrationToServer();
            }
        }.execute(null, null, null);
    }

    /**
     * Saves the id with the current versionCode, which getRegistrationId compares against later,
     * and with the user id from LocalManager. commit writes synchronously before returning.
     */
    private void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = AppPrefs.getInstance(context).getPrefs();
        int appVersion = getAppVersion(context);
        Log.i("Register Activity", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.putInt("appVersion", appVersion);
        editor.putLong("MY_SQL_USER_ID", LocalManager.getInstance().getMysqlUsersId());

        editor.commit();
    }

    /**
     * Does nothing unless regId is non-empty and passes AppUtil's check. isNewToken selects the
     * addPushToken request body and path; otherwise updatePushToken is used. The body is
     * serialised with Gson and posted through HelperVolley.
     */
    private void sendRegistrationToServer(){
        Log.d("MainActivity", "regId: "+regId);

        if (!TextUtils.isEmpty(regId) && AppUtil.isValidString(regId)) {

                Gson gson = new Gson();
                String apiName = "";
                String postData = "";
                if(isNewToken) {

                    Request_AddPushToken postAddToken = new Request_AddPushToken(regId);

                    apiName = "/relay/push/addPushToken/v1";
                    apiName = HelperVolley.buildApiUri(apiName).toASCIIString();
                    postData = gson.toJson(postAddToken);

                } else {
                    Request_UpdatePushToken postToken = new Request_UpdatePushToken(regId);
                    apiName = "/relay/push/updatePushToken/v1";
                    apiName = HelperVolley.buildApiUri(apiName).toASCIIString();
                    postData = gson.toJson(postToken);
                }

                Timber.d("shareWithAppServer = " + postData);
                HelperVolley.callApiWithJson(context, apiName, "relay/push/updatePushToken/v1", tokenResponseListener, postData, AcceptSubResponse.class);
                UiUtil.logDebug("RegisterGCM", "================= update push token");


        }
    }


    /**
     * Only logs the server's reply; no state here changes when the call succeeds.
     */
    private Response.Listener<AcceptSubResponse> tokenResponseListener =
            new Response.Listener<AcceptSubResponse>() {
                @Override
                public void onResponse(AcceptSubResponse response) {
                    handleResponse(response);
                }
                void handleResponse(AcceptSubResponse response){
                    UiUtil.logDebug("Server", response.toString());
                    Timber.d( "addPushTokenListner = "+ response.toString());
                }
            };

}
