/*
 * Takes the parent's six constructor values unchanged and keeps the two captcha values in fields
 * filled only through the setters, so both stay null until a caller sets them.
 */
package com.dordavia.data_objects.request;

import com.dordavia.network.sso.Request_SSO_Registration;

/**
 * Registration payload for ssoRegister: the SSO registration fields plus the captcha key and text.
 */
public class RequestCaptchaRegistration extends Request_SSO_Registration {
    private String captchaKey;
    private String captchaText;

    /**
     * Passes all six values straight to the parent, in the same order.
     */
    public RequestCaptchaRegistration(String firstName, String lastName, String email, String password,
                                      String phone, String referralCode) {
        super(firstName, lastName, email, password, phone, referralCode);
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }
}
