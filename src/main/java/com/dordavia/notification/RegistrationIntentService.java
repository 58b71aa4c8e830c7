/*
 * Fetches the current Instance ID token for the configured sender on an IntentService worker
 * thread and posts it to the server's updatePushToken endpoint. It is started when the token
 * refreshes, and each intent fetches and sends one token.
 */
package com.dordavia.notification;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Substitution.AcceptSubResponse;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_UpdatePushToken;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

public class RegistrationIntentService extends IntentService {


    public RegistrationIntentService() {
        super("GcmIntentService");
    }

    /**
     * getToken blocks, which is acceptable because onHandleIntent runs off the main thread. Any
     * failure is caught and ignored, so no token is sent and nothing retries.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        String token=null;
        try {
            token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sendTokenToServer(token);
        } catch (Exception ex) {

        }

    }

    /**
     * Unlike RegisterGCM, this always uses the update request and does not store the token
     * locally; an empty or rejected token is skipped.
     */
    private void sendTokenToServer(String regId){

        UiUtil.logDebug(this.getClass().getSimpleName(), "======================= "+regId);
        Log.d("RegistrationIntent", "regId: "+regId);

        if (!TextUtils.isEmpty(regId) && AppUtil.isValidString(regId)) {


            LocalManager.getInstance();
           Request_UpdatePushToken postToken = new Request_UpdatePushToken(regId);
            Gson gson = new Gson();
            String postData = gson.toJson(postToken);

            String apiName = "/relay/push/updatePushToken/v1";
            apiName = HelperVolley.buildApiUri(apiName).toASCIIString();

            HelperVolley.callApiWithJson(getApplicationContext(), apiName, "relay/push/updatePushToken/v1",
                    responseListener, postData, AcceptSubResponse.class);
            UiUtil.logDebug("RegisterGCM", "================= update push token");

        }
    }

    /**
     * Only logs the reply; nothing is stored or retried.
     */
    private Response.Listener<AcceptSubResponse> responseListener =
            new Response.Listener<AcceptSubResponse>() {
                @Override
                public void onResponse(AcceptSubResponse response) {
                    handleResponse(response);
                }
                void handleResponse(AcceptSubResponse response){
                    UiUtil.logDebug("Server", response.toString());

                }
            };
}
