/*
 * Answer to whether a profile exists, with the Gson keys pinned by @SerializedName.
 */
package com.sylenia.pharmacy.response;

import com.google.gson.annotations.SerializedName;

public class HasProfileResponse {

	@SerializedName("hasProfile")
	private Boolean mHasProfile;
	@SerializedName("messageBean")
	private Object mMessageBean;
	@SerializedName("session")
	private Object mSession;
	@SerializedName("status")
	private String mStatus;
	@SerializedName("statusData")
	private StatusData mStatusData;

	/**
	 * Returns a boxed Boolean that is null when the key was missing, so unboxing it directly can
	 * throw a NullPointerException.
	 */
	public Boolean getHasProfile() {
		return mHasProfile;
	}

}
