/*
 * Holds the coupon error text and the membership flag from the cart summary.
 */
package com.sylenia.pharmacy.response.cart;

import com.google.gson.annotations.SerializedName;

public class PromotionDetails {

    @SerializedName("couponErrorMessage")
    private String mCouponErrorMessage;
    /**
     * Stored as a String rather than a boolean, so callers compare its text.
     */
    @SerializedName("isGoferPlusMember")
    private String mIsGoferPlusMember;

}
