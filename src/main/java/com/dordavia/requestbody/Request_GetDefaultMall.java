/*
 * Holds a global id taken from the tabId argument, over the inherited header.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_GetDefaultMall extends Request_Basic implements
		Serializable {

	private String globalId = "";

	public Request_GetDefaultMall(String tabId, String loggedId) {
		super();
		this.globalId = tabId;
	}

}
