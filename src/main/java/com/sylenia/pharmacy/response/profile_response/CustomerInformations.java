/*
 * Gson wrapper that holds the customer array from a profile reply.
 */
package com.sylenia.pharmacy.response.profile_response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerInformations{

	@SerializedName("customerInformation")
	private List<CustomerInformation> mCustomerInformation;

}
