package com.dordavia.data_objects.secure_checkout;

/**
 *
 * Shipping destination
 */
public class ShippingDestination {

    /**
     * Address parts are separate strings, and none has an accessor here.
     */
    private String shippingAddress;
    private String city;
    private String state;
    private String zipCode;
    private String phone;
}
