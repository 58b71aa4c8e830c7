/*
 * Groups the cart's seller orders for one fulfillment with its type, id and estimate string. Gson
 * maps the JSON key cartSummaryOrders onto orders.
 */
package com.dordavia.data_objects.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoferExpressFulfillmentSellersSummary implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String fulfillmentType;
	private String fulfillmentId;
	private String estimateMap;
	
	@SerializedName("cartSummaryOrders")
	private List<CartSummaryOrders> orders;
}
