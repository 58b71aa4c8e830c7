/*
 * Builds a new BillingAddress from an Address by copying eight values one to one: the address id,
 * both address lines, city, first and last name, state and zip code.
 */
package com.dordavia.commerce.util;

import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BillingAddress;

public class AddressConversion {
    /**
     * A null argument throws NullPointerException at the first getter.
     */
    public static BillingAddress convertToBillingAddress(Address pAddress) {
        BillingAddress billingAddress = new BillingAddress();
        billingAddress.setAddressId(pAddress.getAddressId());
        billingAddress.setAddressLine1(pAddress.getAddressLine1());
        billingAddress.setAddressLine2(pAddress.getAddressLine2());
        billingAddress.setCity(pAddress.getCity());
        billingAddress.setFirstName(pAddress.getFirstName());
        billingAddress.setLastName(pAddress.getLastName());
        billingAddress.setState(pAddress.getState());
        billingAddress.setZipCode(pAddress.getZipCode());
        return billingAddress;
    }
}
