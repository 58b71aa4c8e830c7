/*
 * Binds a store's location and identity from JSON. Only the five address getters exist, and
 * OrderItem joins their values into its store-pickup text. Name, number, phone, type and hours
 * surface only in toString.
 */
package com.sylenia.pharmacy.response.order_history;

import com.google.gson.annotations.SerializedName;

public class StoreDetails{

	/**
	 * The JSON key here is zipcode in lower case, unlike zipCode in DeliveryAddress, so the two
	 * classes expect different key names.
	 */
	@SerializedName("zipcode")
	private String zipcode;

	/**
	 * Object-typed, so Gson keeps whatever JSON shape arrives, such as a map for an object or a
	 * list for an array.
	 */
	@SerializedName("storeWorkingHours")
	private Object storeWorkingHours;

	@SerializedName("storeType")
	private String storeType;

	@SerializedName("city")
	private String city;

	@SerializedName("phone")
	private String phone;

	@SerializedName("address1")
	private String address1;

	@SerializedName("county")
	private String county;

	@SerializedName("storeName")
	private String storeName;

	@SerializedName("state")
	private String state;

	@SerializedName("storeNum")
	private String storeNum;

	public String getZipcode(){
		return zipcode;
	}

	public String getCity(){
		return city;
	}

	public String getAddress1(){
		return address1;
	}

	public String getCounty(){
		return county;
	}

	public String getState(){
		return state;
	}

	@Override
 	public String toString(){
		return 
			"StoreDetails{" + 
			"zipcode = '" + zipcode + '\'' + 
			",storeWorkingHours = '" + storeWorkingHours + '\'' + 
			",storeType = '" + storeType + '\'' + 
			",city = '" + city + '\'' + 
			",phone = '" + phone + '\'' + 
			",address1 = '" + address1 + '\'' + 
			",county = '" + county + '\'' + 
			",storeName = '" + storeName + '\'' + 
			",state = '" + state + '\'' + 
			",storeNum = '" + storeNum + '\'' + 
			"}";
		}
}
