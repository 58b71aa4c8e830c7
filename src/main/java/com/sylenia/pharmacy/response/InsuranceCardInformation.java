/*
 * Insurance card details held as strings; only the card id and provider name are readable.
 */
package com.sylenia.pharmacy.response;

public class InsuranceCardInformation {

    private String rxBinNbr;
    private String providerPhone;
    private String personCode;
    private String insurCardId;
    private String groupNbr;
    private String lastName;
    private String providerName;
    private String cardDisplayName;
    private String planNnbr;
    private String memberNbr;
    private String pcn;
    private String firstName;

    /**
     * Both getters return the raw strings, which are null when the reply lacked them.
     */
    public String getInsurCardId() {
        return insurCardId;
    }

    public String getProviderName() {
        return providerName;
    }
}
