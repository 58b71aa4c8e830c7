/*
 * Store location for pickup; zipCode is an int, unlike the string zip codes elsewhere, so leading
 * zeros are lost and an absent code reads 0.
 */
package com.sylenia.pharmacy.response;

public class PickUpLocationDetails {
    private String storeAddress;
    private String city;
    private int zipCode;
    private String state;
    private String storeType;
    private String availability;
    private String phone;
    private PickUpLocations pickUpLocations;
    private StoreHours storeHours;
}
