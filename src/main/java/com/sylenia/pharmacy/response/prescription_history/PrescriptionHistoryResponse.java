/*
 * Root Gson model for a prescription-history reply. It nests allergy, prescription, customer and
 * status objects. Only the prescription details and the status are exposed by getters, so callers
 * typically check getStatusData before walking getPrescriptionDetails into its item list.
 */
package com.sylenia.pharmacy.response.prescription_history;

import com.google.gson.annotations.SerializedName;

public class PrescriptionHistoryResponse{

	@SerializedName(value ="drugAllergyInformation")
	private DrugAllergyInformation drugAllergyInformation;

	@SerializedName(value ="prescriptionDetails")
	private PrescriptionDetails prescriptionDetails;

	@SerializedName(value ="authMessage")
	private String authMessage;

	@SerializedName(value ="customerInformations")
	private CustomerInformations customerInformations;

	/**
	 * The key spells profile with a lowercase p, so the annotation must keep that exact text to
	 * match. The value is 0 when the key is absent.
	 */
	@SerializedName(value ="selectedPatientprofileId")
	private int selectedPatientprofileId;

	@SerializedName(value ="statusData")
	private StatusData statusData;

	public PrescriptionDetails getPrescriptionDetails() {
		return prescriptionDetails;
	}

	/**
	 * Null when the reply has no statusData key, so checking its code needs a null check first.
	 */
	public StatusData getStatusData() { return statusData; }

	@Override
 	public String toString(){
		return 
			"PrescriptionHistoryResponse{" + 
			"drugAllergyInformation = '" + drugAllergyInformation + '\'' + 
			",prescriptionDetails = '" + prescriptionDetails + '\'' + 
			",authMessage = '" + authMessage + '\'' + 
			",customerInformations = '" + customerInformations + '\'' + 
			",selectedPatientprofileId = '" + selectedPatientprofileId + '\'' + 
			",statusData = '" + statusData + '\'' + 
			"}";
		}
}
