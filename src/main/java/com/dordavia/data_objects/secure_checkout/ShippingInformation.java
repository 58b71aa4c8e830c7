package com.dordavia.data_objects.secure_checkout;

public class ShippingInformation {

    private ShippingDetails shippingDetails;
    /**
     * This is a plain string, unlike the structured shippingDetails beside it.
     */
    private String scheduleOrderDetails;
}
