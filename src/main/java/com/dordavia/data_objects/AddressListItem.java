/*
 * Serializable entry for one address, with plain getters and setters for names, street lines,
 * city, state, zip, country and phone. Unlike Address, getAddress1 and getZipCode return their own
 * fields as they are, with no fallback.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class AddressListItem implements Serializable{
	private static final long serialVersionUID = 1L;
    /**
     * addressId, addressNickName, email1, isSelected and addressCoveredForDeliv have no accessors,
     * so code outside this class reaches them only through serialization or reflection.
     */
    private String addressId;
    private String addressNickName;
    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipCode;
    private String country;
    private String phone1;
    private String email1;
    private boolean isSelected;
    private boolean addressCoveredForDeliv;
	
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	
	
}
