/*
 * Maps the auto-refill block of a cart line, an address plus refill text. Every field is typed as
 * Object and there are no getters, so the data is only visible through toString.
 */
package com.sylenia.pharmacy.response.cartv3;

import com.google.gson.annotations.SerializedName;

public class RxAutoRefillInfo {

    /**
     * Because each field is Object, Gson fills it from the JSON shape it finds: a map for a nested
     * object, a list for an array, a Double for any number, or null for JSON null or a missing
     * key.
     */
    @SerializedName(value = "autoRefillLocation")
    private Object autoRefillLocation;

    @SerializedName(value = "firstName")
    private Object firstName;

    @SerializedName(value = "lastName")
    private Object lastName;

    @SerializedName(value = "zipCode")
    private Object zipCode;

    @SerializedName(value = "address2")
    private Object address2;

    @SerializedName(value = "city")
    private Object city;

    @SerializedName(value = "nickName")
    private Object nickName;

    @SerializedName(value = "address1")
    private Object address1;

    @SerializedName(value = "autoRefillText")
    private Object autoRefillText;

    @SerializedName(value = "state")
    private Object state;

    @SerializedName(value = "addressData")
    private Object addressData;

    @SerializedName(value = "addressId")
    private Object addressId;

    /**
     * Prints each value wrapped in quotes, so a null field shows as 'null' and a nested map shows
     * in its own toString form.
     */
    @Override
    public String toString() {
        return
                "RxAutoRefillInfo{" +
                        "autoRefillLocation = '" + autoRefillLocation + '\'' +
                        ",firstName = '" + firstName + '\'' +
                        ",lastName = '" + lastName + '\'' +
                        ",zipCode = '" + zipCode + '\'' +
                        ",address2 = '" + address2 + '\'' +
                        ",city = '" + city + '\'' +
                        ",nickName = '" + nickName + '\'' +
                        ",address1 = '" + address1 + '\'' +
                        ",autoRefillText = '" + autoRefillText + '\'' +
                        ",state = '" + state + '\'' +
                        ",addressData = '" + addressData + '\'' +
                        ",addressId = '" + addressId + '\'' +
                        "}";
    }
}
