/*
 * Holds an insurance lookup result. Only the list of InsuranceDetails has a getter; the session,
 * status and message fields have no accessor here.
 */
package com.sylenia.pharmacy.response.insurance;

import com.sylenia.pharmacy.response.StatusData;

import java.util.List;

public class GetInsuranceResponse {

	private List<InsuranceDetails> insuranceDetails;
	private String messageBean;
	private String session;
	private String status;
	private StatusData statusData;

	public List<InsuranceDetails> getInsuranceDetails(){

		return insuranceDetails;
	}

}
