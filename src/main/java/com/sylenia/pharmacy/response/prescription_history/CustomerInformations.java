/*
 * Gson model for the customer block of a prescription-history reply, filled by reflection from the
 * JSON keys named in each annotation. It has no setters or getters, so after parsing its values
 * can be read only through toString. Reference fields stay null when their key is missing, while
 * the int fields keep 0.
 */
package com.sylenia.pharmacy.response.prescription_history;

import com.google.gson.annotations.SerializedName;

public class CustomerInformations{

	@SerializedName(value ="lastName")
	private String lastName;

	@SerializedName(value ="address")
	private String address;

	@SerializedName(value ="gender")
	private String gender;

	@SerializedName(value ="city")
	private String city;

	@SerializedName(value ="displayName")
	private String displayName;

	/**
	 * An int rather than Integer, so a missing or null key leaves 0 and cannot be told apart from
	 * a real 0.
	 */
	@SerializedName(value ="rxComId")
	private int rxComId;

	@SerializedName(value ="emailId")
	private String emailId;

	/**
	 * Declared as Object, so Gson keeps whatever JSON type arrives: a string, a Double for any
	 * number, or a map for a nested object.
	 */
	@SerializedName(value ="patientType")
	private Object patientType;

	@SerializedName(value ="patientProfId")
	private int patientProfId;

	@SerializedName(value ="birthDate")
	private String birthDate;

	@SerializedName(value ="zipcode")
	private String zipcode;

	@SerializedName(value ="firstName")
	private String firstName;

	@SerializedName(value ="phoneNumber")
	private String phoneNumber;

	@SerializedName(value ="state")
	private String state;


	/**
	 * Wraps every value in quotes, including the ints and null references, so a missing field
	 * prints as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"CustomerInformations{" + 
			"lastName = '" + lastName + '\'' + 
			",address = '" + address + '\'' + 
			",gender = '" + gender + '\'' + 
			",city = '" + city + '\'' + 
			",displayName = '" + displayName + '\'' + 
			",rxComId = '" + rxComId + '\'' + 
			",emailId = '" + emailId + '\'' + 
			",patientType = '" + patientType + '\'' + 
			",patientProfId = '" + patientProfId + '\'' + 
			",birthDate = '" + birthDate + '\'' + 
			",zipcode = '" + zipcode + '\'' + 
			",firstName = '" + firstName + '\'' + 
			",phoneNumber = '" + phoneNumber + '\'' + 
			",state = '" + state + '\'' + 
			"}";
		}
}
