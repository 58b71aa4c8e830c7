/*
 * Wrapper around a list of insurance cards, nested in PharmacyInfo, with no accessor for the list.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class InsuranceCardInformations {
    private List<InsuranceCardInformation> insuranceCardInformation;
}
