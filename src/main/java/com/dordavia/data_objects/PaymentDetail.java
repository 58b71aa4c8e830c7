/*
 * Holds a payment method's card type, account number, instrument id and card name; only the type
 * and number have getters.
 */
package com.dordavia.data_objects;

public class PaymentDetail {
	
	private String cardType;
	
	private String accountNumber;
	
	private String piId;
	
	
	private String cardName;

	public String getCardType() {
		return cardType;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

}
