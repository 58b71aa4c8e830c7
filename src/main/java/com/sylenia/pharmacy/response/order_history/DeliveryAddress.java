/*
 * Binds a delivery address from JSON through Gson's SerializedName keys. OrderItem reads the
 * street, city, state, country and zip getters to build its delivery text. Names, phones and ids
 * are kept only for toString.
 */
package com.sylenia.pharmacy.response.order_history;

import com.google.gson.annotations.SerializedName;

public class DeliveryAddress{

	@SerializedName("country")
	private String country;

	@SerializedName("zipCode")
	private String zipCode;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("address2")
	private String address2;

	@SerializedName("city")
	private String city;

	@SerializedName("address1")
	private String address1;

	/**
	 * Typed Object, so Gson keeps whatever JSON type arrives here: a string stays a String and a
	 * number becomes a Double. The same holds for emailAddress and id.
	 */
	@SerializedName("mobilePhoneNum")
	private Object mobilePhoneNum;

	@SerializedName("addressID")
	private String addressID;

	@SerializedName("stateProv")
	private String stateProv;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("emailAddress")
	private Object emailAddress;

	@SerializedName("id")
	private Object id;

	@SerializedName("primaryPhoneNum")
	private String primaryPhoneNum;

	@SerializedName("alternativePhoneNum")
	private String alternativePhoneNum;

	public String getCountry(){
		return country;
	}

	public String getZipCode(){
		return zipCode;
	}

	public String getAddress2(){
		return address2;
	}

	public String getCity(){
		return city;
	}

	public String getAddress1(){
		return address1;
	}

	public String getStateProv(){
		return stateProv;
	}


	/**
	 * Prints every field, including those without getters; a null field prints as the text null
	 * inside the quotes.
	 */
	@Override
 	public String toString(){
		return 
			"DeliveryAddress{" + 
			"country = '" + country + '\'' + 
			",zipCode = '" + zipCode + '\'' + 
			",lastName = '" + lastName + '\'' + 
			",address2 = '" + address2 + '\'' + 
			",city = '" + city + '\'' + 
			",address1 = '" + address1 + '\'' + 
			",mobilePhoneNum = '" + mobilePhoneNum + '\'' + 
			",addressID = '" + addressID + '\'' + 
			",stateProv = '" + stateProv + '\'' + 
			",firstName = '" + firstName + '\'' + 
			",emailAddress = '" + emailAddress + '\'' + 
			",id = '" + id + '\'' + 
			",primaryPhoneNum = '" + primaryPhoneNum + '\'' + 
			",alternativePhoneNum = '" + alternativePhoneNum + '\'' + 
			"}";
		}
}
