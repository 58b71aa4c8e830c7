package com.sylenia.pharmacy.request;

/**
 * Removes one saved card, named by its cisp reference id.
 */
public class DeleteCardRequest {

    private String cispRefId;
    private Session session;

    public DeleteCardRequest() {
    }

    public void setCispRefId(String cispRefId) {
        this.cispRefId = cispRefId;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
