/*
 * Serializable address record for one user id: one primary Address and a list of secondary ones,
 * exposed through getters.
 */
package com.dordavia.data_objects.profile;

import com.dordavia.data_objects.Address;

import java.io.Serializable;
import java.util.List;

public class AddressBook implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private Address primaryAddress;
	/**
	 * The getter returns this list itself, so changes callers make to it alter the stored list.
	 */
	private List<Address> secondaryAddress;
	
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @return the primaryAddress
	 */
	public Address getPrimaryAddress() {
		return primaryAddress;
	}
	/**
	 * @return the secondaryAddress
	 */
	public List<Address> getSecondaryAddress() {
		return secondaryAddress;
	}
	
	
}
