/*
 * Carries an organization location id and a Session on top of BaseRequest.
 */
package com.sylenia.pharmacy.request;

public class SelectLocationRequest extends BaseRequest {
    private String orgLocationId;
    private Session session;

    public void setOrgLocationId(String orgLocationId) {
        this.orgLocationId = orgLocationId;
    }

    public void setSession(Session session) {
        this.session = session;
    }

}
