/*
 * Serializable buyer-address response holding a status, an address book, county data, headers and
 * a tracking string; only the status has a getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.List;

public class BuyerAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	private ResponseStatus responseStatus;
	private AddressBook addressBook;
	private List<Object> countyAvailable;
	private ServiceHeaders servicesHeaders;
	private String apiTracking;
	
	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

}
