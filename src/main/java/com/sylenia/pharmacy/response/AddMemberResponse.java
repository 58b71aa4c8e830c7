package com.sylenia.pharmacy.response;

/**
 * Only the status can be read from outside; the other fields have no accessors.
 */
public class AddMemberResponse {
    private String serviceHeaders;
    private AddressStatusData status;
    private PharmacyInfo pharmacyInfo;

    public AddressStatusData getStatus() {
        return status;
    }
}
