/*
 * Holds a zip code, Session, two Boolean flags and device fields for a zip code search.
 */
package com.sylenia.pharmacy.request;

public class SearchByZipcodeReq {

    private String zipcode;
    private Session session;
    /**
     * The Boolean wrapper types stay null until set, unlike primitive fields that would start
     * false.
     */
    private Boolean isFromChooseStore ;
    private Boolean flag;

    /**
     * None of the device fields has a setter. Each instance keeps "Android" here and empty strings
     * for the other four.
     */
    private String sourceDevice = "Android";
    private String deviceOsVersion = "";
    private String clientVersion = "";
    private String deviceModel = "";
    private String apiVersion = "";

    public SearchByZipcodeReq() {
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setIsFromChooseStore(Boolean isFromChooseStore) {
        this.isFromChooseStore = isFromChooseStore;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
