package com.dordavia.data_objects.response;

public class ResponseGetCaptcha
{
    //loginCaptchaEnabled -- if captcha should be shown for login page or not
    //registrationCaptchaEnabled -- if captcha should be shown for registration page or not
    //responseCode -- response code of the server
    //message -- response message
    //captchaKey -- key for the captcha
    //captchaImg -- the captcha image

    private String loginCaptchaEnabled;

    /**
     * Both enabled flags are Strings, not booleans, so callers compare text. Null means the value
     * was not assigned.
     */
    private String registrationCaptchaEnabled;

    /**
     * Unlike most responses here, the code is an int. It reads 0 when never assigned, so 0 cannot
     * be told apart from a missing code.
     */
    private int responseCode;

    private String message;

    private String captchaKey;

    private String captchaImg;

    public int getResponseCode()
    {
        return responseCode;
    }

    public String getMessage()
    {
        return message;
    }

    public String getCaptchaImg()
    {
        return captchaImg;
    }

    public String getCaptchaKey()
    {
        return captchaKey;
    }

    public String getLoginCaptchaEnabled()
    {
        return loginCaptchaEnabled;
    }

    public String getRegistrationCaptchaEnabled()
    {
        return registrationCaptchaEnabled;
    }
}
