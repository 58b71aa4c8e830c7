/*
 * Holds the order-history payload: open, complete and total counts, plus the list of OrderItem
 * entries that getOrder returns.
 */
package com.sylenia.pharmacy.response.order_history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderHistoryResponse{

	/**
	 * The primitive int counts read 0 when their key is absent, while totalCompleteCount is an
	 * Object and stays null.
	 */
	@SerializedName("totalOpenCount")
	private int totalOpenCount;

	@SerializedName("totalCompleteCount")
	private Object totalCompleteCount;

	@SerializedName("totalCount")
	private int totalCount;

	@SerializedName("order")
	private List<OrderItem> order;

	public List<OrderItem> getOrder(){
		return order;
	}

	@Override
 	public String toString(){
		return 
			"OrderHistoryResponse{" + 
			"totalOpenCount = '" + totalOpenCount + '\'' + 
			",totalCompleteCount = '" + totalCompleteCount + '\'' + 
			",totalCount = '" + totalCount + '\'' + 
			",order = '" + order + '\'' + 
			"}";
		}
}
