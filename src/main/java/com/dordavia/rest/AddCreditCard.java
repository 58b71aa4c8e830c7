/*
 * Sends an edited saved card to the editBuyerAccount endpoint and returns the progress dialog
 * shown meanwhile. The card and custom flag become a Request_EditBuyerAccount, Gson turns it into
 * JSON, and HelperVolley posts it. The parsed AddCreditCard result is handed to the caller's
 * listener.
 */
package com.dordavia.rest;

import android.app.ProgressDialog;
import android.content.Context;
import java.net.URI;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_EditBuyerAccount;
import com.dordavia.util.UiUtil;

public class AddCreditCard {

    public static ProgressDialog updateCreditCard(Context myContext, SavedCreditCard creditCard,
                                                  String customFlag, Response.Listener<com.dordavia.data_objects.AddCreditCard> callBackListener) {
        Request_EditBuyerAccount request_editBuyerAccount = new Request_EditBuyerAccount(creditCard, customFlag);

        Gson gson = new Gson();
        String req = gson.toJson(request_editBuyerAccount);
        URI uri = HelperVolley.buildApiUri("/editBuyerAccount");

        // The request is queued before the dialog is shown, and its result arrives later through
        // the listener.
        HelperVolley.callApiWithJson(myContext, uri.toString(), "editBuyerAccount", callBackListener, req, com.dordavia.data_objects.AddCreditCard.class);

        // Busy state is cleared before the dialog appears, so the dialog alone signals the pending
        // request.
        UiUtil.setBusy(myContext, false);
        // Now create the progress dialog
        boolean cancelable = true;
        String dialogTitle = "";
        String dialogMsg = "Updating card info. Please wait..";
        UiUtil.showProgress(myContext, dialogTitle, dialogMsg, cancelable);
        UiUtil.getProgressDialog();
        return UiUtil.getProgressDialog();
    }


}
