package com.dordavia.data_objects.secure_checkout;

import java.util.List;

public class ShippingDetails {

    private String itemCount;
    /**
     * Items are untyped Object, so their structure is not checked here.
     */
    private List<Object> shippingItemDetails;
    private ShippingDestination shippingDestination;
}
