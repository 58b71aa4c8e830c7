/*
 * Status model for profile replies, separate from the prescription-history StatusData.
 */
package com.sylenia.pharmacy.response.profile_response;

import com.google.gson.annotations.SerializedName;

public class StatusData{

	@SerializedName("statusMessage")
	private Object mStatusMessage;

	/**
	 * Boxed Long, so a missing code becomes null rather than 0.
	 */
	@SerializedName("statusCode")
	private Long mStatusCode;

}
