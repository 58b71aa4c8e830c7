/*
 * Carries an organization synonym name and a Session on top of BaseRequest.
 */
package com.sylenia.pharmacy.request;

public class SearchOrgRequest extends BaseRequest{
    private String orgSynonymName;
    private Session session;

    public void setOrgSynonymName(String orgSynonymName) {
        this.orgSynonymName = orgSynonymName;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
