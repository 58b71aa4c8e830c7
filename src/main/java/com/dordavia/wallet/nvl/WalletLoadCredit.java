/*
 * Turns a WalletReload into the name-value parameters for a credit-load request. It adds the
 * session key and user id from LocalManager, then the reload's name, address, card, amount,
 * indicator and billing address id, and then the generic parameters. The values are captured once,
 * when the object is constructed.
 */
package com.dordavia.wallet.nvl;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.nvl.GenricParamsNVL;
import com.dordavia.wallet.data_objects.WalletReload;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WalletLoadCredit {
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    private WalletReload reload = null;

    /**
     * With a null reload no parameters are built, and getParams returns an empty list rather than
     * null.
     */
    public WalletLoadCredit(WalletReload walletReload) {
        this.reload = walletReload;
        if (this.reload != null) {
            buildParams();
        }
    }

    private void buildParams() {
        // Each pair is appended in turn, so the list keeps this order: session and user first,
        // then the address fields, then the card fields, then the amount, the indicator and the
        // billing address id.
        NameValuePair param = new BasicNameValuePair("sessionKey", LocalManager.getInstance().getClientSessionKey());
        params.add(param);
        param = new BasicNameValuePair("userId", LocalManager.getInstance()
                .getUserID());
        params.add(param);
        param = new BasicNameValuePair("firstName", reload.getFirstName());
        params.add(param);
        param = new BasicNameValuePair("lastName", reload.getLastName());
        params.add(param);
        param = new BasicNameValuePair("address1", reload.getAddress1());
        params.add(param);
        param = new BasicNameValuePair("address2", reload.getAddress2());
        params.add(param);
        param = new BasicNameValuePair("state", reload.getState());
        params.add(param);
        param = new BasicNameValuePair("zipCode", reload.getZipCode());
        params.add(param);
        param = new BasicNameValuePair("city", reload.getCity());
        params.add(param);
        param = new BasicNameValuePair("country", reload.getCountry());
        params.add(param);
        param = new BasicNameValuePair("account", reload.getAccount());
        params.add(param);
        param = new BasicNameValuePair("securityCode", reload.getSecurityCode());
        params.add(param);
        param = new BasicNameValuePair("cc_brand", reload.getCcBrand());
        params.add(param);
        param = new BasicNameValuePair("nameoncard", reload.getNameOnCard());
        params.add(param);
        param = new BasicNameValuePair("expire_month", reload.getExpireMonth());
        params.add(param);
        param = new BasicNameValuePair("expire_year", reload.getExpireYear());
        params.add(param);
        param = new BasicNameValuePair("piAmount", reload.getPiAmount());
        params.add(param);
        param = new BasicNameValuePair("indicatorA", reload.getIndicatorA());
        params.add(param);
        param = new BasicNameValuePair("billingAddressId",
                reload.getBillingAddId());
        params.add(param);

        // Appended after all reload fields, so the generic parameters always come last;
        // WalletGetPreferenceNVL finishes its list with the same call.
        GenricParamsNVL.addGenericParams(params);

    }

    /**
     * Returns the field itself, so a caller that adds to this list changes this object's
     * parameters.
     */
    public List<NameValuePair> getParams() {
        return params;
    }
}
