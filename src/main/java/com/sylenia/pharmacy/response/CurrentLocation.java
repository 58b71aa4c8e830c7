/*
 * City, state and zip code of a store search origin; all three are strings, so zip codes keep
 * their leading zeros.
 */
package com.sylenia.pharmacy.response;

public class CurrentLocation {

    private String city;

    private String state;

    private String zipCode;

}
