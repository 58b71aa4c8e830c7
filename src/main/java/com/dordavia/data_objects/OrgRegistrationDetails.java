/*
 * Holds an organization's name and location for registration, with no accessors.
 */
package com.dordavia.data_objects;

public class OrgRegistrationDetails {


	private String location;
	
	private String organizationName;
	
}
