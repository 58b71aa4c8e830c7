/*
 * Groups the cart's seller orders for a pickup fulfillment with its type, id and estimate string.
 */
package com.dordavia.data_objects.cart;

import java.io.Serializable;
import java.util.List;

public class PickUpFulfillmentSellersSummary implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String fulfillmentType;
	private String fulfillmentId;

	private String estimateMap;

	/**
	 * @return the fulfillmentId
	 */
	public String getFulfillmentId() {
		return fulfillmentId;
	}

	private List<CartSummaryOrders> cartSummaryOrders;

	/**
	 * @return the cartSummaryOrders
	 */
	public List<CartSummaryOrders> getCartSummaryOrders() {
		return cartSummaryOrders;
	}
}
