/*
 * Mutable holder for a wallet reload request: payer name and billing address, card account,
 * security code, brand, name on card, expiry, amount, indicator, country and billing address id.
 * Each field has a plain getter and setter that stores the value as given, with no checks, so null
 * or empty strings pass through. Several accessor names differ from their fields: cc_brand,
 * nameoncard, expire_month and expire_year are reached through getCcBrand, getNameOnCard,
 * getExpireMonth and getExpireYear. Code that works from field names sees the underscored names,
 * while code that works from the accessors sees the camel-case ones.
 */
package com.dordavia.wallet.data_objects;

public class WalletReload {

	/**
	 * Fields are package-private and start null, since no constructor sets them; code in the same
	 * package can read them directly.
	 */
	String firstName;
	String lastName;
	String address1;
	String address2;
	String state;
	String zipCode;
	String account;
	String securityCode;
	String city;
	String cc_brand;
	String nameoncard;
	String expire_month;
	String expire_year;
	/**
	 * The amount is kept as text, so any numeric checks are left to whoever builds or sends the
	 * request.
	 */
	String piAmount;
	String indicatorA;
	String country;
	String billingAddId;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getCcBrand() {
		return cc_brand;
	}

	public void setCcBrand(String cc_brand) {
		this.cc_brand = cc_brand;
	}

	public String getNameOnCard() {
		return nameoncard;
	}

	public void setNameOnCard(String nameoncard) {
		this.nameoncard = nameoncard;
	}

	public String getExpireMonth() {
		return expire_month;
	}

	public void setExpireMonth(String expire_month) {
		this.expire_month = expire_month;
	}

	public String getExpireYear() {
		return expire_year;
	}

	public void setExpireYear(String expire_year) {
		this.expire_year = expire_year;
	}

	public String getPiAmount() {
		return piAmount;
	}

	public void setPiAmount(String piAmount) {
		this.piAmount = piAmount;
	}

	public String getIndicatorA() {
		return indicatorA;
	}

	public void setIndicatorA(String indicatorA) {
		this.indicatorA = indicatorA;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getBillingAddId() {
		return billingAddId;
	}

	public void setBillingAddId(String billingAddId) {
		this.billingAddId = billingAddId;
	}
}
