/*
 * Carries the counts of a user's want, have and like product preferences as three serializable
 * ints, each 0 until deserialization or other code fills it.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ListLWHProductsCount implements Serializable{
	
	private static final long serialVersionUID = -3852951089885486709L;

	private int userProductPreferencesWantCount;
	private int userProductPreferencesHaveCount;
	private int userProductPreferencesLikeCount;

	public int getUserProductPreferencesLikeCount() {
		return userProductPreferencesLikeCount;
	}

	public int getUserProductPreferencesWantCount() {
		return userProductPreferencesWantCount;
	}

	public int getUserProductPreferencesHaveCount() {
		return userProductPreferencesHaveCount;
	}
}
