/*
 * Gson model for the status part of the prescription-history reply, giving a message and a numeric
 * code.
 */
package com.sylenia.pharmacy.response.prescription_history;

import com.google.gson.annotations.SerializedName;

public class StatusData{

	@SerializedName(value ="statusMessage")
	private String statusMessage;

	@SerializedName(value ="statusCode")
	private int statusCode;

	public String getStatusMessage() { return statusMessage; }

	/**
	 * Returns 0 when the statusCode key was absent, because the field is a primitive int.
	 */
	public int getStatusCode() { return statusCode; }

	@Override
 	public String toString(){
		return 
			"StatusData{" + 
			"statusMessage = '" + statusMessage + '\'' + 
			",statusCode = '" + statusCode + '\'' + 
			"}";
		}
}
