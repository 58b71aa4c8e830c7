/*
 * Cart totals, kept as strings as the JSON gives them, along with promotion details and untyped
 * shipping data.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class ShoppingCartSummary {

    @SerializedName("deliveryFee")
    private String mDeliveryFee;
    @SerializedName("promotionDetails")
    private PromotionDetails mPromotionDetails;
    /**
     * Declared Object, so the shipping data may be stored as a map or a primitive.
     */
    @SerializedName("rxShipping")
    private Object mRxShipping;
    @SerializedName("savings")
    private String mSavings;
    @SerializedName("subTotal")
    private String mSubTotal;
    @SerializedName("total")
    private String mTotal;

}
