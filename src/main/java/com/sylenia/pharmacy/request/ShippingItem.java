/*
 * Describes one shipping line for an order: its destination, address type, quantity, item id, part
 * number and fulfillment name. Gson @SerializedName fixes each JSON key to the name given in the
 * annotation. Renaming a Java field therefore leaves its JSON key unchanged.
 */
package com.sylenia.pharmacy.request;

import com.google.gson.annotations.SerializedName;

public class ShippingItem {
    @SerializedName(value = "destinationCity")
    private String destinationCity;
    @SerializedName(value = "addType")
    private String addType ;
    @SerializedName(value = "quantity")
    private String quantity;
    /**
     * A primitive int, so it is 0 until set. Gson writes it as a JSON number, while quantity goes
     * out as a string.
     */
    @SerializedName(value = "orderItemId")
    private int orderItemId;
    @SerializedName(value = "externalAddId")
    private String  externalAddId;
    @SerializedName(value = "itemPartNumber")
    private String itemPartNumber;
    @SerializedName(value = "fulfillmentName")
    private String fulfillmentName;
    @SerializedName(value = "destinationState")
    private String destinationState;
    @SerializedName(value = "destinationZipCode")
    private String destinationZipCode;


    public ShippingItem() {
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setOrderItemId(int orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setExternalAddId(String externalAddId) {
        this.externalAddId = externalAddId;
    }

    public void setItemPartNumber(String itemPartNumber) {
        this.itemPartNumber = itemPartNumber;
    }

    public void setFulfillmentName(String fulfillmentName) {
        this.fulfillmentName = fulfillmentName;
    }

    public void setDestinationState(String destinationState) {
        this.destinationState = destinationState;
    }

    public void setDestinationZipCode(String destinationZipCode) {
        this.destinationZipCode = destinationZipCode;
    }

    @Override
    public String toString() {
        // orderItemId is quoted like the strings, so an id of 42 prints as orderItemId = '42'.
        return "ShippingItem{" +
                "destinationCity = '" + destinationCity + '\'' +
                ",addType = '" + addType + '\'' +
                ",quantity = '" + quantity + '\'' +
                ",orderItemId = '" + orderItemId + '\'' +
                ",externalAddId = '" + externalAddId + '\'' +
                ",itemPartNumber = '" + itemPartNumber + '\'' +
                ",fulfillmentName = '" + fulfillmentName + '\'' +
                ",destinationState = '" + destinationState + '\'' +
                ",destinationZipCode = '" + destinationZipCode + '\'' +
                "}";
    }
}
