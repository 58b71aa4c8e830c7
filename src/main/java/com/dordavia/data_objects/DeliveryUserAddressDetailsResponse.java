package com.dordavia.data_objects;

import java.io.Serializable;

/**
 * This class is responsible for DeliveryUserAddressDetails response bean The POJO class have all the information collected from JSON response.
 */
public class DeliveryUserAddressDetailsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private DeliveryUserAddressDetailsList userAddressList;
	private String selectedAddressId;
	private String selectedLocalAddressId;

	/**
	 * @return the user address list
	 */
	public DeliveryUserAddressDetailsList getUserAddressList() {

		// Null when the response has no userAddressList.
		return userAddressList;
	}

	public String getSelectedAddressId() {
		return selectedAddressId;
	}

	/**
	 * Replaces the value that came from the response. Callers read it back through
	 * getSelectedAddressId.
	 */
	public void setSelectedAddressId(String selectedAddressId) {
		this.selectedAddressId = selectedAddressId;
	}

}
