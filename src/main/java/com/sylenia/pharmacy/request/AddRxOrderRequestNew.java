/*
 * Gathers one refill order, keyed by an Rx number, with patient, store and delivery details and a
 * Session, all set through setters only. As a BaseRequest it also carries the version set with
 * setVersion. Any field that is never set stays null.
 */
package com.sylenia.pharmacy.request;

/**
 * Refill order for one prescription number, sent to the add-Rx-order call. Values are strings,
 * the home delivery flag included.
 */
public class AddRxOrderRequestNew extends BaseRequest {

    private String requestType;
    private String channel;
    private String rxNumber;
    private String patientId;
    private String pinCode;
    private String storeId;
    /**
     * storeId, storeNumber and storeUnit are three separate fields; setting one leaves the others
     * untouched.
     */
    private String storeNumber;
    private String storeUnit;
    /**
     * A string rather than a boolean, so an order that never sets it holds null, not false.
     */
    private String homeDelivery;
    private String fulfillmentType;
    private String shippingMethod;
    private Session session;

    public AddRxOrderRequestNew() {
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public void setStoreUnit(String storeUnit) {
        this.storeUnit = storeUnit;
    }

    public void setHomeDelivery(String homeDelivery) {
        this.homeDelivery = homeDelivery;
    }

    public void setFulfillmentType(String fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
