/*
 * Collects the payment choices for a checkout: credit-card details, billing addresses, promo-code
 * details, a second card-details object, a wallet message holder, and string flags for each
 * payment option. Only the billing, credit-card and second card-details objects are reachable
 * through getters, and each may be null.
 */
package com.dordavia.data_objects.secure_checkout;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

    private CreditCardPaymentDetails creditCardPaymentDetails;
    private BillingAddressDetails billingAddressDetails;
    private PromoCodeDetails promoCodeDetails;
    private String creditCardPaymentOption;
    private String searsCardPaymentOption;
    private String payPalPaymentOption ;
    private String ebillmePaymentOption;
    private SearsCardPaymentDetails searsCardPaymentDetails;
    private PayPal payPal;
    private String pinLess;
    private String regSywrCardNumber;

    private String giftCardDetails;

    private String fsaeligibleOrder;

    private String pureFSAEligibleOrder;

    public BillingAddressDetails getBillingAddressDetails() {
        return billingAddressDetails;
    }

    public CreditCardPaymentDetails getCreditCardPaymentDetails() {
        return creditCardPaymentDetails;
    }

    public SearsCardPaymentDetails getSearsCardPaymentDetails() {
        return searsCardPaymentDetails;
    }
}
