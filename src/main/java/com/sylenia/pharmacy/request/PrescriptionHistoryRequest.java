/*
 * Holds six string fields, including a store number, all null after the no-arg constructor.
 */
package com.sylenia.pharmacy.request;

public class PrescriptionHistoryRequest {
    private String pscNumber;
    private String pscPrescriptionType;
    private String changeFormInput;
    private String action;
    private String pscPatientList;
    private String storeNumber;

    public PrescriptionHistoryRequest() {
    }
}
