/*
 * Carries only a Session on top of BaseRequest.
 */
package com.sylenia.pharmacy.request;

public class ViewAddressRequest extends BaseRequest {
    private Session session;

    public ViewAddressRequest() {
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
