/*
 * Extends Request_GetProductsInShoppingList with a search string and a sort value, stored as
 * searchText and sortBy. The other four arguments go unchanged to the parent constructor.
 */
package com.dordavia.fragments.mall_home.list_new;

import com.dordavia.requestbody.Request_GetProductsInShoppingList;

public class RequestSearchProductFromList extends Request_GetProductsInShoppingList {

	private String searchText;
	private String sortBy;

	public RequestSearchProductFromList(String shoppingListName, String offset,
                                        String count, String orderId, String searchString, String sortBy) {
		super(shoppingListName, offset, count, orderId);
		this.searchText = searchString;
		this.sortBy = sortBy;
	}
}
