/*
 * Cart count reply; the count and the status both arrive as strings, so callers must parse the
 * count before doing arithmetic and must handle null when it is absent.
 */
package com.sylenia.pharmacy.response;

public class CartCountResponse {
    private String orderId;

    private String cartCount;

    private String cartResponseStatus;

    public String getCartCount() {
        return cartCount;
    }

    public String getCartResponseStatus() {
        return cartResponseStatus;
    }
}
