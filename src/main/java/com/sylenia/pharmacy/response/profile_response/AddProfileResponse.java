/*
 * Gson model for the reply to an add-profile call. Its m-prefixed fields map to JSON keys through
 * the annotations.
 */
package com.sylenia.pharmacy.response.profile_response;

import com.google.gson.annotations.SerializedName;

public class AddProfileResponse{

	@SerializedName("serviceHeaders")
	private Object mServiceHeaders;

	@SerializedName("statusData")
	private StatusData mStatusData;

	@SerializedName("pharmacyInfo")
	private PharmacyInfo mPharmacyInfo;

}
