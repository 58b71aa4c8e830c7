/*
 * Describes one substitution offered for an order item. It covers the substitute product's name,
 * part number, variation, image, store and quantity, its price, tax and total, and its price and
 * sales-tax differences. Values are read through getters and none are set in this class, so a
 * freshly constructed instance reports null strings and zero numbers.
 */
package com.dordavia.data_objects.Substitution;

import java.io.Serializable;

public class OrderItemSubstitutionsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private float parentOrderId;
    private long parentOrderItemId;
    private String substitutionStatus;
    private float subtituteOrderItemId;
    private float totalPrice;
    /**
     * created and updated are boxed Long values, so unlike the primitive number fields they can be
     * null when absent.
     */
    private Long created;
    private Long updated;
    private float salesTax;
    private float salesTaxDifference;
    private String buyerNotes;
    private String runnerNotes;
    private String partNumber;
    private String productSourceId;
    private String variationSize;
    private String variationColor;
    private String name;
    private String imglink;
    private float price;
    private float priceDifference;
    private long quantity;
    private String storeName;
    private String runnerId;


    public String getPartNumber() {
        return partNumber;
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

    public long getParentOrderItemId() {
        return parentOrderItemId;
    }

    public String getName() {
        return name;
    }

    public String getImglink() {
        return imglink;
    }

    public float getPrice() {
        return price;
    }

    /**
     * priceDifference and salesTaxDifference are returned exactly as stored. Nothing here derives
     * them from price or salesTax, so changing one of those does not update the difference.
     */
    public float getPriceDifference() {
        return priceDifference;
    }

    public long getQuantity() {
        return quantity;
    }

    public String getRunnerNotes() {
        return runnerNotes;
    }

    public float getSalesTax() {
        return salesTax;
    }

    public float getSalesTaxDifference() {
        return salesTaxDifference;
    }

    public String getStoreName() {
        return storeName;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

}
