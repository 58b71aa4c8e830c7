package com.dordavia.data_objects.secure_checkout;

/**
 * None of the four fields has an accessor in this class.
 */
public class ServiceHeader {

    private String clientSessionKey;
    private String orderId;
    private String langId;
    private String store;
}
