package com.dordavia.data_objects;

import java.io.Serializable;

/**
 * This class is used for holding the response of billing address
 */
public class BillingAddress extends Address implements Serializable{
	
	/**
	 * Adds billing-specific fields to Address. payGoStatus is false until it is set.
	 */
	private static final long serialVersionUID = 1L;
	private String selfAddress;
	private String addressType;
	private String primary;
	public boolean isPayGoStatus() {
		return payGoStatus;
	}
	public void setPayGoStatus(boolean payGoStatus) {
		this.payGoStatus = payGoStatus;
	}
	private boolean payGoStatus;
	
	
	
}
