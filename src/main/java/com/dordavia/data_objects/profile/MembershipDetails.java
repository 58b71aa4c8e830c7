/*
 * Serializable holder of two membership strings, craftsmanClub and sywr, without accessors.
 */
package com.dordavia.data_objects.profile;

import java.io.Serializable;

public class MembershipDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String craftsmanClub;
	private String sywr;
	
}
