/*
 * Holds a shipping address line, city, state, zip code and phone as strings, with no accessors.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

/**
 *
 * Shipping destination
 */
public class ShippingDestination implements Serializable {

    private String shippingAddress;
    private String city;
    private String state;
    private String zipCode;
    private String phone;
}
