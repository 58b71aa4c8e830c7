/*
 * Holds the result of a login: a response code and message, the user's names, ids and location,
 * reward figures and session keys, for Java serialization. Most fields have no getter here and are
 * set only by whatever deserializes the object.
 */
package com.dordavia.data_objects;

import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class Login implements Serializable{

	private static final long serialVersionUID = 1L;
	private int loginResponseCode;
	private String loginMessage;
	private String firstName;
	private String lastName;
	private String userId;
	private LocationDetails userLocation;
	private User user;
	private long totalRedeemablePoints;
	private String totalSpentYTD;
	private String spendNextTierLevel;
	private String responseCode;
	private String message;
	private String viptier;
	private String latitude;
	private String longitude;
	private String rewardFirstName;
	private String rewardLastName;
	private String memberNumber;
	private String clientSessionKey;
	private String localSessionKey;
	private String businessUser;

	
	public int getLoginResponseCode() {
		return loginResponseCode;
	}
	public String getLoginMessage() {
		return loginMessage;
	}
	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public String getUserId() {
		return userId;
	}
	public LocationDetails getUserLocation() {
		return userLocation;
	}
	public User getUser() {
		return user;
	}
	
	/**
	 * Checks whether the logged in user is a business user or a retail user
	 * @return true if the user is Business user else false
	 */
	public boolean isBusinessUser() {
		// businessUser is a string, not a boolean; the result is true only when
		// AppUtil.isValidString accepts it and it equals "true" ignoring case, so "TRUE" gives
		// true and "yes" gives false. The && skips equalsIgnoreCase when the first check fails.
		return AppUtil.isValidString(businessUser)
				&& businessUser.equalsIgnoreCase("true");


	}
	
}
