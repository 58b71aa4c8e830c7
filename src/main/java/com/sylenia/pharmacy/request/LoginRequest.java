/*
 * Holds a client value, login, password and captcha key and text, each filled through its own
 * setter.
 */
package com.sylenia.pharmacy.request;

public class LoginRequest {

    private String client;
    private String login;
    private String password;
    /**
     * Goes with captchaText, which holds the user's answer for this key.
     */
    private String captchaKey;
    private String captchaText;

    public LoginRequest() {
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setCaptchaText(String captchaText) {
        this.captchaText = captchaText;
    }
}
