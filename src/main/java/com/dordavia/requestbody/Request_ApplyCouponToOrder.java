/*
 * Holds an order id and coupon text together with the member id of the current user.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_ApplyCouponToOrder extends Request_Basic implements Serializable {

	private String orderId;
	private String couponText;
	/**
	 * Filled during construction from LocalManager's user id and turned into a string with
	 * String.valueOf.
	 */
	private String memberId = String.valueOf(LocalManager.getInstance().getMysqlUsersId());

	public Request_ApplyCouponToOrder(int memberId, String couponText, String orderId) {

		this.orderId = orderId;
		this.couponText = couponText;
	}

}
