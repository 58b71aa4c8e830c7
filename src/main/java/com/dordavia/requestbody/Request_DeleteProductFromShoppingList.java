/*
 * Identifies a product to remove from a named list by user, list, part number, global id and list
 * owner. It also carries the seller id of the current mall.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_DeleteProductFromShoppingList extends Request_Basic
		implements Serializable {

	private String userId;
	private String listName;
	private String partNumber;
	private String sellerId = "";
	private String globalId = "";
	private String listOwnerId = "";

	public Request_DeleteProductFromShoppingList(String userId,
			String listName, String partNumber, String tabId,String listOwnerId) {
		super();
		this.userId = userId;
		this.listName = listName;
		this.partNumber = partNumber;
		// The seller comes from LocalManager's current mall, not from an argument. It stays ""
		// when no mall is set.
		if (LocalManager.getInstance().getMall() != null)
			sellerId = LocalManager.getInstance().getMall().getSellerId();
		this.globalId = tabId;
		this.listOwnerId=listOwnerId;
	}

}
