/*
 * Extracts country code, state and city from a geocoding-style JSON reply passed to the
 * constructor, looking only at the first entry of "results".
 */
package com.dordavia.data_objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoAddressComponents {

	private String city = null, state = null, countryCode = null;

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public GeoAddressComponents(JSONObject jsonObj) throws JSONException {

		JSONArray jsonResults = null;
		JSONObject jsonResultObj = null;
		JSONObject jsonAddrObj = null;
		JSONArray jsonComponents = null;

		boolean sucess = false;

		// A missing status, or any status other than "OK" (case-insensitive), skips parsing and
		// leaves city, state and countryCode null.
		if (jsonObj.has("status")) {
			String status = jsonObj.optString("status");
			if (status.equalsIgnoreCase("OK")) {
				sucess = true;
			}
		}

		if (sucess) {

			jsonResults = jsonObj.optJSONArray("results");

			if (jsonResults != null) {
				jsonResultObj = jsonResults.optJSONObject(0);
				if (jsonResultObj != null) {
					jsonComponents = jsonResultObj.optJSONArray("address_components");
					if (jsonComponents != null) {
						for (int j = 0; j < jsonComponents.length(); j++) {
							// getJSONObject throws JSONException for a non-object entry, which
							// propagates out of the constructor.
							jsonAddrObj = jsonComponents.getJSONObject(j);
							// Types are tested against the array's JSON text, and when several
							// components match, the last one wins. Country and state keep the
							// short name; city keeps the long name.
							if (jsonAddrObj.optString("types").contains("country")) {
								countryCode = jsonAddrObj.optString("short_name");
							}

							if (jsonAddrObj.optString("types").contains("administrative_area_level_1")) {
								state = jsonAddrObj.optString("short_name");
							}

							if (jsonAddrObj.optString("types").contains("locality")) {
								city = jsonAddrObj.optString("long_name");
							}

						}
					}
				}
			}
		}
	}
}
