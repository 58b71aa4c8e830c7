/*
 * Groups the sellers' orders for a delivery fulfillment with its id, delivery slot text, estimate
 * entries and the user's delivery address details.
 */
package com.dordavia.data_objects.cart;

import com.google.gson.annotations.SerializedName;
import com.dordavia.data_objects.DeliveryUserAddressDetailsResponse;

import java.io.Serializable;
import java.util.List;

public class DeliveryFulfillmentSellersSummary implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String fulfillmentType;
	private String fulfillmentId;

	/**
	 * @return the fulfillmentId
	 */
	public String getFulfillmentId() {
		return fulfillmentId;
	}

	/**
	 * Unlike the GoferExpress, OrgDelivery and PickUp summaries, estimateMap here is a list of
	 * untyped Objects rather than a string.
	 */
	private List<Object> estimateMap;
	private DeliveryUserAddressDetailsResponse userAddressDetailsResponse;
	/**
	 * @return the userAddressDetailsResponse
	 */
	public DeliveryUserAddressDetailsResponse getUserAddressDetailsResponse() {
		return userAddressDetailsResponse;
	}

	/**
	 * Gson reads and writes this list under the JSON key cartSummaryOrders, so renaming the field
	 * does not change that key. getOrders returns this same list object, not a copy.
	 */
	@SerializedName("cartSummaryOrders")
	private List<CartSummaryOrders> orders;
	
	private String deliverySlotText;

	/**
	 * @return the deliverySlotText
	 */
	public String getDeliverySlotText() {
		return deliverySlotText;
	}

	/**
	 * @return the orders
	 */
	public List<CartSummaryOrders> getOrders() {
		return orders;
	}
}
