/*
 * Holds the selected shipping address id behind a getter, next to an AddressList field that
 * nothing in the class reads.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ShippingAddressDetails implements Serializable{
	private static final long serialVersionUID = 1L;

	private String selectedShippingAddressId;
	
	@SuppressWarnings("unused")
	private AddressList addressList;

	public String getSelectedShippingAddressId() {
		return selectedShippingAddressId;
	}
	
	

}
