/*
 * Groups an item count, an untyped list of shipping items and the destination, and none of them
 * are exposed.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;
import java.util.List;

public class ShippingDetails implements Serializable {

    private String itemCount;
    private List<Object> shippingItemDetails;
    private ShippingDestination shippingDestination;
}
