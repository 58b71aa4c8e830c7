/*
 * Serializable seller details: account city and state, an identity object and operating hours.
 * City, state and hours have getters, but the identity does not.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ViewSellerDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	private String accountState;
	private String accountCity;
	private SellerIdentity sellerIdentity;	
	private SellerOpHours operatingHours;

	public String getAccountCity() {
		return accountCity;
	}

	public String getAccountState() {
		return accountState;
	}

	public SellerOpHours getOperatingHours() {
		return operatingHours;
	}

}
