/*
 * Mutable holder for a verification attempt: a captcha key and the captcha text, a one-time code
 * and a guid. Every field starts null and changes only through its setter.
 */
package com.dordavia.data_objects.request;

public class RequestCISVerifyUser {
    private String captchaKey;
    private String otp;
    private String guid;
    private String captchaText;

    public String getCaptchaKey() {
        return captchaKey;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCaptchaText() {
        return captchaText;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }
}
