/*
 * Requests the current buyer's profile from viewBuyerProfile and hands the parsed ViewBuyerPref to
 * the listener.
 */
package com.dordavia.rest;

import android.app.ProgressDialog;
import android.content.Context;
import java.net.URI;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.ViewBuyerPref;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_ViewBuyerProfile;

public class GetUserProfile {

    public static ProgressDialog fetchUserProfile(Context myContext, Response.Listener<ViewBuyerPref> callBackListener) {
        // The request reads the user id from LocalManager when it is constructed, so no id is
        // passed in.
        Request_ViewBuyerProfile viewBuyerProfileRequest = new Request_ViewBuyerProfile();
        Gson gson = new Gson();
        String req = gson.toJson(viewBuyerProfileRequest);
        URI uri = HelperVolley.buildApiUri("/viewBuyerProfile");
        HelperVolley.callApiWithJson(myContext, uri.toString(), "viewBuyerProfile", callBackListener, req, ViewBuyerPref.class);
        // Always returns null despite the ProgressDialog return type, so callers get no dialog
        // back.
        return null;
    }


}
