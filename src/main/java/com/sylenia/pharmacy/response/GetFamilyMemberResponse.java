/*
 * Family member reply that reuses CustomerInformation for each profile; the insurance cards held
 * alongside have no getter.
 */
package com.sylenia.pharmacy.response;

import java.util.List;

public class GetFamilyMemberResponse {
	private List<CustomerInformation> patientProfileDetails;
	private List<InsuranceCardInformation> insurCard;

	public List<CustomerInformation> getPatientProfileDetails() {
		return patientProfileDetails;
	}
}
