/*
 * Request body that carries a product page URL together with the seller id of the mall currently
 * held by LocalManager.
 */
package com.dordavia.fragments.mall_home.add_product;

import android.util.Log;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.requestbody.Request_Basic;

public class RequestAddProductFromUrl extends Request_Basic {


    private String productPageUrl;
    private String mallSellerId;

    public RequestAddProductFromUrl(String productPageUrl) {
        this.productPageUrl = productPageUrl;
        // Any exception from the lookup, such as a null current mall, is only logged, and
        // mallSellerId then stays null.
        try {
            this.mallSellerId = LocalManager.getInstance().getMall().getSellerId();
        } catch (Exception e) {
            Log.e("ProductImage", "error! " + e.getMessage());
        }
    }
}
