/*
 * Groups the cart's seller orders for a shipping fulfillment together with the shipping address
 * details and shipping options that apply to them. Unlike the other fulfillment summaries, it has
 * no estimate field.
 */
package com.dordavia.data_objects.cart;

import com.google.gson.annotations.SerializedName;
import com.dordavia.data_objects.ShippingAddressDetails;
import com.dordavia.data_objects.ShippingOptions;

import java.io.Serializable;
import java.util.List;

public class ShippingFulfillmentSellersSummary implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String fulfillmentType;
	private String fulfillmentId;
	
	private ShippingAddressDetails shippingAddressDetails;
	private ShippingOptions shippingOptions;
	
	/**
	 * @return the shippingAddressDetails
	 */
	public ShippingAddressDetails getShippingAddressDetails() {
		return shippingAddressDetails;
	}

	/**
	 * @return the shippingOptions
	 */
	public ShippingOptions getShippingOptions() {
		return shippingOptions;
	}



	/**
	 * Gson maps the JSON key cartSummaryOrders onto orders, and no getter in this class exposes
	 * the list.
	 */
	@SerializedName("cartSummaryOrders")
	private List<CartSummaryOrders> orders;
}
