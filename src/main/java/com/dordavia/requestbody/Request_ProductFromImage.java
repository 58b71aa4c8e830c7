/*
 * Holds image URL, product name, list name and product source, and copies the current mall's
 * seller id from LocalManager.
 */
package com.dordavia.requestbody;

import android.util.Log;

import com.dordavia.data_objects.LocalManager;

public class Request_ProductFromImage extends Request_Basic {

    private String imageURL;
    private String productName;
    private String mallSellerId;
    private String listName;
    private String productSource;

    public Request_ProductFromImage(String imageURL, String productName, String listName, String productSource) {
        this.imageURL = imageURL;
        this.productName = productName;
        this.listName = listName;
        this.productSource = productSource;

        // Any exception while reading the seller id, such as a NullPointerException when there is
        // no current mall, is logged and swallowed; mallSellerId then stays null and the object is
        // still created.
        try{
            mallSellerId = LocalManager.getInstance().getMall().getSellerId();
        }catch(Exception e){
            Log.e("ProductImage", "error! " + e.getMessage());
        }


    }

}
