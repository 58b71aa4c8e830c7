/*
 * Member location body: coordinates as strings, whether the location is shared, the user id and a
 * zip code, plus client details fixed at construction. The constructor reads the relay token and
 * app version at that moment. It hard-codes source device ANDROID, API version V2 and source app
 * Relay.
 */
package com.dordavia.data_objects.request;

import com.dordavia.malls.RelayApplication;
import com.dordavia.util.AppUtil;

public class RequestMemberLocation {
    private  String latitude;
    private  String longitude;
    private String uid;
    private boolean isLocationShared;
    private String zipcode;
    private String deviceId ;
    private String clientVersion;
    private String sourceDevice ;
    private String apiVersion  ;
    private String sourceApp ;

    /**
     * The parameter order puts isLocationShared before uid, unlike the field order.
     */
    public RequestMemberLocation(String latitude, String longitude, boolean isLocationShared, String uid,
                                 String zipcodevalue) {
        deviceId = RelayApplication.relayToken;
        clientVersion = AppUtil.getAppVersion();
        sourceDevice = "ANDROID";
        apiVersion  = "V2";
        sourceApp = "Relay";

        this.latitude = latitude;
        this.longitude = longitude ;
        this.isLocationShared = isLocationShared;
        this.uid = uid;
        this.zipcode = zipcodevalue ;
    }
}
