/*
 * Deletes a saved card by sending its CcLogin value to deleteBuyerAccount. While the call runs, a
 * cancelable dialog is shown, and the resulting JsonObjectResponse goes to the listener.
 */
package com.dordavia.rest;

import android.app.ProgressDialog;
import android.content.Context;
import java.net.URI;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.JsonObjectResponse;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_DeleteBuyerAccount;
import com.dordavia.util.UiUtil;

public class RemoveCreditCard {

    public static ProgressDialog removeCreditCard(Context context, Response.Listener<JsonObjectResponse> callBackListener,
                                                  String userId, String CcLogin, String cardType) {
        ProgressDialog progress = ProgressDialog.show(context, "",
                "Deleting please wait...", true);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(true);
        //Creating the request objects & parsing into a json.
        Request_DeleteBuyerAccount deleteCardObj = new Request_DeleteBuyerAccount(CcLogin);

        Gson gson = new Gson();
        String req = gson.toJson(deleteCardObj);
        URI uri = HelperVolley.buildApiUri("/deleteBuyerAccount");

        HelperVolley.callApiWithJson(context, uri.toString(), "deleteBuyerAccount", callBackListener, req, JsonObjectResponse.class);
        // Busy state is cleared right after the call is queued, while the dialog stays up until
        // dismissed.
        UiUtil.setBusy(context, false);
        return progress;
    }
}
