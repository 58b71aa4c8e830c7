/*
 * Holds the message and response code returned after adding or deactivating a scheduled list;
 * toString prints both values.
 */
package com.dordavia.data_objects;

public class ResponseAddOrDeScheduleList {
	private String message, responseCode;

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "ResponseAddOrDeScheduleList{" +
				"message='" + message + '\'' +
				", responseCode='" + responseCode + '\'' +
				'}';
	}
}
