/*
 * Gson model pairing a status message with a numeric status code; only the message has a getter,
 * and toString prints both.
 */
package com.sylenia.pharmacy.response.card;

import com.google.gson.annotations.SerializedName;

public class StatusData {

	@SerializedName("statusMessage")
	private String statusMessage;

	@SerializedName("statusCode")
	private int statusCode;

	public String getStatusMessage(){
		return statusMessage;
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
