/*
 * Clears the busy flag, logs the reply, parses it as JSON into the fragment's GeoAddressComponents
 * and fills its city and state fields; fragment must be assigned before a reply arrives, and parse
 * errors are only printed.
 */
package com.dordavia.fragments.cart;

import com.android.volley.Response;
import com.dordavia.data_objects.GeoAddressComponents;
import com.dordavia.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

class GeoAddressListener implements Response.Listener<String> {
	ShoppingCartSelectAddressFragment fragment;
	
	@Override
	public void onResponse(String response) {
		UiUtil.setBusy(fragment.getActivity(), false);
		UiUtil.logDebug("==========================", response);
		
		try {
			fragment.geoAddressComponents = new GeoAddressComponents( new JSONObject( response ) );
			fragment.etCity.setText( fragment.geoAddressComponents.getCity() );
			fragment.etState.setText( fragment.geoAddressComponents.getState() );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
}
