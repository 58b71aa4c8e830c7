/*
 * Wrapper for a StoreInfo list; the getter returns the stored list, which is null when absent.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class RxStoreList {
	private List<StoreInfo> storeInfo;

	public List<StoreInfo> getStoreInfo() {
		return storeInfo;
	}
}
