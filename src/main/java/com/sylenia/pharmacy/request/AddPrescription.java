/*
 * Gathers one prescription order: drug name, source, action and request types, three delivery
 * fields, and ids for insurance, address, store and patient. It also holds a pin code, unit
 * number, instructions, three boolean flags and a Session. Values go in through setters only, and
 * nothing here reads them back or checks that they fit together.
 */
package com.sylenia.pharmacy.request;

/**
 * A prescription sent to the add-Rx-order call: a new one typed in by the user, or, through
 * TransferRxRequest, one moved over from another pharmacy.
 */
public class AddPrescription {

    private String drugName;
    private String sourceType;
    private String actionType;
    private String requestType;
    /**
     * The three delivery fields are set separately, and no code here keeps them in agreement.
     */
    private String deliveryMethod;
    private String deliveryMode;
    private String deliveryType;
    /**
     * The flags are primitives, so unlike the strings they are never null and read false until
     * set.
     */
    private boolean lowPrice;
    private boolean autoRefill;
    private boolean transferFlag;
    private String insuranceId;
    private String addressId;
    private String specialInstruction;
    /**
     * pinCode and unitNumber are stored exactly as given, with no format check here.
     */
    private String pinCode;
    private String unitNumber;
    private String storeId;
    private String patientId;
    private Session session;

    public AddPrescription() {
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setLowPrice(boolean lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setAutoRefill(boolean autoRefill) {
        this.autoRefill = autoRefill;
    }

    public void setTransferFlag(boolean transferFlag) {
        this.transferFlag = transferFlag;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setSpecialInstruction(String specialInstruction) {
        this.specialInstruction = specialInstruction;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setUnitNumber(String unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
