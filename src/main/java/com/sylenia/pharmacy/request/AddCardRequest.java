/*
 * Collects one payment card's fields plus a Session through setters only; nothing here reads them
 * back, and any field that is never set stays null.
 */
package com.sylenia.pharmacy.request;

/**
 * Body of the add-card call. Every value is sent as a string, the FSA flag included.
 */
public class AddCardRequest {

    private String nameOnCard;
    private String cardNumber;
    private String expirationMonth;
    private String expirationYear;
    /**
     * A string rather than a boolean, so an unset value stays null instead of becoming false.
     */
    private String fsaEligible;
    private String flag;
    private String cvv;
    private String cardType;
    private String optionalField;
    /**
     * The same Session type is carried by every request body here that has a session.
     */
    private Session session;

    public AddCardRequest() {
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setFsaEligible(String fsaEligible) {
        this.fsaEligible = fsaEligible;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setOptionalField(String optionalField) {
        this.optionalField = optionalField;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
