/*
 * Gson model for one customer entry in a profile reply. It has no accessors, and its m-prefixed
 * fields take their JSON keys from the annotations.
 */
package com.sylenia.pharmacy.response.profile_response;

import com.google.gson.annotations.SerializedName;

public class CustomerInformation{

	/**
	 * Declared as Object, so a numeric id parses to a Double here, unlike the int profile id in
	 * the prescription-history model.
	 */
	@SerializedName("patientProfId")
	private Object mPatientProfId;

	@SerializedName("lastName")
	private String mLastName;

	@SerializedName("phone")
	private Object mPhone;

	@SerializedName("description")
	private Object mDescription;

	@SerializedName("gender")
	private Object mGender;

	@SerializedName("displayName")
	private Object mDisplayName;

	@SerializedName("emailId")
	private String mEmailId;

	@SerializedName("patientType")
	private Object mPatientType;

	@SerializedName("firstName")
	private String mFirstName;

	@SerializedName("dob")
	private Object mDob;

}
