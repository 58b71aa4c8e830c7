/*
 * Serializable holder of account contact fields, with the birth date split into day, month and
 * year strings, plus a MembershipDetails object; it declares no accessors.
 */
package com.dordavia.data_objects.profile;

import java.io.Serializable;

public class AccountInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private String mobilePhone;
	private String homePhone;
	private String zipCode;
	private String firstname;
	private String lastname;
	private String email1;
	private String email2;
	private String email3;
	private String bday;
	private String byear;
	private String bmonth;
	private MembershipDetails membershipDetails;
	

}
