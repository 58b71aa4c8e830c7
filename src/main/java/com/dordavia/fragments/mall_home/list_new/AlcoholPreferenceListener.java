/*
 * Handles the reply to a user-preference lookup before adding the adapter's selected products to
 * the cart. Only the first preference named alcoholDisclaimer is acted on: YES adds at once, and
 * any other value shows its text in a NO/YES dialog. Result 2 from that dialog adds to the cart,
 * stores the age flag in AppPrefs and saves the disclaimer on the server. Any other result asks
 * the user to uncheck alcohol products, and a reply without the preference does nothing.
 */
package com.dordavia.fragments.mall_home.list_new;

import android.content.DialogInterface;

import com.android.volley.Response;
import com.dordavia.customui.TwoButtonDialog;
import com.dordavia.requestbody.Response_GetUserPreference;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

class AlcoholPreferenceListener implements Response.Listener<Response_GetUserPreference> {
    /**
     * Must be assigned before a response arrives; nothing in this class sets it.
     */
    AdapterListToCart adapter;

    @Override
    public void onResponse(Response_GetUserPreference response) {
        handlePreference(response);
    }

    public void handlePreference(Response_GetUserPreference response) {
        Response_GetUserPreference parser = response;
        if (parser != null && parser.getPreferences() != null && parser.getPreferences().size() > 0) {
            for (Response_GetUserPreference.Preference prefs : parser.getPreferences()) {

                if (AppUtil.isValidString(prefs.getName()) && prefs.getName().equalsIgnoreCase("alcoholDisclaimer")) {
                    // The value is compared ignoring case, so "yes" also adds at once.
                    if (prefs.getValue().equalsIgnoreCase("YES")) {
                        adapter.addSelectedToCart();
                    } else {
                        String message = prefs.getText();
                        TwoButtonDialog dialog = UiUtil.createTwoButtonDialog(adapter.context, "Alert!", message, "NO", "YES");
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                TwoButtonDialog dlg = (TwoButtonDialog) dialog;
                                int result = dlg.getResult();
                                if (result == 2) {
                                    adapter.addSelectedToCart();
                                    AppPrefs.getInstance(adapter.context).setAgeMoreThan21("YES");
                                    adapter.saveAlcoholDisclaimer();
                                } else {
                                    UiUtil.createTwoButtonDialog(adapter.context, "Alert", "Please uncheck the alcohol product(s) and proceed to add to cart.", null, "OK").show();
                                }
                            }
                        });
                        dialog.show();
                    }
                    break;
                }
            }
        }
    }
}
