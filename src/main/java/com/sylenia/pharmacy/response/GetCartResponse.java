/*
 * Cart reply that exposes only the Shoppingcart; its StatusDataCart uses code and message strings
 * instead of StatusData.
 */
package com.sylenia.pharmacy.response;

public class GetCartResponse {

    private String serviceHeaders;
    private Shoppingcart shoppingcart;
    private String apiTracking;
    private StatusDataCart statusData;

    public Shoppingcart getShoppingcart() {
        return shoppingcart;
    }
}
