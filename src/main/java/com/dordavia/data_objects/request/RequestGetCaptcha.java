/*
 * Captcha fetch request holding the device id passed in, with the source device fixed to ANDROID.
 */
package com.dordavia.data_objects.request;

public class RequestGetCaptcha {
    private String deviceId;
    private String sourceDevice;

    public RequestGetCaptcha(String deviceId) {
        this.deviceId = deviceId;
        this.sourceDevice="ANDROID";
    }
}
