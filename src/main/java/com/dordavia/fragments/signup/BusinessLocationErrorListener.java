/*
 * When sending the location fails, it only logs a debug line under the login activity's class
 * name, and nothing else changes.
 */
package com.dordavia.fragments.signup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.util.UiUtil;

class BusinessLocationErrorListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		UiUtil.logDebug(LoginActivity_New.class.getSimpleName(), "send location: n/w error has occurred");
	}
}
