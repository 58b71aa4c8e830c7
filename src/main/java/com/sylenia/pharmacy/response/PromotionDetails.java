/*
 * Coupon error text and a membership flag held as a string, nested in ShoppingCartSummary.
 */
package com.sylenia.pharmacy.response;

public class PromotionDetails {
    private String couponErrorMessage;
    private String isGoferPlusMember;
}
