/*
 * Adds searchText to the four other values, which pass unchanged to the Request_GetShoppingLists
 * constructor.
 */
package com.dordavia.fragments.mall_home.list_new;

import com.dordavia.requestbody.Request_GetShoppingLists;

public class RequestSearchListsByProduct extends Request_GetShoppingLists {

	private String searchText;
	
	public RequestSearchListsByProduct(String secondUrlId, String softBy, String offset,
                                       String rowCount, String searchText) {
		super(secondUrlId, softBy, offset, rowCount);
		this.searchText = searchText;
	}
}
