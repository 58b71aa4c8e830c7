/*
 * Common status block with its Gson keys pinned; the code is a boxed Long.
 */
package com.sylenia.pharmacy.response;

import com.google.gson.annotations.SerializedName;

public class StatusData {

	@SerializedName("statusCode")
	private Long mStatusCode;
	@SerializedName("statusMessage")
	private String mStatusMessage;

	/**
	 * Returns null when the reply had no statusCode, so unboxing it to compare with a number
	 * throws a NullPointerException.
	 */
	public Long getStatusCode() {
		return mStatusCode;
	}

	public String getStatusMessage() {
		return mStatusMessage;
	}


}
