/*
 * Gson wrapper that holds the insurance-card array within a profile reply.
 */
package com.sylenia.pharmacy.response.profile_response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsuranceCardInformations{

	@SerializedName("insuranceCardInformation")
	private List<InsuranceCardInformation> mInsuranceCardInformation;

}
