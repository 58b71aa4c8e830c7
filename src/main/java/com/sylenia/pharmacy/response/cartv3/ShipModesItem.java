/*
 * Describes one shipping option in the list held by HdDetail, with every value, including charge
 * and day count, kept as a string; only arrival, name and shipCharge have getters.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

public class ShipModesItem {

    @SerializedName(value = "carrier")
    private String carrier;

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "sopt")
    private String sopt;

    @SerializedName(value = "arrival")
    private String arrival;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "days")
    private String days;

    @SerializedName(value = "id")
    private String id;

    /**
     * A String, so a charge such as 4.99 arrives as text and needs parsing before any sum.
     */
    @SerializedName(value = "shipCharge")
    private String shipCharge;

    public String getArrival() {
        return arrival;
    }

    public String getName() {
        return name;
    }

    public String getShipCharge() {
        return shipCharge;
    }

    /**
     * Lists all eight fields, including those without getters, so it is the only place carrier,
     * code, sopt, days and id are read.
     */
    @Override
    public String toString() {
        return
                "ShipModesItem{" +
                        "carrier = '" + carrier + '\'' +
                        ",code = '" + code + '\'' +
                        ",sopt = '" + sopt + '\'' +
                        ",arrival = '" + arrival + '\'' +
                        ",name = '" + name + '\'' +
                        ",days = '" + days + '\'' +
                        ",id = '" + id + '\'' +
                        ",shipCharge = '" + shipCharge + '\'' +
                        "}";
    }
}
