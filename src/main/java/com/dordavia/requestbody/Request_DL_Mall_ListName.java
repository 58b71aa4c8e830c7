/*
 * Adds a list name to the global id held by its parent request type.
 */
package com.dordavia.requestbody;

public class Request_DL_Mall_ListName extends Request_DL_DefaultMallForUser {

	private String listName;

	public Request_DL_Mall_ListName(String listName, String tabId) {
		super(tabId);
		this.listName = listName;
	}
}
