/*
 * Serializable rewards snapshot: response code and message, tier and spend figures, point totals
 * and member number, all kept as strings with no accessors.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class UserRewardsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String responseCode;
	private String message;
	private String spendNextTierLevel;
	private String firstName;
	private String lastName;
	private String totalRedeemablePoints;
	private String totalSpentYTD;
	private String memberNumber;
	private String reorderATCFlow;
	private String viptier;

}
