/*
 * Holds a zip code and a geofencing radius that is always the string "20".
 */
package com.dordavia.requestbody;

public class Request_NearByMalls extends Request_Basic {

    private String zipCode;
    private String geoFencingRadius = "20";

    public Request_NearByMalls(String zipCode) {
        this.zipCode = zipCode;
    }

}
