/*
 * Pairs a user id with a wallet passcode for a validation request, both set once.
 */
package com.dordavia.requestbody;

public class Request_ValidateWalletPasscode extends Request_Basic {
    private String userId;
    private String passcode;


    public Request_ValidateWalletPasscode(String userid, String passcode) {
        userId = userid;
        this.passcode = passcode;
    }
}
