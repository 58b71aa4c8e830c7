/*
 * Captcha reply giving the image, the key paired with it, two enabled flags and a status block.
 */
package com.sylenia.pharmacy.response;

public class GetCaptchaResponse {

    private String status;
    private String session;
    private StatusData statusData;
    private String messageBean;
    /**
     * Both enabled flags are strings rather than booleans, so callers must compare the text
     * themselves; a missing flag is null.
     */
    private String registrationCaptchaEnabled;
    private String loginCaptchaEnabled;
    private String captchaKey;
    /**
     * The image is held as text, so any decoding happens in the caller.
     */
    private String captchaImg;

    public String getCaptchaImg() {
        return captchaImg;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public String getLoginCaptchaEnabled() {
        return loginCaptchaEnabled;
    }

    public String getRegistrationCaptchaEnabled() {
        return registrationCaptchaEnabled;
    }

    public StatusData getStatusData() {
        return statusData;
    }
}
