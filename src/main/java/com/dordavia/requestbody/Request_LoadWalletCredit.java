/*
 * Holds billing name and address, card account, security code, brand, name on card, expiry month
 * and year, an amount, indicatorA and a billing address id, all as strings copied one-for-one from
 * the constructor.
 */
package com.dordavia.requestbody;

public class Request_LoadWalletCredit extends Request_Basic {
    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    private String state;
    private String zipCode;
    private String city;
    private String country;
    private String account;
    private String securityCode;
    private String cc_brand;
    private String nameoncard;
    private String expire_month;
    private String expire_year;
    /**
     * Kept as a string, so no numeric parsing or rounding happens here.
     */
    private String piAmount;
    private String indicatorA;
    private String billingAddressId;

    /**
     * Every parameter is a String, so swapping two arguments still compiles; callers must pass
     * them in exactly this order, which matches the field order.
     */
    public Request_LoadWalletCredit( String firstName, String lastName, String address1, String address2, String state, String zipCode, String city, String country, String account, String securityCode, String cc_brand, String nameoncard, String expire_month, String expire_year, String piAmount, String indicatorA, String billingAddressId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.address1 = address1;
        this.address2 = address2;
        this.state = state;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.account = account;
        this.securityCode=securityCode;
        this.cc_brand = cc_brand;
        this.nameoncard = nameoncard;
        this.expire_month = expire_month;
        this.expire_year = expire_year;
        this.piAmount=piAmount;
        this.indicatorA=indicatorA;
        this.billingAddressId=billingAddressId;
    }
}
