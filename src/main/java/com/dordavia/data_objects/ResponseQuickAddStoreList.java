/*
 * Holds an array of display store strings; the getter returns that same array, not a copy.
 */
package com.dordavia.data_objects;

public class ResponseQuickAddStoreList {
	private String[] mallDisplayStores;

	/**
	 * @return the mallDisplayStores
	 */
	public String[] getMallDisplayStores() {
		return mallDisplayStores;
	}

}
