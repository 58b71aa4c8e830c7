/*
 * Holds a list of billing addresses and a selected address id, but only the list is exposed,
 * through its getter.
 */
package com.dordavia.data_objects.secure_checkout;

import com.dordavia.data_objects.BillingAddress;

import java.io.Serializable;
import java.util.List;

public class BillingAddressDetails implements Serializable {

    private List<BillingAddress> billingAddress;
    private String selectedAddressId;

    /**
     * Returns the held list itself, so callers share it, and it is null when nothing was set.
     */
    public List<BillingAddress> getBillingAddress() {
        return billingAddress;
    }

}
