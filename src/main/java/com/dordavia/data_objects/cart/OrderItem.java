/*
 * Describes one cart line item: seller, order and item ids, part details, prices, tax, fulfillment
 * and status, mostly held as strings. Only the seller id and name, part name, order id and item id
 * can be read through getters.
 */
package com.dordavia.data_objects.cart;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String zipCode;
    private String sellerName;
    private String orderId;
    private String partName;
    private String partNumber;
    private String adjustedPrice;
    private String catentryId;
    private String sellerId;
    private String tax;
    private String store;
    private String instructions;
    private String shippingIndicator;
    private String totalItemPrice;
    private String savingAmount;
    private String pickupLocation;
    private String indicatorA;
    private String orderItemStatus;
    private String itemDesc;
    private String id;
    private String itemFulfillment;
    private String salePrice;
    private String promotionId;
    private String netItemTotal;
    /**
     * quantity is an int here, and isWCSProduct below is a boolean, whereas OrderItemsBean keeps
     * both as strings. Moving values between the two classes therefore needs conversion, for
     * example parsing "3" into 3.
     */
    private int quantity;
    private String createdDate;
    private String productOptions;
    private String wcsPartNumber;
    private String wcsOrderItemId;
    private String wcsOrderId;
    private String regularPrice;
    private String messageBean;

    private boolean isWCSProduct;

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getPartName() {
        return partName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getId() {
        return id;
    }

}
