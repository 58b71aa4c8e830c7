/*
 * Result of adding a prescription member; only pharmacyInfo is exposed, and customers are reached
 * through PharmacyInfo.getCustomerInformations().
 */
package com.sylenia.pharmacy.response;

public class AddPresMemberResponse {
    private String serviceHeaders;
    private StatusData statusData;
    private PharmacyInfo pharmacyInfo;
    private CustomerInformations customerInformations;

    public PharmacyInfo getPharmacyInfo() {
        return pharmacyInfo;
    }

}
