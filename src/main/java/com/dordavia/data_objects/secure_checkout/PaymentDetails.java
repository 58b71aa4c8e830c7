/*
 * Holds a card type string and has no accessor.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

/**
 * Payment Details
 */
public class PaymentDetails implements Serializable {
    private String cardType;
}
