/*
 * Carries a profile id and a Session, set through setters, for a delete-member call.
 */
package com.sylenia.pharmacy.request;

public class DeleteMemberRequest {
    private String profileId;
    private Session session;

    public DeleteMemberRequest() {
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
