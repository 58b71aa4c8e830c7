/*
 * Holds a seller, a category and a paging window (from, size) for browsing. Some fields are fixed
 * by the constructor.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_Browse extends Request_Basic implements Serializable {

	private String sellerID;
	private String userType;
	private String status;
	private String categoryID = "";
	private String category;
	private String sortType;
	private String requestorType;
	private int from;
	private int size;

	public Request_Browse(String sellerID, String category, int from, int size) {
		this.sellerID = sellerID;
		// userType "Buyer" and sortType "ALPHABETIC" are fixed. Status and requestorType are sent
		// as "".
		userType = "Buyer";
		status = "";
		this.category = category;
		sortType = "ALPHABETIC";
		requestorType = "";
		this.from = from;
		this.size = size;
	}

}
