/*
 * Profile reply model whose fields have no annotations, so Gson matches each JSON key to the exact
 * field name.
 */
package com.sylenia.pharmacy.response.profile_response;

import com.sylenia.pharmacy.response.GetFamilyMemberResponse;

public class GetProfileResponse{

	private GetFamilyMemberResponse insurancePatientDetails;

	private String messageBean;

	private String session;

	private String status;

	private StatusData statusData;

	/**
	 * The only accessor; it returns null if insurancePatientDetails was absent.
	 */
	public GetFamilyMemberResponse getInsurancePatientDetails() {
		return insurancePatientDetails;
	}
}
