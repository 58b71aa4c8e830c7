/*
 * Serializable wrapper holding the list of user addresses from a JSON response.
 */
package com.dordavia.data_objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * This class is responsible storing userAddressList information
 */

public class DeliveryUserAddressDetailsList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Gson fills this field from the JSON key "userAddressList", not from the field name.
	 */
	@SerializedName(value = "userAddressList")
	private List<Address> addressListItems;


	public List<Address> getAddressListItems() {
		return addressListItems;
	}

}
