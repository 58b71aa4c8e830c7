/*
 * Adds a pharmacy name, pharmacy phone and prescription number to AddPrescription.
 */
package com.sylenia.pharmacy.request;

public class TransferRxRequest extends AddPrescription {
    /**
     * These fields are public, so they can be set directly or through the setters.
     */
    public String pharmacyName;
    public String pharmacyPhone;
    public String rxNumber;


    public TransferRxRequest() {
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public void setPharmacyPhone(String pharmacyPhone) {
        this.pharmacyPhone = pharmacyPhone;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }
}
