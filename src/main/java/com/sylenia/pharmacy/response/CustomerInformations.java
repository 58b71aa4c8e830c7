/*
 * Wrapper whose single list holds the profiles; the getter returns the stored list itself, which
 * is null when none was supplied.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class CustomerInformations {
    private List<CustomerInformation> customerInformation;

    public List<CustomerInformation> getCustomerInformation() {
        return customerInformation;
    }
}
