/*
 * Carries a user id and a local session key. The constructor also fills client details: the
 * current relay token and app version, plus the fixed values ANDROID, V2 and Relay.
 */
package com.dordavia.data_objects.request;

import com.dordavia.malls.RelayApplication;
import com.dordavia.util.AppUtil;

public class RequestMemberLocation2 {
    private String localSessionKey;
    private String uid;
    private String deviceId ;
    private String clientVersion;
    private String sourceDevice ;
    private String apiVersion  ;
    private String sourceApp ;

    public RequestMemberLocation2(String uid,String localSessionKey) {
        deviceId = RelayApplication.relayToken;
        clientVersion = AppUtil.getAppVersion();
        sourceDevice = "ANDROID";
        apiVersion  = "V2";
        sourceApp = "Relay";
        this.localSessionKey = localSessionKey;
        this.uid = uid;
    }
}
