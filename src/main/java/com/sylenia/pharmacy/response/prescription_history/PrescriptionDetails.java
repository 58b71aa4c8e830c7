/*
 * Gson model for the prescriptions part of the history reply. It holds the list of
 * per-prescription items that callers read through the one getter.
 */
package com.sylenia.pharmacy.response.prescription_history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrescriptionDetails{

	@SerializedName(value ="prescriptionType")
	private Object prescriptionType;

	@SerializedName(value ="prescriptionInfoBeanList")
	private List<PrescriptionInfoBeanListItem> prescriptionInfoBeanList;

	/**
	 * Returns the parsed list as it is stored, or null when the key was absent, so callers must
	 * check before iterating.
	 */
	public List<PrescriptionInfoBeanListItem> getPrescriptionInfoBeanList() {
		return prescriptionInfoBeanList;
	}

	@Override
 	public String toString(){
		return 
			"PrescriptionDetails{" + 
			"prescriptionType = '" + prescriptionType + '\'' + 
			",prescriptionInfoBeanList = '" + prescriptionInfoBeanList + '\'' + 
			"}";
		}
}
