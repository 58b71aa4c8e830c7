/*
 * Gson model for one prescription entry in the history list. Callers read only the Rx number, drug
 * name and expiration date through getters; the other fields appear only in toString. The int
 * fields fall back to 0 when their keys are missing.
 */
package com.sylenia.pharmacy.response.prescription_history;

import com.google.gson.annotations.SerializedName;

public class PrescriptionInfoBeanListItem{

	/**
	 * Kept as a primitive int, so an absent rxNumber key reads as 0 rather than null.
	 */
	@SerializedName(value ="rxNumber")
	private int rxNumber;

	/**
	 * Typed Object, so the value keeps whatever JSON type the server sends, while expirationDate
	 * is held as a plain String.
	 */
	@SerializedName(value ="lastFilledDate")
	private Object lastFilledDate;

	@SerializedName(value ="refill")
	private int refill;

	@SerializedName(value ="drugStrength")
	private String drugStrength;

	@SerializedName(value ="storeNumberNH")
	private int storeNumberNH;

	@SerializedName(value ="lastFilledLocation")
	private String lastFilledLocation;

	@SerializedName(value ="drugName")
	private String drugName;

	@SerializedName(value ="refillInfo")
	private Object refillInfo;

	@SerializedName(value ="deliveryOptions")
	private DeliveryOptions deliveryOptions;

	/**
	 * Stored as the raw string from the JSON and never parsed, so any formatting is left to the
	 * caller.
	 */
	@SerializedName(value ="expirationDate")
	private String expirationDate;

	public int getRxNumber() {
		return rxNumber;
	}

	public String getDrugName() {
		return drugName;
	}

	public String getExpirationDate(){
		return expirationDate;
	}

	@Override
 	public String toString(){
		return 
			"PrescriptionInfoBeanListItem{" + 
			"rxNumber = '" + rxNumber + '\'' + 
			",lastFilledDate = '" + lastFilledDate + '\'' + 
			",refill = '" + refill + '\'' + 
			",drugStrength = '" + drugStrength + '\'' + 
			",storeNumberNH = '" + storeNumberNH + '\'' + 
			",lastFilledLocation = '" + lastFilledLocation + '\'' + 
			",drugName = '" + drugName + '\'' + 
			",refillInfo = '" + refillInfo + '\'' + 
			",deliveryOptions = '" + deliveryOptions + '\'' + 
			",expirationDate = '" + expirationDate + '\'' + 
			"}";
		}
}
