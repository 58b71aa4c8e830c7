/*
 * Serializable data holder for one item of an order, with no behaviour of its own. It carries ids,
 * seller and runner details, pricing, image data, text fields, and nested substitution, return and
 * status beans.
 */
package com.dordavia.fragments.order_history_v08.data_objects;

import com.dordavia.data_objects.Returns.OrderItemReturnsBean;
import com.dordavia.data_objects.Returns.ReturnItemJSON;
import com.dordavia.data_objects.Substitution.OrderItemSubstitutionsBean;

import java.io.Serializable;

public class OrderItem implements Serializable {
    /**
     * Because this id is fixed at 1, serialized data still reads back after fields are added, with
     * the new fields taking their defaults; changing a field's type breaks reading older data.
     */
    private static final long serialVersionUID = 1L;
    private String orderId;
    private String wcsOrderItemId;
    private String wcsOrderId;
    private String returnInDays;
    private String wcsPartNumber;
    private String sellerId;
    private String sellerName;
    private String adjustedPrice;
    private String anchorStatus;
    private String sellerItemStatus;
    private String id;
    private String fulfillmentId;
    private String indicatorA;
    /**
     * Primitive long, so an item with no runner set reads as 0.
     */
    private long runnerId;
    private String runnerFirstName;
    private String runnerName;
    private String partNumber;
    private String catentryId;
    private String fulfillmentAt;
    private String zipCode;
    private String productSourceId;
    private String runnerLastName;
    private String runnerStatus;
    private String shippingIndicator;
    private String promotionId;
    private String instructions;
    private String store;
    private String fulfillmentAddress;
    private String descriptionLong;
    private String partName;
    private String locationName;
    private String createdDate;

    /**
     * Boxed Boolean, so unlike the primitive flags below it starts as null rather than false.
     */
    private Boolean isWalletReload;

    private int quantity;

    /**
     * Serializing an OrderItem also writes these nested beans when they are non-null, so their
     * classes must be Serializable as well.
     */
    private OrderItemSubstitutionsBean orderItemSubstitutionsBean;
    private OrderItemReturnsBean orderItemReturnsBean;

    private boolean isCancelItem = false;
    private boolean isReturn = false;
    private boolean hasSubstituteOrderItem = false;

    private String itemFulfillment;
    /**
     * This is the ReturnItemJSON imported from com.dordavia.data_objects.Returns, not the same-named
     * class under this package's Returns.
     */
    private ReturnItemJSON returnjson;
    private String itemDesc;
    private String availabilityMessage;
    private OrderItemStatusBean itemStatusBean;
    private String variationSize;
    private String variationColor;

    /**
     * Amounts here are floats, while adjustedPrice above is kept as a String.
     */
    private float tax;
    private float regularPrice;
    private float salePrice;
    private float savingAmount;
    private float totalItemPrice;
    private float netItemTotal;

    private String messageBean;
    private String imgUrl;
    private String imgWidth;
    private String imgHeight;
    private String image;

    private String currentOrderItemStatus = null;
    private String orderItemStatus;

    private boolean isDetailsShown = false;
    private boolean isReloading = false;
    private String errorMessage;

    public OrderItem() {
    }
}
