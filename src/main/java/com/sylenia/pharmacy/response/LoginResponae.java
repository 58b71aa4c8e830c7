/*
 * Login reply wrapping a SignUpResponse and a profile id. Its StattusData is held but not exposed,
 * so callers read status through the nested SignUpResponse.
 */
package com.sylenia.pharmacy.response;

public class LoginResponae {

    private SignUpResponse loginResponse;
    private StattusData statusData;
    private String profileId;

    public SignUpResponse getLoginResponse() {
        return loginResponse;
    }

    public String getProfileId() {
        return profileId;
    }
}
