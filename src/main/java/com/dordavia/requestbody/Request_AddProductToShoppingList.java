/*
 * Holds the ids needed to add one product to a named list. The constructor stores all seven
 * arguments directly, with the tabId argument going to globalId.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_AddProductToShoppingList extends Request_Basic implements Serializable {

	private String userId;
	private String listName;
	private String partNumber;
	private String productSourceId;
	/**
	 * These "" defaults are always overwritten by the constructor, so null arguments arrive as
	 * null.
	 */
	private String sellerId = "";
	private String globalId = "";
	private String listOwnerId = "";

	public Request_AddProductToShoppingList(String userId, String listName,
			String partNumber, String productSourceId, String sellerId, String tabId, String listOwnerId) {

		this.userId = userId;
		this.listName = listName;
		this.partNumber = partNumber;
		this.productSourceId = productSourceId;
		this.sellerId = sellerId;
		this.globalId = tabId;
		this.listOwnerId = listOwnerId;
	}

}
