/*
 * Serializable address book holding a user id, one primary address, a list of secondary ones,
 * headers and a status; no accessors are declared.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.List;

public class AddressBook implements Serializable {
	private static final long serialVersionUID = 1L;
	private ServiceHeaders serviceHeaders;
    private String userId ;
    private List<Address> secondaryAddress;
    private Address primaryAddress;
    private StatusData statusData;

}
