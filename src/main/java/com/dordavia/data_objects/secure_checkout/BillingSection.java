package com.dordavia.data_objects.secure_checkout;

public class BillingSection {

    private PaymentMethod paymentMethod;

    /**
     * Returns null when no payment method was populated.
     */
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

}
