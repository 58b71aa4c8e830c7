/*
 * Describes one cart line as Gson reads it. Quantity, prices and drug name are kept as strings,
 * and the rx number and drug info as untyped objects. Only four fields have getters; the rest
 * appear only in toString.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

public class PharmacyItemItem {

    /**
     * Typed as Object, so Gson stores whatever JSON arrives: a map for an object, a Double for a
     * number, a String, or null.
     */
    @SerializedName(value = "rxNumber")
    private Object rxNumber;

    @SerializedName(value = "rxDrugInfo")
    private Object rxDrugInfo;

    @SerializedName(value = "orderType")
    private String orderType;

    /**
     * Prices and totals stay as text; any caller doing arithmetic has to parse them itself.
     */
    @SerializedName(value = "itemTotal")
    private String itemTotal;

    @SerializedName(value = "itemAddressId")
    private int itemAddressId;

    /**
     * Kept as a String, so a quantity of 2 arrives as "2" and must be parsed before use as a
     * number.
     */
    @SerializedName(value = "quantity")
    private String quantity;

    /**
     * The int ids default to 0 when the key is missing, which cannot be told apart from a real 0.
     */
    @SerializedName(value = "pharmacyOrderItemId")
    private int pharmacyOrderItemId;

    @SerializedName(value = "orderItemId")
    private int orderItemId;

    @SerializedName(value = "rxDrugName")
    private String rxDrugName;

    @SerializedName(value = "itemPrice")
    private String itemPrice;

    @SerializedName(value = "itemPartNumber")
    private String itemPartNumber;

    @SerializedName(value = "rxAutoRefillInfo")
    private RxAutoRefillInfo rxAutoRefillInfo;

    public String getQuantity() {
        return quantity;
    }

    public int getOrderItemId() {
        return orderItemId;
    }

    public String getRxDrugName() {
        return rxDrugName;
    }

    public String getItemPartNumber() {
        return itemPartNumber;
    }

    @Override
    public String toString() {
        return
                "PharmacyItemItem{" +
                        "rxNumber = '" + rxNumber + '\'' +
                        ",rxDrugInfo = '" + rxDrugInfo + '\'' +
                        ",orderType = '" + orderType + '\'' +
                        ",itemTotal = '" + itemTotal + '\'' +
                        ",itemAddressId = '" + itemAddressId + '\'' +
                        ",quantity = '" + quantity + '\'' +
                        ",pharmacyOrderItemId = '" + pharmacyOrderItemId + '\'' +
                        ",orderItemId = '" + orderItemId + '\'' +
                        ",rxDrugName = '" + rxDrugName + '\'' +
                        ",itemPrice = '" + itemPrice + '\'' +
                        ",itemPartNumber = '" + itemPartNumber + '\'' +
                        ",rxAutoRefillInfo = '" + rxAutoRefillInfo + '\'' +
                        "}";
    }
}
