/*
 * Keeps only the address id taken from the given Address; a null Address throws
 * NullPointerException.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.Address;

import java.io.Serializable;

public class Request_RemoveBuyerAddress extends Request_Basic implements Serializable {
    private String addressId;

    public Request_RemoveBuyerAddress(Address addObj ) {
        this.addressId = addObj.getAddressId();
    }
}
