/*
 * Holds one insurance card's member, plan and provider details and a Session, filled through
 * setters only. Nothing here reads the values back, and any field never set stays null.
 */
package com.sylenia.pharmacy.request;

/**
 * One insurance card as sent to the server, alone or inside an add-profile request. The field
 * names follow the InsuranceDetails records the server returns.
 */
public class AddInsuranceRequest {

    private String firstName;
    private String lastName;
    private String providerName;
    private String providerPhone;
    private String rxBinNbr;
    /**
     * Member, plan, group and BIN numbers are all kept as strings, so leading zeros are preserved
     * as given.
     */
    private String memberNbr;
    private String planNbr;
    private String groupNbr;
    private String pcn;
    private String personCode;
    private String wcsId;
    private Session session;

    /**
     * The no-argument constructor leaves every field null for the setters to fill one by one.
     */
    public AddInsuranceRequest() {
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
    }

    public void setRxBinNbr(String rxBinNbr) {
        this.rxBinNbr = rxBinNbr;
    }

    public void setMemberNbr(String memberNbr) {
        this.memberNbr = memberNbr;
    }

    public void setPlanNbr(String planNbr) {
        this.planNbr = planNbr;
    }

    public void setGroupNbr(String groupNbr) {
        this.groupNbr = groupNbr;
    }

    public void setPcn(String pcn) {
        this.pcn = pcn;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public void setWcsId(String wcsId) {
        this.wcsId = wcsId;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
