/*
 * Carries a push token, app type, device type and Session on top of BaseRequest.
 */
package com.sylenia.pharmacy.request;

public class UpdatePushTokenRequest extends BaseRequest{

    private String token;
    private String appType;
    private String deviceType;
    private Session session;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
