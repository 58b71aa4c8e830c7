/*
 * Top-level Gson model of a cart response: the cart with its items and totals, a status block, and
 * the chosen fulfillment, each mapped from the key of the same name.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

public class CartV3Response {

    @SerializedName(value = "pharmacyCart")
    private PharmacyCart pharmacyCart;

    /**
     * Read this to learn the outcome of the request; it is null if the response carries no
     * statusData key.
     */
    @SerializedName(value = "statusData")
    private StatusData statusData;

    @SerializedName(value = "selectedFulfillment")
    private SelectedFulfillment selectedFulfillment;

    public PharmacyCart getPharmacyCart() {
        return pharmacyCart;
    }

    public StatusData getStatusData() {
        return statusData;
    }

    public SelectedFulfillment getSelectedFulfillment() {
        return selectedFulfillment;
    }

    @Override
    public String toString() {
        return
                "CartV3Response{" +
                        "pharmacyCart = '" + pharmacyCart + '\'' +
                        ",statusData = '" + statusData + '\'' +
                        ",selectedFulfillment = '" + selectedFulfillment + '\'' +
                        "}";
    }
}
