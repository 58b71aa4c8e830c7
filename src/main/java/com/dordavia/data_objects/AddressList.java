/*
 * Wraps a list of address entries, which Gson maps from the JSON key address.
 */
package com.dordavia.data_objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddressList implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName(value="address")
    private List<AddressListItem> addressListItem;

}
