/*
 * Maps the cart object of a cart response: an order id, the item details and two fields of unfixed
 * type; only the order id and the item details have getters.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

public class PharmacyCart {

    @SerializedName(value = "isOrgUser")
    private Object isOrgUser;

    /**
     * A primitive, so it stays 0 when the JSON has no orderId key.
     */
    @SerializedName(value = "orderId")
    private int orderId;

    @SerializedName(value = "cartItemDetails")
    private CartItemDetails cartItemDetails;

    @SerializedName(value = "userType")
    private Object userType;

    public int getOrderId() {
        return orderId;
    }

    public CartItemDetails getCartItemDetails() {
        return cartItemDetails;
    }

    @Override
    public String toString() {
        return
                "PharmacyCart{" +
                        "isOrgUser = '" + isOrgUser + '\'' +
                        ",orderId = '" + orderId + '\'' +
                        ",cartItemDetails = '" + cartItemDetails + '\'' +
                        ",userType = '" + userType + '\'' +
                        "}";
    }
}
