/*
 * Builds the request parameters for fetching the wallet preference: the preference name
 * WALLET_PREFERENCE and the current user id from LocalManager, followed by whatever
 * GenricParamsNVL.addGenericParams appends. The list is built once, in the constructor, so it
 * holds the user id that was current at construction.
 */
package com.dordavia.wallet.nvl;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.nvl.GenricParamsNVL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WalletGetPreferenceNVL {
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    public WalletGetPreferenceNVL() {
        buildParams();
    }

    private void buildParams() {
        NameValuePair param = new BasicNameValuePair("prefName",
                "WALLET_PREFERENCE");
        params.add(param);
        param = new BasicNameValuePair("userId", LocalManager.getInstance().getUserID());
        params.add(param);

        GenricParamsNVL.addGenericParams(params);

    }

    public List<NameValuePair> getParams() {
        return params;
    }
}
