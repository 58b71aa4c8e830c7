/*
 * Gathers payment details for confirming an order from LocalManager's current state. It reads the
 * current card, checkout payment info and billing address. The caller supplies only the security
 * code and the wallet amount.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_ConfirmTryBag extends Request_Basic implements Serializable {

	private String account;
	private String securityCode;
	private String cc_brand;
	private String nameoncard;
	private String expire_month;
	private String expire_year;
	private String piId;
	private String piAmount;
	private String billingAddressId;
	private String walletAmount;

	public Request_ConfirmTryBag(String securityCode, String walletAmount) {
		super();

		LocalManager manager = LocalManager.getInstance();
		// Without a current card, the card fields and securityCode stay null, so the caller's
		// security code is dropped too.
		if (manager.getCurrentCardDetails() != null) {
			this.account = manager.getCurrentCardDetails().getAccountNumber();
			this.securityCode = securityCode;
			cc_brand = manager.getCurrentCardDetails().getCardType();
			nameoncard = manager.getCurrentCardDetails().getCardNameDisplay();
			expire_month = manager.getCurrentCardDetails().getExpiryMonth();
			expire_year = manager.getCurrentCardDetails().getExpiryYear();
			piId = manager.getCurrentCardDetails().getPIId();
		}

		// These reads are not guarded. The secure checkout parser, its payment info and the
		// current billing address must all be set before construction.
		piAmount = manager.getSecureCheckOutParser().getPaymentInfo().getPiAmount();
		billingAddressId = manager.getCurrentBillingAddress().getAddressId();
		this.walletAmount = walletAmount;
	}

}
