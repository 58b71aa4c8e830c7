/*
 * Holds the current and new names of a list with its user, global id and the current mall's
 * seller.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_EditShoppingListName extends Request_Basic implements
		Serializable {

	private String userId;
	private String listName;
	private String newListName;
	private String sellerId;
	private String globalId;

	public Request_EditShoppingListName(String userId, String listName,
			String newListName, String tabId) {
		super();
		this.userId = userId;
		this.listName = listName;
		this.newListName = newListName;
		// sellerId has no default here, so it stays null rather than "" when no mall is set.
		if (LocalManager.getInstance().getMall() != null) {
			this.sellerId = LocalManager.getInstance().getMall().getSellerId();
		}
		this.globalId = tabId;
	}
}
