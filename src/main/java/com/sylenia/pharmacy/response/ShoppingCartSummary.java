/*
 * Cart totals held as strings, plus promotion details; amounts need parsing before any arithmetic.
 */
package com.sylenia.pharmacy.response;

public class ShoppingCartSummary {

    private String deliveryFee;
    private String savings;
    private String total;
    private PromotionDetails promotionDetails;
    private String rxShipping;
    private String subTotal;
}
