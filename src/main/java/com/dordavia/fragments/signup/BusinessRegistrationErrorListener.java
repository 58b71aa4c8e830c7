/*
 * On a failed business registration, it re-enables the create-account button so the user can
 * retry, then passes the error to the fragment.
 */
package com.dordavia.fragments.signup;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BusinessRegistrationErrorListener implements Response.ErrorListener {
	BusinessInformationFragment fragment;
	Context context;

	@Override
	public void onErrorResponse(VolleyError error) {
		this.fragment.btnCreateAccount.setEnabled(true);
		this.fragment.handleVolleyError(context, error);
    }
}
