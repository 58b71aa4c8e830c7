/*
 * Holds the coupon error text and the member flag from the promotion block of a cart summary; with
 * no getters, its values are reachable only through toString.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

public class PromotionDetails {

    @SerializedName(value = "couponErrorMessage")
    private String couponErrorMessage;

    @SerializedName(value = "isGoferPlusMember")
    private String isGoferPlusMember;

    @Override
    public String toString() {
        return
                "PromotionDetails{" +
                        "couponErrorMessage = '" + couponErrorMessage + '\'' +
                        ",isGoferPlusMember = '" + isGoferPlusMember + '\'' +
                        "}";
    }
}
