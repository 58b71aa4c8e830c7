/*
 * Gathers the data for placing an order in string fields. These cover order ids, card details,
 * billing address, profile order ids, text message options, delivery instructions and a Session.
 * Only some fields have setters. No code in this class assigns the others, such as payMethod or
 * ccBrand, so they stay null and print as null.
 */
package com.sylenia.pharmacy.request;

public class PlaceOrderRequest extends BaseRequest {

    private String orderId;
    private String cispRefId;
    private String selectedItems;
    private String arrivalMethod;
    private String payMethod;

    /**
     * Every card field is a String, so the caller formats values such as expireMonth "05" or
     * expireYear "2030".
     */
    private String nameoncard;
    private String account;
    private String securityCode;
    private String ccBrand;
    private String expireMonth;
    private String expireYear;
    private String billingAddressId;
    private String savedCardSelected;
    /**
     * Held as text, so a quantity of two is set as "2".
     */
    private String quantity;

    /**
     * profileOrderId and selectedProfileOrderId are separate values, each with its own setter.
     */
    private String profileOrderId;
    private String selectedProfileOrderId;
    private String policyId;
    private String piId;
    private String piAmount;
    private String textMessageFlag;
    private String mobileNumber;
    private String mobileCarrier;
    private String sendmeTxt;
    private String FSA;

    private String appDelSplInstr;
    private String delSplInstr;
    /**
     * Whether the server keeps the card for later orders, as "true" or "false".
     */
    private String saveCard;
    private Session session;

    public PlaceOrderRequest() {
    }

    public void setCispRefId(String cispRefId) {
        this.cispRefId = cispRefId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setArrivalMethod(String arrivalMethod) {
        this.arrivalMethod = arrivalMethod;
    }

    /**
     * Card number; a new sensitive field added here must also be masked by hand in toString,
     * because that method joins the fields one by one.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Masked the same way as account. A set value prints as securityCode='***', and an unset one
     * prints as securityCode='null'.
     */
    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setProfileOrderId(String profileOrderId) {
        this.profileOrderId = profileOrderId;
    }

    public void setSelectedProfileOrderId(String selectedProfileOrderId) {
        this.selectedProfileOrderId = selectedProfileOrderId;
    }

    public void setPiAmount(String piAmount) {
        this.piAmount = piAmount;
    }

    public void setAppDelSplInstr(String appDelSplInstr) {
        this.appDelSplInstr = appDelSplInstr;
    }

    public void setSaveCard(String saveCard) {
        this.saveCard = saveCard;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Lists every field in declaration order, with account and securityCode masked, then the
     * session via its own toString; unset fields print as null.
     */
    @Override
    public String toString() {
        // A null account joins as account='null', while any set value prints account='****'.
        return "PlaceOrderRequest{" +
                "orderId='" + orderId + '\'' +
                ", cispRefId='" + cispRefId + '\'' +
                ", selectedItems='" + selectedItems + '\'' +
                ", arrivalMethod='" + arrivalMethod + '\'' +
                ", payMethod='" + payMethod + '\'' +
                ", nameoncard='" + nameoncard + '\'' +
                ", account='" + (account == null ? null : "****") + '\'' +
                ", securityCode='" + (securityCode == null ? null : "***") + '\'' +
                ", ccBrand='" + ccBrand + '\'' +
                ", expireMonth='" + expireMonth + '\'' +
                ", expireYear='" + expireYear + '\'' +
                ", billingAddressId='" + billingAddressId + '\'' +
                ", savedCardSelected='" + savedCardSelected + '\'' +
                ", quantity='" + quantity + '\'' +
                ", profileOrderId='" + profileOrderId + '\'' +
                ", selectedProfileOrderId='" + selectedProfileOrderId + '\'' +
                ", policyId='" + policyId + '\'' +
                ", piId='" + piId + '\'' +
                ", piAmount='" + piAmount + '\'' +
                ", textMessageFlag='" + textMessageFlag + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", mobileCarrier='" + mobileCarrier + '\'' +
                ", sendmeTxt='" + sendmeTxt + '\'' +
                ", FSA='" + FSA + '\'' +
                ", appDelSplInstr='" + appDelSplInstr + '\'' +
                ", delSplInstr='" + delSplInstr + '\'' +
                ", saveCard='" + saveCard + '\'' +
                ", session=" + session +
                '}';
    }
}
