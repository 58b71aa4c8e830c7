/*
 * Sets up a location-based product search, with defaults for everything except the mall. The mall
 * id comes from LocalManager's current mall. The radius is fixed at "20", searchType and
 * filterType are "all", and the remaining strings are "".
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_GetProductsByUserLocation extends Request_Basic implements
		Serializable {

	private String mallId;
	private String geoFencingRadius = "20";
	private String keyword;
	private String searchType = "all";
	private String filterType = "all";
	private String parameterType;
	private String performRetailigenceSearch;
	private String categoryType;
	private String fromRecord;
	private String sizeOfResult;
	private String invCall;

	public Request_GetProductsByUserLocation() {
		// Without a current mall, mallId stays null.
		if (LocalManager.getInstance().getMall() != null) {
			this.mallId = LocalManager.getInstance().getMall().getMallId();
		}
		// These are set to "" rather than left null, so they are never null after construction.
		parameterType = "";
		performRetailigenceSearch = "";
		categoryType = "";
		fromRecord = "";
		sizeOfResult = "";
		invCall = "";

	}
}
