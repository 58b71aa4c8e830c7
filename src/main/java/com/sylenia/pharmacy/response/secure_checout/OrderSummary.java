/*
 * Gson model of an order's cost lines that keeps each amount as the raw JSON string. rxShipping
 * and salesTax are typed Object, so Gson binds whatever JSON shape arrives for them. Only
 * itemSubtotal and payOnlineTotal have getters; deliveryFee, rxShipping and salesTax are read back
 * only through toString.
 */
package com.sylenia.pharmacy.response.secure_checout;

import com.google.gson.annotations.SerializedName;

public class OrderSummary{

	@SerializedName(value="deliveryFee")
	private String deliveryFee;

	@SerializedName(value="itemSubtotal")
	private String itemSubtotal;

	@SerializedName(value="payOnlineTotal")
	private String payOnlineTotal;

	@SerializedName(value="rxShipping")
	private Object rxShipping;

	@SerializedName(value="salesTax")
	private Object salesTax;

	public String getItemSubtotal(){
		return itemSubtotal;
	}

	public String getPayOnlineTotal() {
		return payOnlineTotal;
	}

	@Override
 	public String toString(){
		return 
			"OrderSummary{" + 
			"itemSubtotal = '" + itemSubtotal + '\'' + 
			",payOnlineTotal = '" + payOnlineTotal + '\'' +
			",deliveryFee = '" + deliveryFee + '\'' + 
			",rxShipping = '" + rxShipping + '\'' + 
			",salesTax = '" + salesTax + '\'' + 
			"}";
		}
}
