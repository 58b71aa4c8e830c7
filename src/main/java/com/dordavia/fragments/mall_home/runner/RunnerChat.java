/*
 * Display tag for one chat message: its content type and the side it is shown on, plus a formatter
 * for message timestamps.
 */
package com.dordavia.fragments.mall_home.runner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RunnerChat {
	private RunnerChatType runnerChatType;
	/**
	 * 1 for messages owned by the current user, 0 for the runner's messages and the greeting, as
	 * set by RunnerChatService.
	 */
	private int chatComponentType;

	public int getChatComponentType() {
		return chatComponentType;
	}

	public void setChatComponentType(int chatComponentType) {
		this.chatComponentType = chatComponentType;
	}

	public RunnerChatType getRunnerChatType() {
		return runnerChatType;
	}

	public void setRunnerChatType(RunnerChatType runnerChatType) {
		this.runnerChatType = runnerChatType;
	}

	/**
	 * Formats a millisecond timestamp with the pattern "EEE, MMM dd  kk:mm", where kk is the hour
	 * from 1 to 24; a value of 0 yields an empty string.
	 */
	public String formatDate(long createdDate) {
		String returnString = "";
		SimpleDateFormat format;
		Date date;
		GregorianCalendar ogc;

		if (createdDate != 0) {
			format = new SimpleDateFormat("EEE, MMM dd  kk:mm");
			ogc = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
			ogc.setTimeInMillis(createdDate);
			date = ogc.getTime();
			returnString = format.format(date);
		}
		return returnString;
	}
}
