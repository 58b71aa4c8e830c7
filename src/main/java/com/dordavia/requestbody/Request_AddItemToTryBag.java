/*
 * Builds a request for one item from a Cart plus a retailer name and id. Most values are copied
 * straight from the cart. The retailer name is kept only when AppUtil.isValidString accepts it,
 * and the part number passes through stripSuffix first.
 */
package com.dordavia.requestbody;

import android.util.Log;

import com.dordavia.data_objects.Cart;
import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class Request_AddItemToTryBag extends Request_Basic implements Serializable {

    private static final String TAG = "Request_AddItemToTryBag";

    private String retStoreName;
    private String sellerId;
    private String quantity;
    private String indicatorA;
    private boolean wcsProduct;
    private String variationSize;
    private String variationColor;
    private String instructions;
    private String productSourceId;
    private String partName;
    private String partNumber;
    private String price;
    private String retProductImageUrl;


    /**
     * A null cart leaves every field at its default: the strings null and wcsProduct false.
     */
    public Request_AddItemToTryBag(Cart cart, String retailerName, String RetailerId) {
        if (cart != null) {

            indicatorA = cart.getIndicatorA();
            instructions = cart.getInstructions();
            partName = cart.getPartName();
            partNumber = stripSuffix(cart.getPartNumber());
            price = cart.getPrice();
            productSourceId = cart.getProductSourceId();
            quantity = cart.getQuantity();
            retProductImageUrl = cart.getRetProductImageUrl();
            // retStoreName stays null unless the retailer name passes AppUtil.isValidString.
            if (AppUtil.isValidString(retailerName))
                retStoreName = retailerName;

            // The RetailerId argument only gates the assignment; the value stored comes from
            // cart.getSellerId().
            if (AppUtil.isValidString(RetailerId))
                sellerId = cart.getSellerId();

            wcsProduct = cart.isWcsProduct();
            variationSize = cart.getVariationSize();
            variationColor = cart.getVariationColor();

        }
    }

    // Drops a trailing 'P' from the part number.
    private String stripSuffix(String str) {
        // A null part number throws on length() and an empty one throws on charAt(-1). Both are
        // caught and logged here, and the input comes back unchanged.
        try {
            char endC = str.charAt(str.length() - 1);
            // Example: "A1234P" becomes "A1234", and "P" alone becomes "". Only one trailing 'P'
            // is removed, so "A1PP" becomes "A1P".
            if (endC == 'P') {
                str = str.substring(0, str.length() - 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
        return str;
    }
}
