/*
 * Store search reply that exposes only the store list; the nearest store, cookie flag, status and
 * locator reply are not readable.
 */
package com.sylenia.pharmacy.response;

public class SearchStoreByPinResponse {

	private Boolean selStoreInCookieResp;
	private RxStoreList rxStoreList;
	private StatusData statusData;
	private StoreInfo nearestStore;
	private SpuStoreLocatorResponse spuStoreLocatorResponse;

	public RxStoreList getRxStoreList() {
		return rxStoreList;
	}
}
