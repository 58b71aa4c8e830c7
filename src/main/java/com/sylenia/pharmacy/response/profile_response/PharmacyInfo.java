/*
 * Gson model that groups a profile reply's insurance-card and customer wrappers under
 * pharmacyInfo.
 */
package com.sylenia.pharmacy.response.profile_response;

import com.google.gson.annotations.SerializedName;

public class PharmacyInfo{

	@SerializedName("insuranceCardInformations")
	private InsuranceCardInformations mInsuranceCardInformations;

	@SerializedName("customerInformations")
	private CustomerInformations mCustomerInformations;

}
