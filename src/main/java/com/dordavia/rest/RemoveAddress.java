/*
 * Shows a cancelable progress dialog, then posts the given address to removeBuyerAddress as JSON
 * and returns that dialog. The updated AddressBook reaches the listener.
 */
package com.dordavia.rest;

import android.app.ProgressDialog;
import android.content.Context;
import java.net.URI;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.AddressBook;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_RemoveBuyerAddress;

public class RemoveAddress {

    public static ProgressDialog removeAddress(Context context, Address address, Response.Listener<AddressBook> callBackListener) {
        // The dialog is shown before the request is built, so it is already on screen when the
        // call is queued; the true argument makes it indeterminate.
        ProgressDialog progress = ProgressDialog.show(context, "",
                "Removing Address please wait...", true);
        progress.setCancelable(true);
        // Back or a touch outside can close the dialog while the request is pending.
        progress.setCanceledOnTouchOutside(true);
        //Creating the request objects & parsing into a json.
        Request_RemoveBuyerAddress removeBuyerAddressObj = new Request_RemoveBuyerAddress(address);

        Gson gson = new Gson();
        String req = gson.toJson(removeBuyerAddressObj);
        URI uri = HelperVolley.buildApiUri("/removeBuyerAddress");

        HelperVolley.callApiWithJson(context, uri.toString(), "removeBuyerAddress", callBackListener, req, AddressBook.class);
        return progress;
    }
}
