package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.WalletPrefCard;

import java.io.Serializable;

public class Request_UpdateBuyerPrefForWallet extends Request_Basic implements Serializable{
    private String prefName;
    private String autoReloadFlag;
    private String reloadLimit;
    private String billingAdd;
    private String cardNo;
    private String cardType;
    private String expMn;
    private String expYr;
    private String nameOnCard;
    private String validatePassCodeFlag;
    /**
     * The int fields are not assigned by the constructor, so they keep Java's default of 0.
     */
    private int pendingWalletBalance;
    private String passcodeResetFlag;
    private int autoReloadAmount;
    private int availableWalletBalance;
    private String oldPassCode;
    private String passcode;

    /**
     * prefName is fixed to "CARD" and oldPassCode to "". The passcode comes from the given card
     * (null, so left out, when none is being saved); all card details are copied from
     * LocalManager's stored wallet preference. getWalletUserPref() must be non-null, or this
     * throws NullPointerException.
     */
    public Request_UpdateBuyerPrefForWallet(WalletPrefCard walletPrefCard) {
        this.prefName = "CARD";
        this.oldPassCode = "";
        this.passcode = walletPrefCard.getPasscode();
        this.billingAdd =  LocalManager.getInstance().getWalletUserPref().getBillingAdd();
        this.cardNo =  LocalManager.getInstance().getWalletUserPref().getCardNo();
        this.cardType =  LocalManager.getInstance().getWalletUserPref().getCardType();

        this.expMn =  LocalManager.getInstance().getWalletUserPref().getExpMn();
        this.expYr =  LocalManager.getInstance().getWalletUserPref().getExpYr();
        this.nameOnCard =  LocalManager.getInstance().getWalletUserPref().getNameOnCard();
        this.validatePassCodeFlag =  LocalManager.getInstance().getWalletUserPref().getValidatePassCodeFlag();
    }
}
