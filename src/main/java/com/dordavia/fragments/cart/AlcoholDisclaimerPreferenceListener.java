/*
 * Handles the reply to the alcoholDisclaimer lookup that
 * ProductDetailsFragment.validateAndAddToCart sends, and that method sets fragment before sending.
 * A stored YES adds fragment.cart at once. Any other value shows a two-button dialog with the
 * preference text. Only on result 2 is the cart added, the local age flag stored as YES and YES
 * saved on the server, so later lookups can return YES.
 */
package com.dordavia.fragments.cart;

import android.content.DialogInterface;

import com.android.volley.Response;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.requestbody.Response_GetUserPreference;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

class AlcoholDisclaimerPreferenceListener implements Response.Listener<Response_GetUserPreference> {
	ProductDetailsFragment fragment;
	@Override
	public void onResponse(Response_GetUserPreference result) {
		handlePreferences(result);
	}

	public void handlePreferences(Response_GetUserPreference result) {
		// A null or empty reply, or one without an alcoholDisclaimer entry, ends here silently:
		// nothing is added and no dialog shows.
		if (result != null && result.getPreferences() != null && result.getPreferences().size() > 0) {
			for (Response_GetUserPreference.Preference preference:result.getPreferences()) {
				if (AppUtil.isValidString(preference.getName()) && preference.getName().equalsIgnoreCase("alcoholDisclaimer")) {
					if ("YES".equalsIgnoreCase(preference.getValue())) {
						fragment.addItemsToCart(fragment.cart);
						return;
					} else {
						// The dialog text is the preference's getText() value.
						TwoButtonDialog alert = UiUtil.createTwoButtonDialog(fragment.getActivity(), "Alert!", preference.getText(), "NO", "YES");
						alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (((TwoButtonDialog)dialog).getResult() == 2) {
									fragment.addItemsToCart(fragment.cart);
									AppPrefs mAppPrefs;
									mAppPrefs = AppPrefs.getInstance(fragment.getActivity());
									mAppPrefs.setAgeMoreThan21("YES");
									fragment.saveAlcoholDisclaimerPreference();
								}
							}
						});
						alert.show();

						return;
					}
				}
			}

		}

	}

}
