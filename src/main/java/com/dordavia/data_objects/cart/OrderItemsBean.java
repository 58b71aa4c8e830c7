/*
 * Describes one cart line item in detail: seller, order and item ids, part and variation data,
 * prices and totals, fulfillment choice, location and delivery slot text, with almost every value
 * held as a string. It nests AddressInfoBean, which in turn nests FulfillmentList.
 * getFulfillmentList returns a list of those entries, each with its own fulfillmentId and
 * itemFulfillment. Only id, orderId and fulfillmentId can be changed through setters.
 */
package com.dordavia.data_objects.cart;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItemsBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String zipCode;
    private String sellerName;
    private String orderId;
    private String partName;
    private String partNumber;
    private String adjustedPrice;
    private String errorMessage;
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
     * Quantity and the price and total fields are strings, so they must be parsed before any
     * arithmetic, and an absent value reads as null rather than zero.
     */
    private String quantity;
    private String createdDate;
    private String productOptions;
    private String wcsPartNumber;
    private String wcsOrderItemId;
    private String wcsOrderId;
    private String regularPrice;
    private String imgUrl;
    private String messageBean;

    /**
     * isWCSProduct is a string here, not a boolean, so its value is text and may be null.
     */
    private String isWCSProduct;
    /**
     * The element type is an inner class of an inner class, so each entry belongs to an
     * AddressInfoBean instance, which itself belongs to an OrderItemsBean.
     */
    private ArrayList<AddressInfoBean.FulfillmentList> fulfillmentList;
    private String locationId;
    private String sywlLocation;
    private String locationName;
    private String deliverySlotText;
    private String sellerItemStatus;
    private boolean alcoholFlag;
    private String sellerAdd;
    private String isOrgFlow;

    private String fulfillmentAt;
    private String retSellerName;
    private String l3GrocerySellerId;
    private String variationColor;
    private String variationSize;
    private String productSourceId;
    private String availabilityMessage;
    private String regularPriceTotal;
    private String fulfillmentLabel;
    private String fulfillmentId;
    private String image;
    private String taxCode;
    private String fulfillmentAddress;
    private AddressInfoBean addressInfoBean;

    public String getFulfillmentLabel() {
        return fulfillmentLabel;
    }

    public String getFulfillmentId() {
        return fulfillmentId;
    }

    /**
     * Setting fulfillmentId here changes only the item's own field. Entries in fulfillmentList
     * keep their own fulfillmentId values.
     */
    public void setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
    }

    public String getRegularPriceTotal() {
        return regularPriceTotal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPartName() {
        return partName;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getRetSellerName() {
        return retSellerName;
    }

    public String getProductSourceId() {
        return productSourceId;
    }

    public String getVariationSize() {
        return variationSize;
    }

    public String getVariationColor() {
        return variationColor;
    }

    public ArrayList<AddressInfoBean.FulfillmentList> getFulfillmentList() {
        return fulfillmentList;
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing OrderItemsBean, written
     * as outerBean.new AddressInfoBean(). Java serialization of an instance also writes that
     * enclosing bean through the hidden outer reference.
     */
    public class AddressInfoBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String id;
        private String addressId;
        private String firstName;
        private String lastName;
        private String address1;
        private String address2;
        private String city;
        private String state;
        private String country;
        private String zipCode;
        private String dphone;
        private String phone1;
        private String ephone;
        private String mphone;

        /**
         * This class is also non-static, so each entry needs an enclosing AddressInfoBean, created
         * as addressBean.new FulfillmentList(). Serializing an entry therefore also carries the
         * address bean and item bean it hangs from.
         */
        public class FulfillmentList implements Serializable {

            private static final long serialVersionUID = 1L;
            private String fulfillmentId;
            private String itemFulfillment;
            private String locationId;
            private String delivflow;
            private String indicatorA;

            public String getFulfillmentId() {
                return fulfillmentId;
            }

            public String getItemFulfillment() {
                return itemFulfillment;
            }
        }
    }
}
