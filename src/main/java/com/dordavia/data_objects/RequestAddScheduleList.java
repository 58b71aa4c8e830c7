/*
 * Builds a schedule-list request from a list name, start time in milliseconds and repeat
 * frequency, plus the current mall's seller id.
 */
package com.dordavia.data_objects;

import com.dordavia.requestbody.Request_Basic;

public class RequestAddScheduleList extends Request_Basic {
	private String listName, scheduleFrequency, sellerId;
	private long startDateMillis;

	public RequestAddScheduleList(String listName, long startDateMillis, String scheduleFrequency) {
		super();
		this.listName = listName;
		this.startDateMillis = startDateMillis;
		this.scheduleFrequency = scheduleFrequency;
		// When LocalManager holds no mall, sellerId stays null.
		if(LocalManager.getInstance().getMall()!=null){
			sellerId = LocalManager.getInstance().getMall().getSellerId();
		}
	}
}
