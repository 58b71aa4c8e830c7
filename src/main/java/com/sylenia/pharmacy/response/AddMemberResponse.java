package com.sylenia.pharmacy.response;

/**
 * No accessors, so none of these fields can be read from outside.
 */
public class AddMemberResponse {
    private String serviceHeaders;
    private AddressStatusData status;
    private PharmacyInfo pharmacyInfo;
}
