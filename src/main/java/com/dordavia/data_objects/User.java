/*
 * Serializable user profile holding session keys, several ids, names, contact details, store and
 * mall selection, location, rewards and wallet flags. Fields are reached through plain getters and
 * setters that do no checks, and only some fields have either. firstName and lastName start as
 * empty strings, so they read as "" rather than null until a setter or deserialization replaces
 * them.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private String clientSessionKey;
	/**
	 * A long that stays 0 until set.
	 */
	private long mysqlUsersId;
	private String globalID;
	private String sywId;
	/**
	 * These defaults only cover construction: setFirstName(null) or setLastName(null) still stores
	 * null.
	 */
	private String firstName ="";
	private String lastName ="";
	private String userId;
	private long firstSYWLAccess;
	private long latestSYWLAccess;
	private String id;
	private String password;
	private String unitNumber;
	private String deviceToken;
	private String localSessionKey;
	private String storeId;
	private boolean guestUser;
	private PiidMapping piidMapping;
	private String messageBean;
	private String wcsUserId;
	private boolean isNewUser;
	private float totalamount;
	private String zipcode;
	/**
	 * Three String fields in one declaration, each starting null.
	 */
	private String selectedMallId,selectedMallName,registrationChannel;
	private String ssoKey;
	private long firstLogin;
	private UserRewardsBean userRewardsBean;
	private String channel;
	private String walletBlocked;
	private String latitude;
	private String longitude;
	private String email;
	private String phone;

	public boolean isNewUser() {
		return isNewUser;
	}

	public String getSsoKey() {
		return ssoKey;
	}

	public void setSsoKey(String ssoKey) {
		this.ssoKey = ssoKey;
	}

	public String getClientSessionKey() {
		return clientSessionKey;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGlobalID() {
		return globalID;
	}

	public String getSywId() {
		return sywId;
	}

	public String getId() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLocalSessionKey() {
		return localSessionKey;
	}

	public void setLocalSessionKey(String localSessionKey) {
		this.localSessionKey = localSessionKey;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getMysqlUsersId() {
		return mysqlUsersId;
	}

	public String getUserId() {
		return userId;
	}

	public void setClientSessionKey(String clientSessionKey) {
		this.clientSessionKey = clientSessionKey;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMysqlUsersId(long mysqlUsersId) {
		this.mysqlUsersId = mysqlUsersId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
