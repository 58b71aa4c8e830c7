/*
 * Binds the status message and numeric code that accompany an order-history reply.
 */
package com.sylenia.pharmacy.response.order_history;

import com.google.gson.annotations.SerializedName;

public class StatusData {

	@SerializedName("statusMessage")
	private String statusMessage;

	/**
	 * An int, so an absent code reads 0 and cannot be told apart from a code of 0 that was
	 * actually sent.
	 */
	@SerializedName("statusCode")
	private int statusCode;

	public String getStatusMessage(){
		return statusMessage;
	}

	public int getStatusCode(){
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
