/*
 * Wraps shipping details and a schedule string, and is held by the checkout model.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class ShippingInformation implements Serializable {

    private ShippingDetails shippingDetails;
    private String scheduleOrderDetails;
}
