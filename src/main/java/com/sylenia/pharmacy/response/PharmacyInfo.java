/*
 * Groups the customer and insurance card lists inside member responses; only the customer side is
 * exposed, through the CustomerInformations wrapper.
 */
package com.sylenia.pharmacy.response;

public class PharmacyInfo {

    private CustomerInformations customerInformations;
    private InsuranceCardInformations insuranceCardInformations;

    public CustomerInformations getCustomerInformations() {
        return customerInformations;
    }
}
