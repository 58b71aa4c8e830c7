package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

/**
 * Holds a part number and a product source id, with the requestor type fixed to "MEMBER".
 */
public class Request_GetLocalProductDetails extends Request_Basic {

	private String partNumber;
	private String productSourceId;
	private String requestorType;

	public Request_GetLocalProductDetails(String partNumberStr,
			String productSourceIdStr) {
		LocalManager.getInstance();
		this.partNumber = partNumberStr;
		this.productSourceId = productSourceIdStr;
		requestorType = "MEMBER";
	}
}
