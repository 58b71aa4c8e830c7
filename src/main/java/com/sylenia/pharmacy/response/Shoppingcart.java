/*
 * Cart body shared by GetCartResponse and AddRxOrderResponse, linking the summary and the pickup
 * section; only the order id is exposed.
 */
package com.sylenia.pharmacy.response;

public class Shoppingcart {

    private String orgDeliverySection;
    /**
     * orderId is a primitive int, so a reply without it reads 0 and the value is limited to the
     * int range.
     */
    private int orderId;
    private String selectedStoreConsolidationEligible;
    private String homeDeliverySection;
    private ShoppingCartSummary shoppingCartSummary;
    private String consolidationType;
    private String isOrgUser;
    private String shippingSection;
    private PickupSection pickupSection;
    private String userType;
    private int catalogId;

    public int getOrderId() {
        return orderId;
    }
}
