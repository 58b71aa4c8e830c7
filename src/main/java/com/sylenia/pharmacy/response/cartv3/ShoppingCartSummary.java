/*
 * Holds the cart totals from the item details: total, subtotal and savings as strings, two fee
 * fields of unfixed type, and the promotion block; only total has a getter.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

public class ShoppingCartSummary {

    @SerializedName(value = "total")
    private String total;

    /**
     * Typed as Object, so Gson may fill it with a Double, a String, a map or null, depending on
     * what the JSON sends.
     */
    @SerializedName(value = "deliveryFee")
    private Object deliveryFee;

    @SerializedName(value = "rxShipping")
    private Object rxShipping;

    @SerializedName(value = "subTotal")
    private String subTotal;

    @SerializedName(value = "savings")
    private String savings;

    @SerializedName(value = "promotionDetails")
    private PromotionDetails promotionDetails;

    public String getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return
                "ShoppingCartSummary{" +
                        "total = '" + total + '\'' +
                        ",deliveryFee = '" + deliveryFee + '\'' +
                        ",rxShipping = '" + rxShipping + '\'' +
                        ",subTotal = '" + subTotal + '\'' +
                        ",savings = '" + savings + '\'' +
                        ",promotionDetails = '" + promotionDetails + '\'' +
                        "}";
    }
}
