/*
 * Gson model of the delivery address in a checkout reply, with one getter per field. getPhone adds
 * a null-tolerant shortcut to the first number in the nested PhoneList. toString prints every
 * field, and phoneList prints through its own toString.
 */
package com.sylenia.pharmacy.response.secure_checout;

import com.google.gson.annotations.SerializedName;
import com.sylenia.pharmacy.response.PhoneList;

public class UserAddress{

	@SerializedName(value="zipCode")
	private String zipCode;

	public String getZipCode() {
		return zipCode;
	}

	@SerializedName(value="firstName")
	private String firstName;

	@SerializedName(value="lastName")
	private String lastName;

	@SerializedName(value="country")
	private String country;

	@SerializedName(value="address2")
	private String address2;

	@SerializedName(value="city")
	private String city;

	@SerializedName(value="address1")
	private String address1;

	/**
	 * Can be absent from the reply, which is why getPhone checks it before reaching into it.
	 */
	@SerializedName(value="phoneList")
	private PhoneList phoneList;

	@SerializedName(value="state")
	private String state;

	@SerializedName(value="cisId")
	private String cisId;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCountry() {
		return country;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getAddress1() {
		return address1;
	}

	/**
	 * The first number in phoneList, or null when there is none.
	 */
	public String getPhone() {
		// Each check only runs when the one before it passed, so no get is called on null. An
		// empty list returns null instead of throwing from get(0).
		if (phoneList == null || phoneList.getPhone() == null || phoneList.getPhone().isEmpty()) {
			return null;
		}
		// Only the first entry is read; any further numbers in the list are ignored here.
		return phoneList.getPhone().get(0).getNumber();
	}

	/**
	 * Returns the raw list, which may be null, for callers that need more than the first number.
	 */
	public PhoneList getPhoneList() {
		return phoneList;
	}

	public String getState() {
		return state;
	}

	public String getCisId() {
		return cisId;
	}

	@Override
 	public String toString(){
		return 
			"UserAddress{" + 
			"zipCode = '" + zipCode + '\'' + 
			",firstName = '" + firstName + '\'' + 
			",lastName = '" + lastName + '\'' + 
			",country = '" + country + '\'' + 
			",address2 = '" + address2 + '\'' + 
			",city = '" + city + '\'' + 
			",address1 = '" + address1 + '\'' + 
			",phoneList = '" + phoneList + '\'' + 
			",state = '" + state + '\'' + 
			",cisId = '" + cisId + '\'' + 
			"}";
		}
}
