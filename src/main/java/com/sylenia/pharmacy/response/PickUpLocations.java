/*
 * Selected and available pickup location strings, with no accessors.
 */
package com.sylenia.pharmacy.response;

public class PickUpLocations {

    private String selectedLocation;
    private String pickUpLocation;
}
