/*
 * Fetches the number of items in the cart and pushes it into LocalManager and the tab activity's
 * badge. requestCartCount does nothing without a valid session key; otherwise it sends an empty
 * Request_Basic as JSON to the getNumberOfItemsInCart endpoint, with a listener that strips double
 * quotes from the reply and hands the text to updateCartCount.
 */
package com.dordavia.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;

public class CartItemNumberHandler {
    private String cartCount = "0";

    private Context context;

    public CartItemNumberHandler(final Context ctx) {
        this.context = ctx;
    }

    public void requestCartCount() {
        if (!AppUtil.isValidString(LocalManager.getInstance().getLocalSessionKey()))
            return;
        Request_Basic requestModel = new Request_Basic();

        Gson gson = new Gson();
        String body = gson.toJson(requestModel);

        HelperVolley.callApiWithJson(context,
                HelperVolley.buildApiUri(
                        "/getNumberOfItemsInCart").toString(),
                "getNumberOfItemsInCart",
                createResponseListener(),
                body, String.class);
        // Clears the busy indicator as soon as callApiWithJson returns.
        UiUtil.setBusy(context, false);
    }


    private Response.Listener<String> createResponseListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);

            }

            public void handleResponse(String response) {
                Log.d("Json Response", response.toString());
                parseResponse(response);
            }
        };
    }


    private void parseResponse(String response) {
        // A null, empty or "null" reply becomes "0"; a quoted reply such as "5" in quotes becomes
        // 5.
        String temp = "0";
        if (AppUtil.isValidString(response)) {

            try {
                temp = response.replace("\"", "");
            } catch (Exception e) {
                Log.e("CartItemNumberHandler", "error! " + e.getMessage());
            }

        }
        updateCartCount(temp);


    }


    public void updateCartCount(final String response) {


        if (AppUtil.isValidString(this.cartCount) &&
                AppUtil.startsWithDigits(this.cartCount)) {
            this.cartCount = response;
        } else {
            this.cartCount = "0";
        }
        // Text that Integer.valueOf cannot parse, such as "3.0", leaves the count at 0.
        int count = 0;
        try {
            count = Integer.valueOf(cartCount);
        } catch (Exception e) {
        }
        LocalManager.getInstance().setNumItemsInCart(
                count);

        // Replaces the stored context with the one from AddFragments; the badge receives the raw
        // response text rather than the parsed count.
        context = AddFragments.getAppContext();
        if (null != context && context instanceof TabPagerSetupActivity) {
            ((TabPagerSetupActivity) context).updateCartBadge(response);
        }
    }


    public void release() {
    }


}
