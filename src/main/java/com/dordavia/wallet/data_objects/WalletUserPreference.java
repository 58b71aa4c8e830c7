/*
 * Carries a user's wallet preferences as strings: auto-reload settings, a payment card and billing
 * address, a passcode, and flags for passcode reset, passcode validation and cart preview. Two
 * helpers turn the passcode flags into booleans. The Parcel round trip writes and reads id, the
 * card and address fields, passcode, both passcode flags and previewCart in one fixed order.
 */
package com.dordavia.wallet.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.util.AppUtil;

public class WalletUserPreference implements Parcelable {

    private String id;
    // For Auto Reload
    private String autoReloadFlag;
    private String autoReloadAmount;
    private String reloadLimit;

    // For Payment Method
    private String nameOnCard;
    private String cardType;

    private String cardNo;
    private String expMn;
    private String expYr;
    private String billingAdd;

    private String passcode;
    private String passcodeResetFlag;

    private String previewCart;
    private String validatePassCodeFlag;




    /**
     * True only when the validate-passcode flag passes AppUtil.isValidString and equals "y"
     * ignoring case; for example "Y" gives true, while "yes" or "N" give false.
     */
    public boolean isValidatePassCodeEnabled()

    {
        return  (AppUtil.isValidString(getValidatePassCodeFlag())&& getValidatePassCodeFlag().equalsIgnoreCase("y"));

    }

    /**
     * Works as an inverse test: the reset flag counts as enabled unless it passes
     * AppUtil.isValidString and equals "N" ignoring case. So "n" gives false, while "Y", "no" or a
     * string that isValidString rejects give true.
     */
    public boolean isPasscodeResetFlagEnabled()

    {
        return !(AppUtil.isValidString(getPasscodeResetFlag())&& getPasscodeResetFlag().equalsIgnoreCase("N"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAutoReloadFlag() {
        return autoReloadFlag;
    }

    public void setAutoReloadFlag(String autoReloadFlag) {
        this.autoReloadFlag = autoReloadFlag;
    }

    public String getAutoReloadAmount() {
        return autoReloadAmount;
    }

    public void setAutoReloadAmount(String autoReloadAmount) {
        this.autoReloadAmount = autoReloadAmount;
    }

    public String getReloadLimit() {
        return reloadLimit;
    }

    public void setReloadLimit(String reloadLimit) {
        this.reloadLimit = reloadLimit;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpMn() {
        return expMn;
    }

    public void setExpMn(String expMn) {
        this.expMn = expMn;
    }

    public String getExpYr() {
        return expYr;
    }

    public void setExpYr(String expYr) {
        this.expYr = expYr;
    }

    public String getBillingAdd() {
        return billingAdd;
    }

    public void setBillingAdd(String billingAdd) {
        this.billingAdd = billingAdd;
    }


    public String getPasscodeResetFlag() {
        return passcodeResetFlag;
    }

    public void setPasscodeResetFlag(String passcodeResetFlag) {
        this.passcodeResetFlag = passcodeResetFlag;
    }

    public void setPreviewCart(String previewCart) {
        this.previewCart = previewCart;
    }

    /**
     * Writes eleven strings whose order is the Parcel format; if the constructor reads them in any
     * other sequence, every field after the mismatch takes its neighbour's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nameOnCard);
        dest.writeString(cardType);
        dest.writeString(cardNo);
        dest.writeString(expMn);
        dest.writeString(expYr);
        dest.writeString(billingAdd);
        dest.writeString(passcode);
        dest.writeString(passcodeResetFlag);
        dest.writeString(previewCart);
        dest.writeString(validatePassCodeFlag);

    }

    /**
     * Reads the eleven strings in the order writeToParcel wrote them; any field not in that list
     * stays null.
     */
    public WalletUserPreference(Parcel in) {
        id = in.readString();
        nameOnCard = in.readString();
        cardType = in.readString();
        cardNo = in.readString();
        expMn = in.readString();
        expYr = in.readString();
        billingAdd = in.readString();
        passcode = in.readString();
        passcodeResetFlag = in.readString();
        previewCart = in.readString();
        validatePassCodeFlag = in.readString();

    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public WalletUserPreference() {
    }

    public String getValidatePassCodeFlag() {
        return validatePassCodeFlag;
    }

    public void setValidatePassCodeFlag(String mValidatePassCodeFlag) {
        validatePassCodeFlag = mValidatePassCodeFlag;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor and allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<WalletUserPreference> CREATOR = new Parcelable.Creator<WalletUserPreference>() {

        @Override
        public WalletUserPreference createFromParcel(Parcel source) {
            return new WalletUserPreference(source);
        }

        @Override
        public WalletUserPreference[] newArray(int size) {
            return new WalletUserPreference[size];
        }
    };
}
