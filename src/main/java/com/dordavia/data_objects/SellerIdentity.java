/*
 * Declares id, account status, name, session key, email, password and message strings, with no
 * accessors or constructor.
 */
package com.dordavia.data_objects;

public class SellerIdentity {

	private String id;

	private String accountStatus;

	private String sellerName;

	private String sessionKey;

	private String sellerId;

	private String sellerEmail;

	private String sellerPassword;

	private String messageBean;
}
