/*
 * Auto-refill address and location attached to a PharmacyItem. Every field, including the zip code
 * and address id, is a string, and none has an accessor.
 */
package com.sylenia.pharmacy.response;

public class RxAutoRefillInfo {
    private String address2;
    private String nickName;
    private String firstName;
    private String address1;
    private String zipCode;
    private String lastName;
    private String addressData;
    private String city;
    private String autoRefillLocation;
    /**
     * This field shares the class's name but is a plain string.
     */
    private String rxAutoRefillInfo;
    private String addressId;
    private String state;
}
