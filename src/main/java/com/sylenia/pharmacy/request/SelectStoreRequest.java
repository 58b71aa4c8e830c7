/*
 * Carries a unit number, a choose-store flag and a Session.
 */
package com.sylenia.pharmacy.request;

public class SelectStoreRequest {

    private String unitNumber;
    /**
     * Held as a String here, while SearchByZipcodeReq keeps the same name as a Boolean.
     */
    private String isFromChooseStore;
    private Session session;

    public void setUnitNumber(String unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setIsFromChooseStore(String isFromChooseStore) {
        this.isFromChooseStore = isFromChooseStore;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
