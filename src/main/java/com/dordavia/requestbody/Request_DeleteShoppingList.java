/*
 * Identifies a list to delete by user, name, global id and owner, plus the current mall's seller
 * id.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_DeleteShoppingList extends Request_Basic implements
		Serializable {

	private String userId;
	private String listName;
	private String sellerId = "";
	private String globalId;
	private String listOwnerId;

	public Request_DeleteShoppingList(String userId, String listName, String tabId, String listOwnerId) {
		super();
		this.userId = userId;
		this.listName = listName;
		// When no mall is set, sellerId keeps its "" default.
		if (LocalManager.getInstance().getMall() != null) {
			sellerId = LocalManager.getInstance().getMall().getSellerId();
		}
		this.globalId = tabId;
		this.listOwnerId = listOwnerId;
	}

}
