/*
 * Reply for the chosen store, exposing the StoreInfo details and the status block; session, status
 * text and message bean are not readable.
 */
package com.sylenia.pharmacy.response;

public class GetSelectedStoreResponse {

	private String session;
	private String status;
	private StatusData statusData;
	private StoreInfo storeDetails;
	private String messageBean;

	public StoreInfo getStoreDetails() {
		return storeDetails;
	}
	public StatusData getStatusData() {
		return statusData;
	}
}
