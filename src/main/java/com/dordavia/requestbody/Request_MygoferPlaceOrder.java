/*
 * Builds a payment request from LocalManager's current card, its secure checkout payment info and
 * its billing address, plus a security code and wallet amount from the caller. Card fields, the
 * security code and appType are filled only when a current card exists; otherwise they stay null.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_MygoferPlaceOrder extends Request_Basic implements Serializable {

    private String account;
    private String securityCode;
    private String cc_brand;
    private String nameoncard;
    private String expire_month;
    private String expire_year;
    private String piId;
    private String appType;
    private String piAmount;
    private String billingAddressId;
    private String walletAmount;

    public Request_MygoferPlaceOrder(String securityCode, String walletAmount) {
        LocalManager dataObj = LocalManager.getInstance();

        // This check guards only the card fields; the lines after it read the checkout parser, its
        // payment info and the billing address without null checks, so all of them must be set
        // before construction or a NullPointerException follows.
        if(dataObj.getCurrentCardDetails() != null) {
            this.account   = dataObj.getCurrentCardDetails().getAccountNumber();
            this.securityCode=securityCode;
            this.cc_brand = dataObj.getCurrentCardDetails().getCardType();
            this.nameoncard = dataObj.getCurrentCardDetails().getCardNameDisplay();
            this.expire_month = dataObj.getCurrentCardDetails().getExpiryMonth();
            this.expire_year = dataObj.getCurrentCardDetails().getExpiryYear();
            this.piId= dataObj.getCurrentCardDetails().getPIId();
            this.appType="MEM_ENT";
        }
        this.piAmount=dataObj.getSecureCheckOutParser().getPaymentInfo().getPiAmount();
        this.billingAddressId=dataObj.getCurrentBillingAddress().getAddressId();
        // The wallet amount is stored whether or not a card is present.
        this.walletAmount = walletAmount;
    }
}
