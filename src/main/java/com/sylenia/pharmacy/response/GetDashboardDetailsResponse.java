/*
 * Three prescription counters for a dashboard. As primitive ints they read 0 when the reply lacks
 * them, so a missing count and a real zero look the same.
 */
package com.sylenia.pharmacy.response;

public class GetDashboardDetailsResponse {

	private int totalActivePrescriptions;
	private int totalRefillPrescriptions;
	private int totalPendingRefillPrescriptions;

	public int getTotalActivePrescriptions() {
		return totalActivePrescriptions;
	}

	public int getTotalPendingRefillPrescriptions() {
		return totalPendingRefillPrescriptions;
	}

	public int getTotalRefillPrescriptions() {
		return totalRefillPrescriptions;
	}
}
