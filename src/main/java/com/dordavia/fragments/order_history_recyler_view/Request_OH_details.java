package com.dordavia.fragments.order_history_recyler_view;

import com.dordavia.requestbody.Request_Basic;

/**
 * Request body adding zip code and coordinates to the basic request. With Gson's default settings,
 * fields left unset are null and left out of the JSON.
 */
public class Request_OH_details extends Request_Basic {

	private String zipcode;
	private String latitude;
	private String longitude;
	/**
	 * @param zipcode
	 *            the zipcode to set
	 */
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	
}
