/*
 * Models an order holding several items: ids, status, item list, price parts as strings, buyer
 * details, one summary for each fulfillment kind, coupon details and a message bean. Two resolve
 * methods choose between the top-level response code or message and the ones inside messageBean.
 * The item count getter turns a missing count into "0".
 */
package com.dordavia.data_objects;

import com.dordavia.data_objects.cart.DeliveryFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.GoferExpressFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.OrderItem;
import com.dordavia.data_objects.cart.OrgDeliveryFullfillmentSellersSummary;
import com.dordavia.data_objects.cart.PickUpFulfillmentSellersSummary;
import com.dordavia.data_objects.cart.ShippingFulfillmentSellersSummary;
import com.dordavia.data_objects.promo_code.Coupon;
import com.dordavia.util.AppUtil;

import java.io.Serializable;
import java.util.List;

public class MultipleOrderItems implements Serializable{

	private static final long serialVersionUID = 1L;

	private String wcsOrderId;

	private String orderId;

	private String orderStatus;

	private String responseCode;

	private String message;

	private String sessionKey;

	private String localSessionKey;

	private String noOfOrderItems;

	/**
	 * Uses the cart package's OrderItem type, which differs from the orderItems type OrderDetails
	 * uses.
	 */
	private List<OrderItem> orderItems;

	private String totalItemPrice;

	private String deliveryFee;

	private String discount;

	private String tax;

	private String totalOrderPrice;

	private String orderCreationTime;

	private String orderPickupTime;

	private String firstName;

	private String lastName;

	private String buyerId;

	private ShippingFulfillmentSellersSummary shippingFulfillmentSellersSummary;

	private PickUpFulfillmentSellersSummary pickUpFulfillmentSellersSummary;

	private DeliveryFulfillmentSellersSummary deliveryFulfillmentSellersSummary;

	private GoferExpressFulfillmentSellersSummary goferExpressFulfillmentSellersSummary;

	private OrgDeliveryFullfillmentSellersSummary orgDeliveryFullfillmentSellersSummary;

	/**
	 * Typed with the inner dOptions class, whose only content is an untyped list.
	 */
	private dOptions deliveryOption;

	private String pickupNowResponseCode;

	private String pickupNowMessage;

	private Coupon couponDetails;

	private boolean disclaimerReqItemsInCart;

	private String referralBonus;

	private String fulfillmentType;

	private String couponDiscountedTotalPrice;

	/**
	 * Returns responseCode when it is a valid string, otherwise the response code of messageBean if present.
	 */
	public String resolveResponseCode(){
		// Example: responseCode passes isValidString, so it wins even when messageBean has its own
		// code.
		String result = null;
		if(AppUtil.isValidString(responseCode)){
			result = responseCode;
		}else if(messageBean != null){
			// When messageBean exists its code is returned as is, even if that code is itself
			// null.
			result = messageBean.getResponseCode();
		}else {
			// Reached only when responseCode failed the check and there is no messageBean, so the
			// failing value is returned unchanged.
			result = responseCode;
		}
		return result;
	}

	/**
	 * Returns message when it is a valid string, otherwise the message of messageBean if present.
	 */
	public String resolveMessage(){
		String result = null;
		if(AppUtil.isValidString(message)){
			result = message;
		}else if(messageBean != null){
			// Same choice as resolveResponseCode: a message bean's message is used only when the
			// top-level message fails isValidString.
			result = messageBean.getMessage();
		}else {
			// Returns the failing top-level message itself when no messageBean exists.
			result = message;
		}
		return result;
	}

	/**
	 * The message bean read by both resolve methods; it has no getter of its own.
	 */
	private MessageBean messageBean;

	public String getTotalItemPrice() {
		return totalItemPrice;
	}

	/**
	 * An inner, non-static class that holds only a list of untyped entries and has no accessors.
	 */
	public class dOptions implements Serializable {
		private List<Object> deliveryOption;
	}

	public PickUpFulfillmentSellersSummary getPickUpFulfillmentSellersSummary() {
		return pickUpFulfillmentSellersSummary;
	}

	public DeliveryFulfillmentSellersSummary getDeliveryFulfillmentSellersSummary() {
		return deliveryFulfillmentSellersSummary;
	}

	public GoferExpressFulfillmentSellersSummary getGoferExpressFulfillmentSellersSummary() {
		return goferExpressFulfillmentSellersSummary;
	}

	public OrgDeliveryFullfillmentSellersSummary getOrgDeliveryFullfillmentSellersSummary() {
		return orgDeliveryFullfillmentSellersSummary;
	}

	public ShippingFulfillmentSellersSummary getShippingFulfillmentSellersSummary(){
		return shippingFulfillmentSellersSummary;
	}

	public String getOrderId() {
		return orderId;
	}
	public String getNoOfOrderItems() {
		// Only null becomes "0"; an empty or other odd string is returned as is, so callers
		// parsing it should still guard.
		if(noOfOrderItems == null){
			return "0";
		}
		return noOfOrderItems;
	}

	public String getWcsOrderId() {
		return wcsOrderId;
	}
	public String getBuyerId() {
		return buyerId;
	}

	public Coupon getCouponDetails() {
		return couponDetails;
	}
}
