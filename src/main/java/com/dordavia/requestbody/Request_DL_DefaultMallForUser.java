/*
 * Holds only a global id, taken from the tabId argument.
 */
package com.dordavia.requestbody;

public class Request_DL_DefaultMallForUser extends Request_Basic {

	private String globalId;

	public Request_DL_DefaultMallForUser(String tabId) {
		this.globalId = tabId;
	}
}
