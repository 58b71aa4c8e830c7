/*
 * Wraps the payment method of a checkout, read through a getter that may return null.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class BillingSection implements Serializable {

    private PaymentMethod paymentMethod;

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

}
