/*
 * Request body for adding a prescription profile, bundling an operation, an rxcom id, a customer
 * profile, insurance details and a session. Everything is set through setters, but only the
 * operation can be read back, so the other values leave the object only through reflective
 * serialization.
 */
package com.sylenia.pharmacy.request.addprescriptionprofile;

import com.sylenia.pharmacy.request.AddInsuranceRequest;
import com.sylenia.pharmacy.request.Session;

public class AddProfileRequest {
    private String operation;
    private String rxcomId;
    private PrescCustomerProfile customerProfile;
    private AddInsuranceRequest insuranceDetail;
    /**
     * This Session is the com.sylenia.pharmacy.request type, not the one in the order_history
     * package.
     */
    private Session session;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setRxcomId(String rxcomId) {
        this.rxcomId = rxcomId;
    }

    public void setCustomerProfile(PrescCustomerProfile customerProfile) {
        this.customerProfile = customerProfile;
    }

    public void setInsuranceDetail(AddInsuranceRequest insuranceDetail) {
        this.insuranceDetail = insuranceDetail;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
