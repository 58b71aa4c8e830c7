/*
 * Builds the request to accept a substitution for one order item. The constructor takes the
 * buyer's notes, session keys, parent order item id, price per item, email and quantity, and the
 * setters add card and billing details afterwards. Fields given "" at declaration start as empty
 * strings. The other reference fields that the constructor does not assign stay null until a
 * setter fills them.
 */
package com.dordavia.data_objects.Substitution;

import java.io.Serializable;

public class AcceptSubRequest implements Serializable {
    private String nameoncard = "";
    private String securityCode = "";
    private String subsBuyerNotes;
    private String piId = "";
    private String cc_brand = "";
    private String expire_year = "";
    private String sourceApp;
    private String billingAddressId = "";
    private String expire_month;
    private String piAmount = "";
    private String localSessionKey;
    private String sywrPinLess;
    private long parentOrderItemId;
    private String subsPricePerItem;
    private String buyerEmail;
    private long subsQuantity;
    private String sessionKey;
    private String creditCardNumber;

    public AcceptSubRequest(String subsBuyerNotes, String localSessionKey,
                            long parentOrderItemId, String subsPricePerItem,
                            String buyerEmail, long subsQuantity, String sessionKey) {
        // Every request built here gets sourceApp "MALL" and sywrPinLess "YES", and no setter in
        // this class changes them.
        sourceApp = "MALL";
        this.subsBuyerNotes = subsBuyerNotes;
        this.localSessionKey = localSessionKey;
        this.parentOrderItemId = parentOrderItemId;
        this.subsPricePerItem = subsPricePerItem;
        this.sywrPinLess = "YES";
        this.buyerEmail = buyerEmail;
        this.subsQuantity = subsQuantity;
        this.sessionKey = sessionKey;
    }

    public void setNameoncard(String nameoncard) {
        this.nameoncard = nameoncard;
    }

    public void setPiId(String piId) {
        this.piId = piId;
    }

    /**
     * The setter name is camel case but it writes the underscored field cc_brand, so anything that
     * reads the object by field name sees cc_brand. setExpireYear and setExpireMonth work the same
     * way, writing expire_year and expire_month.
     */
    public void setCcBrand(String cc_brand) {
        this.cc_brand = cc_brand;
    }

    public void setExpireYear(String expire_year) {
        this.expire_year = expire_year;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    public void setExpireMonth(String expire_month) {
        this.expire_month = expire_month;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }
}
