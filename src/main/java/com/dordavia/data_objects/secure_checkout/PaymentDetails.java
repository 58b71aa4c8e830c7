package com.dordavia.data_objects.secure_checkout;

/**
 * Payment Details
 */
public class PaymentDetails {
    /**
     * This is the only field, and it has no accessor here.
     */
    private String cardType;
}
