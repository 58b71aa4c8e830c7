/*
 * Gson model for a patient's drug-allergy block within the prescription-history reply. Most fields
 * are Object, and the class has no getters, so its values are only visible through toString.
 * Missing keys leave the fields null.
 */
package com.sylenia.pharmacy.response.prescription_history;

import com.google.gson.annotations.SerializedName;

public class DrugAllergyInformation{

	/**
	 * Typed Object, like the other Object fields, so the parsed value may be a String, a Double or
	 * a map, depending on the JSON.
	 */
	@SerializedName(value ="breath")
	private Object breath;

	@SerializedName(value ="reportBy")
	private Object reportBy;

	@SerializedName(value ="accCode")
	private String accCode;

	@SerializedName(value ="bloodGroup")
	private Object bloodGroup;

	@SerializedName(value ="deleteAllergy")
	private String deleteAllergy;

	@SerializedName(value ="giTract")
	private Object giTract;

	@SerializedName(value ="rash")
	private Object rash;

	@SerializedName(value ="addedDate")
	private String addedDate;

	@SerializedName(value ="shock")
	private Object shock;

	@SerializedName(value ="unSpec")
	private Object unSpec;

	@SerializedName(value ="startDate")
	private Object startDate;

	/**
	 * Prints each field in declaration order, quoting nulls as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"DrugAllergyInformation{" + 
			"breath = '" + breath + '\'' + 
			",reportBy = '" + reportBy + '\'' + 
			",accCode = '" + accCode + '\'' + 
			",bloodGroup = '" + bloodGroup + '\'' + 
			",deleteAllergy = '" + deleteAllergy + '\'' + 
			",giTract = '" + giTract + '\'' + 
			",rash = '" + rash + '\'' + 
			",addedDate = '" + addedDate + '\'' + 
			",shock = '" + shock + '\'' + 
			",unSpec = '" + unSpec + '\'' + 
			",startDate = '" + startDate + '\'' + 
			"}";
		}
}
