/*
 * Holds the item list and the cart summary that Gson reads from the cartItemDetails object of a
 * cart response.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartItemDetails {

    /**
     * Each element is one cart line; it is null when the key is absent, so callers must check
     * before iterating.
     */
    @SerializedName(value = "pharmacyItem")
    private List<PharmacyItemItem> pharmacyItem;

    @SerializedName(value = "shoppingCartSummary")
    private ShoppingCartSummary shoppingCartSummary;

    public List<PharmacyItemItem> getPharmacyItem() {
        return pharmacyItem;
    }

    public ShoppingCartSummary getShoppingCartSummary() {
        return shoppingCartSummary;
    }

    @Override
    public String toString() {
        return
                "CartItemDetails{" +
                        "pharmacyItem = '" + pharmacyItem + '\'' +
                        ",shoppingCartSummary = '" + shoppingCartSummary + '\'' +
                        "}";
    }
}
