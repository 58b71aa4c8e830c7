/*
 * Volley listener that parses a geocoding JSON string into GeoAddressComponents and copies its
 * city and state into the fragment's etCity and etState; fragment must be assigned before a
 * response arrives.
 */
package com.dordavia.fragments.cart;


import com.android.volley.Response;
import com.dordavia.data_objects.GeoAddressComponents;
import com.dordavia.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

class GeoAddressJsonListener implements Response.Listener {
    FragmentAddNewDelivAddress fragment;

    @Override
    public void onResponse(Object response) {
        this.onAddressLoaded((String) response);
    }

    public void onAddressLoaded(String s) {
        UiUtil.setBusy(this.fragment.getActivity(), false);
        UiUtil.logDebug("==========================", s);

        try {
            // Malformed JSON is only printed; the fields keep their current text.
            GeoAddressComponents addressComp = new GeoAddressComponents(new JSONObject(s));
            this.fragment.etCity.setText(addressComp.getCity());
            this.fragment.etState.setText(addressComp.getState());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
