/*
 * One chat message as returned by the get-chat call, adding an id, creation time and display tag
 * to the content and product fields it inherits from Request_SaveChat. RunnerChatService fills the
 * tag and creation time for local echoes and sorts fetched batches with CompareByDate.
 */
package com.dordavia.fragments.mall_home.runner;

import java.util.Comparator;

public class Response_GetChatMessages extends Request_SaveChat {

	private String id;
	private long createdDate;
	private RunnerChat runnerChatType;
	/**
	 * Selection flag for deleting the message, false until set.
	 */
	private boolean isSelectedForDelete = false;

	public long getCreatedDate() {
		return createdDate;
	}
	
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public String getId() {
		return id;
	}

	public RunnerChat getRunnerChatType() {
		return runnerChatType;
	}

	public void setRunnerChatType(RunnerChat chatType) {
		this.runnerChatType = chatType;
	}
	
	public boolean isSelectedForDelete() {
		return isSelectedForDelete;
	}	

	public void setSelectedForDelete(boolean isSelectedForDelete) {
		this.isSelectedForDelete = isSelectedForDelete;
	}

	/**
	 * Orders messages by createdDate ascending: comparing 100 with 200 gives -1, so the earlier
	 * message sorts first, and equal dates give 0. Uses the raw Comparator type and casts both
	 * arguments.
	 */
	public static Comparator<Response_GetChatMessages> CompareByDate = new Comparator() {
		@Override
		public int compare(Object arg0, Object arg1) {
			return compareCreatedDates((Response_GetChatMessages) arg0,	(Response_GetChatMessages) arg1);
		}
		
		public int compareCreatedDates(Response_GetChatMessages message1,
				Response_GetChatMessages message2) {
			if (message1.getCreatedDate() > message2.getCreatedDate()) {
				return 1;
			} else if (message1.getCreatedDate() == message2.getCreatedDate()) {
				return 0;
			} else {
				return -1;
			}
		}
	};
}
