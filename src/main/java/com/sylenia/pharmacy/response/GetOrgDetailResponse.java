/*
 * Organization detail reply exposing the status block and an OrgList; both getters return null
 * when the reply lacks them.
 */
package com.sylenia.pharmacy.response;

import com.sylenia.pharmacy.response.searschorg.OrgList;

public class GetOrgDetailResponse {
	private String session;
	private String status;
	private StatusData statusData;
	private String messageBean;
	private OrgList organization;

	public StatusData getStatusData() {
		return statusData;
	}

	public OrgList getOrganization() {
		return organization;
	}
}
