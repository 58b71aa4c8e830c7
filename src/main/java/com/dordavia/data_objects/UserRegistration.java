/*
 * Serializable result of registration or login: a response code and message, the User object, ids,
 * session keys, and a business-user flag kept as a string.
 */
package com.dordavia.data_objects;

import com.dordavia.util.AppUtil;

import java.io.Serializable;

/**
 * User object after login
 */

public class UserRegistration implements Serializable {

	private static final long serialVersionUID = 1L;
	private String registrationResponseCode;
	private String registrationMessage;
	private User user;
	private String userId;
	private String clientSessionKey;
	private String localSessionKey;
	private String businessUser;

	public String getRegistrationResponseCode() {
		return registrationResponseCode;
	}

	public String getRegistrationMessage() {
		return registrationMessage;
	}

	public User getUser() {
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public String getClientSessionKey() {
		return clientSessionKey;
	}

	public void setClientSessionKey(String clientSessionKey) {
		this.clientSessionKey = clientSessionKey;
	}

	public String getLocalSessionKey() {
		return localSessionKey;
	}

	public void setLocalSessionKey(String localSessionKey) {
		this.localSessionKey = localSessionKey;
	}

	/**
	 * AppUtil.isValidString is checked first, and equalsIgnoreCase is reached only for values it
	 * accepts. Any casing of "true" counts, so "TRUE" and "True" give true while "yes" gives
	 * false.
	 */
	public boolean isBusinessUser() {
		return AppUtil.isValidString(businessUser) && businessUser.equalsIgnoreCase("true");
	}
}
