/*
 * Serializable wallet record pairing an order id with a list of CreditCard entries. The getters
 * return the stored references, so list changes made by callers affect this object.
 */
package com.dordavia.data_objects.profile;

import com.dordavia.data_objects.CreditCard;

import java.io.Serializable;
import java.util.List;

public class WalletInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private String orderId;
	private List<CreditCard> cardInfo;
	
	/**
	 * @return the cardInfo
	 */
	public List<CreditCard> getCardInfo() {
		return cardInfo;
	}
	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}
	
	
}
