/*
 * Gson model of one stored payment method in a checkout reply, with each JSON key mapped to a
 * field by @SerializedName. Every one of the eighteen fields has a plain getter, and toString
 * prints all of them. Dates and timestamps stay as raw strings, and no parsing happens here.
 * Because Gson leaves absent keys at their Java defaults, a reply without fsaEligible, preferred,
 * responseCode or userPaymentId reads as false or 0.
 */
package com.sylenia.pharmacy.response.secure_checout;

import com.google.gson.annotations.SerializedName;

public class Payment{

	@SerializedName(value="wcsRefId")
	private String wcsRefId;

	@SerializedName(value="cvvEffectiveDate")
	private String cvvEffectiveDate;

	@SerializedName(value="newWcsRefId")
	private String newWcsRefId;

	@SerializedName(value="updatedTS")
	private String updatedTS;

	@SerializedName(value="vaultRefId")
	private String vaultRefId;

	@SerializedName(value="storeId")
	private String storeId;

	@SerializedName(value="createdTS")
	private String createdTS;

	/**
	 * A primitive, so a missing key reads as false rather than null.
	 */
	@SerializedName(value="fsaEligible")
	private boolean fsaEligible;

	public String getWcsRefId() {
		return wcsRefId;
	}

	public String getCvvEffectiveDate() {
		return cvvEffectiveDate;
	}

	public String getNewWcsRefId() {
		return newWcsRefId;
	}

	public String getUpdatedTS() {
		return updatedTS;
	}

	public String getVaultRefId() {
		return vaultRefId;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getCreatedTS() {
		return createdTS;
	}

	public boolean isFsaEligible() {
		return fsaEligible;
	}

	/**
	 * The getter comes before its field, which Java allows; field order has no effect on Gson
	 * binding.
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * An int, so an absent key yields 0, and a caller cannot tell it from an explicit 0.
	 */
	@SerializedName(value="responseCode")
	private int responseCode;

	@SerializedName(value="balance")
	private String balance;

	@SerializedName(value="nameOnCard")
	private String nameOnCard;

	@SerializedName(value="addressRefId")
	private String addressRefId;

	@SerializedName(value="paymentMethod")
	private String paymentMethod;

	@SerializedName(value="cispRefId")
	private String cispRefId;

	@SerializedName(value="pan")
	private String pan;

	@SerializedName(value="preferred")
	private boolean preferred;

	/**
	 * Also an int, so a missing id reads as 0.
	 */
	@SerializedName(value="userPaymentId")
	private int userPaymentId;

	@SerializedName(value="expirationDate")
	private String expirationDate;

	public String getBalance() {
		return balance;
	}

	public String getNameOnCard() {
		return nameOnCard;
	}

	public String getAddressRefId() {
		return addressRefId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getCispRefId() {
		return cispRefId;
	}

	public String getPan() {
		return pan;
	}

	public boolean isPreferred() {
		return preferred;
	}

	public int getUserPaymentId() {
		return userPaymentId;
	}

	public String getExpirationDate() {
		return expirationDate;
	}
	/**
	 * Builds the text from the fields directly, so null strings print as "null" and the two
	 * booleans print as true or false inside quotes.
	 */
	@Override
 	public String toString(){
		return 
			"Payment{" + 
			"wcsRefId = '" + wcsRefId + '\'' + 
			",cvvEffectiveDate = '" + cvvEffectiveDate + '\'' + 
			",newWcsRefId = '" + newWcsRefId + '\'' + 
			",updatedTS = '" + updatedTS + '\'' + 
			",vaultRefId = '" + vaultRefId + '\'' + 
			",storeId = '" + storeId + '\'' + 
			",createdTS = '" + createdTS + '\'' + 
			",fsaEligible = '" + fsaEligible + '\'' + 
			",responseCode = '" + responseCode + '\'' + 
			",balance = '" + balance + '\'' + 
			",nameOnCard = '" + nameOnCard + '\'' + 
			",addressRefId = '" + addressRefId + '\'' + 
			",paymentMethod = '" + paymentMethod + '\'' + 
			",cispRefId = '" + cispRefId + '\'' + 
			",pan = '" + pan + '\'' + 
			",preferred = '" + preferred + '\'' + 
			",userPaymentId = '" + userPaymentId + '\'' + 
			",expirationDate = '" + expirationDate + '\'' + 
			"}";
		}
}
