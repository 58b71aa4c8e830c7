/*
 * Carries one insurance record: member and plan identifiers, the insured person's name and the
 * provider's contact, each read through its own getter.
 */
package com.sylenia.pharmacy.response.insurance;

public class InsuranceDetails {

	/**
	 * A primitive int, so it reads 0 whenever no value was ever assigned.
	 */
	private int id;
	/**
	 * action, actionStatus, displayName and status have no getter in this class.
	 */
	private String action;
	private String rxBinNbr;
	private String memberNbr;
	private String actionStatus;
	private String firstName;
	private String planNbr;
	private String wcsId;
	private String pcn;
	private String displayName;
	private String status;
	private String providerName;
	private String groupNbr;
	private String providerPhone;
	private String lastName;
	private String personCode;

	public int getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getProviderPhone() {
		return providerPhone;
	}

	public String getRxBinNbr() {
		return rxBinNbr;
	}

	public String getMemberNbr() {
		return memberNbr;
	}

	public String getPlanNbr() {
		return planNbr;
	}

	public String getGroupNbr() {
		return groupNbr;
	}

	public String getPcn() {
		return pcn;
	}

	public String getPersonCode() {
		return personCode;
	}

	public String getWcsId() {
		return wcsId;
	}
}
