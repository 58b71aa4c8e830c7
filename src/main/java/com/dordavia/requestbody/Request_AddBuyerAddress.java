/*
 * Builds an address request by copying an Address into flat fields after Request_Basic has set the
 * session and device fields; the private setAddress does the copying, once, from the constructor.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.Address;

import java.io.Serializable;

public class Request_AddBuyerAddress extends Request_Basic implements Serializable {

	private String firstName;
	private String lastName;
	private String phone1;
	private String city;
	private String zipcode;
	private String address1;
	private String address2;
	private String state;
	private String country;
	private String county;

	public Request_AddBuyerAddress(Address address) {
		super();
		setAddress(address);
	}

	/**
	 * The address is dereferenced without a check, so it must be non-null. Null fields stay null,
	 * except address2 and county, which end up as "" rather than null.
	 */
	private void setAddress(Address address) {

		if (address.getFirstName() != null) {
			this.firstName = address.getFirstName();
		}
		if (address.getLastName() != null) {
			this.lastName = address.getLastName();
		}
		if (address.getPhone1() != null) {
			this.phone1 = address.getPhone1();
		}
		if (address.getCity() != null) {
			this.city = address.getCity();
		}
		if (address.getZipcode() != null) {
			this.zipcode = address.getZipcode();
		}
		if (address.getAddressLine1() != null) {
			this.address1 = address.getAddressLine1();
		}
		// A missing second address line becomes "" instead of null, so this field is always
		// non-null after construction.
		if (address.getAddressLine2() != null) {
			this.address2 = address.getAddressLine2();
		} else {
			this.address2 = "";
		}
		if (address.getState() != null) {
			this.state = address.getState();
		}
		if (address.getCountry() != null) {
			this.country = address.getCountry();
		}

		// County is always sent as "", whatever the Address holds.
		this.county = "";

	}
}
