/*
 * Builds a card-edit request from a SavedCreditCard and a payment-instrument id, copying only the
 * non-null card fields over the Request_Basic header.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.SavedCreditCard;

import java.io.Serializable;

public class Request_EditBuyerAccount extends Request_Basic implements Serializable {

	private String piId;
	private String accountNumber;
	private String cardExpireMonth;
	private String cardExpireYear;
	private String cardNameDisplay;
	private String cardType;

	public Request_EditBuyerAccount(SavedCreditCard card, String piId) {
		super();
		setCardDetails(card, piId);
	}

	/**
	 * A null card leaves every field unchanged, piId included. With a card, piId is always taken
	 * from the argument, even if it is null.
	 */
	public void setCardDetails(SavedCreditCard card, String piId) {
		if (card != null) {
			if (card.getAccountNumber() != null) {
				this.accountNumber = card.getAccountNumber();
			}
			if (card.getCardType() != null) {
				this.cardType = card.getCardType();
			}
			if (card.getCardNameDisplay() != null) {
				this.cardNameDisplay = card.getCardNameDisplay();
			}
			if (card.getExpiryMonth() != null) {
				this.cardExpireMonth = card.getExpiryMonth();
			}
			if (card.getExpiryYear() != null) {
				this.cardExpireYear = card.getExpiryYear();
			}
			this.piId = piId;
		}
	}
}
