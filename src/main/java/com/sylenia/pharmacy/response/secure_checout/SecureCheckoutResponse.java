/*
 * Top-level Gson model of a checkout reply, nesting UserAddress, Payment, OrderSummary, StatusData
 * and a MessageBean next to raw session and status values. Callers reach the address, payment and
 * order summary through getters. session, messageBean, statusData and status are read back only
 * through toString, which chains each nested object's own toString.
 */
package com.sylenia.pharmacy.response.secure_checout;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.response.MessageBean;

public class SecureCheckoutResponse{

	@SerializedName(value="userAddress")
	private UserAddress userAddress;

	public UserAddress getUserAddress() {
		return userAddress;
	}

	/**
	 * Typed Object so that Gson keeps whatever JSON shape the server sends.
	 */
	@SerializedName(value="session")
	private Object session;

	@SerializedName(value="messageBean")
	private MessageBean messageBean;

	@SerializedName(value="payment")
	private Payment payment;

	@SerializedName(value="orderSummary")
	private OrderSummary orderSummary;

	@SerializedName(value="statusData")
	private StatusData statusData;

	@SerializedName(value="status")
	private String status;

	public Payment getPayment() {
		return payment;
	}

	public OrderSummary getOrderSummary() {
		return orderSummary;
	}

	@Override
 	public String toString(){
		return 
			"SecureCheckoutResponse{" + 
			"userAddress = '" + userAddress + '\'' + 
			",session = '" + session + '\'' + 
			",messageBean = '" + messageBean + '\'' + 
			",payment = '" + payment + '\'' + 
			",orderSummary = '" + orderSummary + '\'' + 
			",statusData = '" + statusData + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
