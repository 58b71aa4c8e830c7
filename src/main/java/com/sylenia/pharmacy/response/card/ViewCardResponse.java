/*
 * Gson model for a view-cards reply. It holds the list of PaymentItem cards with status text and a
 * StatusData, plus failure, message and session values typed Object.
 */
package com.sylenia.pharmacy.response.card;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewCardResponse{

	@SerializedName("failure")
	private Object failure;

	@SerializedName("payment")
	private List<PaymentItem> payment;

	@SerializedName("messageBean")
	private Object messageBean;

	@SerializedName("status")
	private String status;

	@SerializedName("statusData")
	private StatusData statusData;

	@SerializedName("session")
	private Object session;

	/**
	 * Returns the list as stored, so it is null when the reply had no payment key.
	 */
	public List<PaymentItem> getPayment() {
		return payment;
	}

	public StatusData getStatusData(){
		return statusData;
	}

	public String getStatus() {
		return status;
	}

	@Override
 	public String toString(){
		return 
			"ViewCardResponse{" +
			"session = '" + session + '\'' + 
			",failure = '" + failure + '\'' + 
			",messageBean = '" + messageBean + '\'' + 
			",payment = '" + payment + '\'' + 
			",statusData = '" + statusData + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
