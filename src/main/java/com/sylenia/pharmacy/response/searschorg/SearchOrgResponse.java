/*
 * Search reply model whose getOrgList returns the organization entries, or null if the key was
 * absent.
 */
package com.sylenia.pharmacy.response.searschorg;

import java.util.List;

public class SearchOrgResponse{

	private List<OrgList> orgList;

	private String messageBean;

	private String session;

	private String status;

	public List<OrgList> getOrgList() {
		return orgList;
	}
}
