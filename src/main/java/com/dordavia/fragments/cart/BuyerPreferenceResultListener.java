/*
 * Volley listener for a BasicResponse reply: onResponse hands each result to handleBasicResponse,
 * and fragment holds a ProductDetailsFragment reference.
 */
package com.dordavia.fragments.cart;

import com.android.volley.Response;
import com.dordavia.data_objects.BasicResponse;

class BuyerPreferenceResultListener implements Response.Listener<BasicResponse> {
	ProductDetailsFragment fragment;
	@Override
	public void onResponse(BasicResponse result) {
		handleBasicResponse(result);
	}

	public void handleBasicResponse(BasicResponse result) {
	}

}
