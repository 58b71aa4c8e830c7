/*
 * Binds an order's payment info and turns it into a one-line label; paymentSystem and pluginName
 * appear only in toString.
 */
package com.sylenia.pharmacy.response.order_history;

import com.google.gson.annotations.SerializedName;

public class PaymentDetails{

	@SerializedName("paymentSystem")
	private String paymentSystem;

	@SerializedName("accountNum")
	private String accountNum;

	@SerializedName("pluginName")
	private String pluginName;

	@SerializedName("paymentMethod")
	private String paymentMethod;

	/**
	 * Joins method and account with no space, so CARD and 1234 give CARD(1234); a null part prints
	 * as null.
	 */
	public String getPaymentLabel() {
		return paymentMethod+"("+accountNum+")";
	}

	@Override
 	public String toString(){
		return 
			"PaymentDetails{" + 
			"paymentSystem = '" + paymentSystem + '\'' + 
			",accountNum = '" + accountNum + '\'' + 
			",pluginName = '" + pluginName + '\'' + 
			",paymentMethod = '" + paymentMethod + '\'' + 
			"}";
		}
}
