/*
 * Carries the location query used to fetch fulfillment options: a zip code and a latitude and
 * longitude, all held as strings that stay null until set.
 */
package com.dordavia.fragments.cart.CartNew;

import com.dordavia.requestbody.Request_Basic;

public class Request_FetchFulfillment extends Request_Basic {
    private String zipCode;
    private String latitude;
    private String longitude;

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
