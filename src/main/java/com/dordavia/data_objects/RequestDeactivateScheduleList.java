/*
 * Builds a request to deactivate a named list, adding the current mall's seller id only when
 * LocalManager holds a mall; otherwise sellerId stays null.
 */
package com.dordavia.data_objects;

import com.dordavia.requestbody.Request_Basic;

public class RequestDeactivateScheduleList extends Request_Basic {
	private String listName, sellerId;

	public RequestDeactivateScheduleList(String listName) {
		super();
		this.listName = listName;
		if(LocalManager.getInstance().getMall()!=null){
			sellerId = LocalManager.getInstance().getMall().getSellerId();
		}
	}
}
