/*
 * Adds a private Session to BaseRequest, which subclasses fill only through setSession.
 */
package com.sylenia.pharmacy.request;

public class GenericRequestWithSessionKey extends BaseRequest{

    private Session session;

    public void setSession(Session session) {
        this.session = session;
    }
}
