/*
 * Builds a card-account request by copying the display fields of a SavedCreditCard into private
 * fields, after Request_Basic has filled in the session and device fields.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.SavedCreditCard;

import java.io.Serializable;

public class Request_AddBuyerAccount extends Request_Basic implements Serializable {

	private String accountNumber;
	private String cardExpireMonth;
	private String cardExpireYear;
	private String cardNameDisplay;
	private String cardType;

	public Request_AddBuyerAccount(SavedCreditCard card) {
		super();
		setCard(card);
	}

	/**
	 * A null card leaves every field unchanged. Each value is copied only when it is non-null, so
	 * calling this again keeps the earlier value of any field the new card lacks.
	 */
	public void setCard(SavedCreditCard card) {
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
		}
	}

}
