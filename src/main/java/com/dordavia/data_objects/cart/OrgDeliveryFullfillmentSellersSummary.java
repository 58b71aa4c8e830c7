/*
 * Groups the cart's seller orders for one fulfillment with its type, id and estimate string. The
 * @SerializedName annotation makes Gson read and write orders under the JSON key
 * cartSummaryOrders.
 */
package com.dordavia.data_objects.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrgDeliveryFullfillmentSellersSummary implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String fulfillmentType;
	private String fulfillmentId;
	private String estimateMap;
	
	@SerializedName("cartSummaryOrders")
	private List<CartSummaryOrders> orders;
}
