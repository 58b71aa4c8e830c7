/*
 * Status block of a reply, holding a message string and an integer code. statusCode is a primitive
 * int, so a reply that has no statusCode key reads as 0.
 */
package com.sylenia.pharmacy.response.secure_checout;

import com.google.gson.annotations.SerializedName;

public class StatusData{

	@SerializedName(value="statusMessage")
	private String statusMessage;

	public String getStatusMessage() {
		return statusMessage;
	}

	@SerializedName(value="statusCode")
	private int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	@Override
 	public String toString(){
		return 
			"StatusData{" + 
			"statusMessage = '" + statusMessage + '\'' + 
			",statusCode = '" + statusCode + '\'' + 
			"}";
		}
}
