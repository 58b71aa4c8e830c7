/*
 * Serializable card and wallet preference form: card type, name, number, expiry month and year,
 * billing address, auto-reload settings, balances, and passcode flags and value. Setters cover the
 * card fields, the passcode flags and the passcode, and only the passcode has a getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class WalletPrefCard implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cardType;
    private String nameOnCard;
    private String cardNo;
    private String expMn;
    private String expYr;
    private String billingAdd;
    private String autoReloadFlag;
    /**
     * The reload amount and both balances are ints that stay 0, since no method here assigns them.
     */
    private int autoReloadAmount;
    private String reloadLimit;
    private int availableWalletBalance;
    private int pendingWalletBalance;
    private String validatePassCodeFlag;
    private String passcodeResetFlag;
    private String passcode;



    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setExpMn(String expMn) {
        this.expMn = expMn;
    }

    public void setExpYr(String expYr) {
        this.expYr = expYr;
    }

    public void setBillingAdd(String billingAdd) {
        this.billingAdd = billingAdd;
    }

    public void setValidatePassCodeFlag(String validatePassCodeFlag) {
        this.validatePassCodeFlag = validatePassCodeFlag;
    }

    public void setPasscodeResetFlag(String passcodeResetFlag) {
        this.passcodeResetFlag = passcodeResetFlag;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getPasscode() {
        return passcode;
    }
}
