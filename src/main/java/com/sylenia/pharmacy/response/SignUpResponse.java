/*
 * Sign-up reply, also nested as loginResponse in LoginResponae, giving callers the status block,
 * the signed-in user details and a profile id string.
 */
package com.sylenia.pharmacy.response;

public class SignUpResponse {

    private ServiceHeaders serviceHeaders;
    private String profileId;
    private SignedInUserDetails signedInUserDetails;
    private StatusData statusData;

    public StatusData getStatusData() {
        return statusData;
    }

    public SignedInUserDetails getSignedInUserDetails() {
        return signedInUserDetails;
    }

    /**
     * LoginResponae carries its own profileId as well, so the two ids are read separately.
     */
    public String getProfileId() {
        return profileId;
    }
}
