/*
 * One prescription line in a pickup section, reached from Shoppingcart through PickupSection and
 * PickUpItemDetails; only the numeric order item id is readable.
 */
package com.sylenia.pharmacy.response;

public class PharmacyItem {

    private String rxDrugInfo;
    private String rxNumber;
    /**
     * orderItemId is an int, while pharmacyOrderItemId is a string; the getter returns the int,
     * which is 0 when absent.
     */
    private int orderItemId;
    private String selectedFFMCenter;
    private String productCatentryId;
    private String pharmacyOrderItemId;
    /**
     * Prices, totals and quantity are strings, so any arithmetic needs parsing first.
     */
    private String itemPrice;
    private String supplierData;
    private String orderType;
    private String rxDrugName;
    private RxAutoRefillInfo rxAutoRefillInfo;
    private int selectedShipMode;
    private String itemTotal;
    private String availableArrivalMethod;
    private String quantity;
    private int itemAddressId;
    private String fromSection;
    private String imageURL;

    public int getOrderItemId() {
        return orderItemId;
    }
}
