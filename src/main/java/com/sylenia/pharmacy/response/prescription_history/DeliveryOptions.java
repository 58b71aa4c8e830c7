/*
 * Gson model for the list of delivery choices attached to one prescription item.
 */
package com.sylenia.pharmacy.response.prescription_history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryOptions{

	/**
	 * Null when the key is absent, and empty when the JSON array is empty.
	 */
	@SerializedName(value ="deliveryOption")
	private List<String> deliveryOption;

	@Override
 	public String toString(){
		return 
			"DeliveryOptions{" + 
			"deliveryOption = '" + deliveryOption + '\'' + 
			"}";
		}
}
