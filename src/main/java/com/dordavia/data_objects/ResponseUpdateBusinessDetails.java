/*
 * Holds the message and response code from updating business details; only the code has a getter.
 */
package com.dordavia.data_objects;

public class ResponseUpdateBusinessDetails {
	private String message, responseCode;

	/**
	 * @return the responseCode
	 */
	public String getResponseCode() {
		return responseCode;
	}

}
