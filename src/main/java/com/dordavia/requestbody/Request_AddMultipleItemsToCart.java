/*
 * Builds a request for adding one cart item from a Cart, a retailer name and a seller id. Optional
 * values are copied only when present, and the part number passes through stripSuffix. It has no
 * Serializable clause of its own, but it inherits the interface from Request_Basic.
 */
package com.dordavia.requestbody;

import android.util.Log;

import com.dordavia.data_objects.Cart;
import com.dordavia.util.AppUtil;

public class Request_AddMultipleItemsToCart extends Request_Basic {

    private static final String TAG = "Request_AddMultipleItemsToCart";

    private String partNumber;
    private String productSourceId;
    private String retStoreName;
    private String sellerId;
    private String retProductImageUrl;
    private String quantity;
    private String price;
    private String instructions;
    private String partName;
    private String variationSize;
    private String variationColor;
    private String listName;

    /**
     * The cart is dereferenced without a check, so it must be non-null.
     */
    public Request_AddMultipleItemsToCart(Cart cart, String retailerName, String mallsellerid) {
        partNumber = stripSuffix(cart.getPartNumber());
        quantity = cart.getQuantity();
        price = cart.getPrice();
        instructions = cart.getInstructions();
        partName = cart.getPartName();
        // Unlike the try-bag request, the seller id stored here is the argument itself, kept only
        // if it passes AppUtil.isValidString.
        if (AppUtil.isValidString(mallsellerid))
            sellerId = mallsellerid;

        // The image URL is kept only when it is longer than one character: "x" is dropped, "ab" is
        // kept.
        if (cart.getRetProductImageUrl().length() > 1) {
            retProductImageUrl = cart.getRetProductImageUrl();
        }

        if (cart.getVariationSize() != null) {
            variationSize = cart.getVariationSize();
        }
        if (cart.getVariationColor() != null) {
            variationColor = cart.getVariationColor();
        }

        if (AppUtil.isValidString(retailerName))
            retStoreName = retailerName;

        productSourceId = cart.getProductSourceId();
        listName = cart.getListName();
    }

    // Drops a trailing 'P' from the part number.
    private String stripSuffix(String str) {
        // Null or empty input throws, is caught and logged, and is returned unchanged. Otherwise
        // one trailing 'P' is removed, e.g. "998P" becomes "998".
        try {
            char endC = str.charAt(str.length() - 1);
            if (endC == 'P') {
                str = str.substring(0, str.length() - 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "error! " + e.getMessage());
        }
        return str;
    }
}
