/*
 * When the confirmation dialog closes with result 1, it posts an empty basic body to
 * emptyMultipleCartItems, and the owner's empty-cart listener handles the reply. owner must be set
 * before dismissal.
 */
package com.dordavia.fragments.cart;

import android.content.DialogInterface;

import com.google.gson.Gson;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;

class EmptyCartDismissListener implements DialogInterface.OnDismissListener {
    ShoppingCartFragment owner;

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The cast assumes a TwoButtonDialog, and any other result sends nothing.
        if (((TwoButtonDialog) dialog).getResult() == 1) {

            Request_Basic requestBody = new Request_Basic();
            Gson gson = new Gson();
            final String jsonStr = gson.toJson(requestBody);

            HelperVolley.callApiWithJson(owner.getActivity(),
                    HelperVolley.buildApiUri("/emptyMultipleCartItems").toString(),
                    "emptyMultipleCartItems",
                    owner.createEmptyCartListener(),
                    jsonStr,
                    MessageBean.class);
        }

    }
}
