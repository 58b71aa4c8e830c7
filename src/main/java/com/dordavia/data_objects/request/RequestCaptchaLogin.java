/*
 * Extends the SSO login request with sensor data given at construction, and with a captcha key and
 * text that setters add later.
 */
package com.dordavia.data_objects.request;

import com.dordavia.network.sso.Request_SSO_Login;

public class RequestCaptchaLogin extends Request_SSO_Login {
    private String sensor_data;
    private String captchaKey;
    private String captchaText;

    public RequestCaptchaLogin(String email, String password,String deviceId, String sensor_data) {
        // Email, password and device id go to the parent, and this class keeps only its own three
        // fields.
        super(email, password,deviceId);
        this.sensor_data = sensor_data;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }
}
