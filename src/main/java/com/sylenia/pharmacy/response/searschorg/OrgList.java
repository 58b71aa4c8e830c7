/*
 * Model for one organization location in a search reply. Fields map to JSON keys by name, and
 * getters expose the location id and name, the organization name and the parent organization.
 */
package com.sylenia.pharmacy.response.searschorg;

public class OrgList{

	private String messageBean;

	private String orgLocationId;

	private String orgLocationName;

	private String orgStore;

	private String session;

	private String status;

	private String parentOrg;

	private String organizationName;

	public String getOrgLocationId() {
		return orgLocationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getOrgLocationName() {
		return orgLocationName;
	}

	public String getParentOrg() {
		return parentOrg;
	}
}
