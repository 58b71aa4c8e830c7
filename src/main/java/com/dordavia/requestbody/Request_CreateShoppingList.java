/*
 * Holds a new list's name and global id along with the current user and mall seller.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_CreateShoppingList extends Request_Basic implements Serializable {

	/**
	 * Field initialisers run after Request_Basic's constructor, so this reads the user id at
	 * construction.
	 */
	private String userId = LocalManager.getInstance().getUserID();
	private String listName;
	private String sellerId = "";
	private String globalId;

	public Request_CreateShoppingList(String listName, String tabId) {
		super();
		this.listName = listName;
		// With no current mall, sellerId stays "".
		if (LocalManager.getInstance().getMall() != null)
			sellerId = LocalManager.getInstance().getMall().getSellerId();
		this.globalId = tabId;
	}

}
