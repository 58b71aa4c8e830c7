/*
 * Top-level order-history reply that pairs the payload with its status block.
 */
package com.sylenia.pharmacy.response.order_history;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryResponseWrapper {
    @SerializedName("orderHistoryResponse")
    private OrderHistoryResponse orderHistoryResponse;

    /**
     * Unqualified, so this resolves to StatusData in the same order_history package, not the class
     * imported by GetInsuranceResponse.
     */
    @SerializedName("statusData")
    private StatusData statusData;

    public OrderHistoryResponse getOrderHistoryResponse() {
        return orderHistoryResponse;
    }

    public StatusData getStatusData() {
        return statusData;
    }

    @Override
    public String toString() {
        return
                "OrderHistoryResponseWrapper{" +
                        "orderHistoryResponse = '" + orderHistoryResponse + '\'' +
                        ",statusData = '" + statusData + '\'' +
                        "}";
    }
}
