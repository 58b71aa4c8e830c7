package com.dordavia.nvl;

import android.os.Build;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.Constants;
import com.dordavia.util.AppUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * The parameters every name-value request carries, the same ones Request_Basic puts in JSON
 * requests: session key, app and API version, and device details.
 */
public class GenricParamsNVL {

    private GenricParamsNVL() {
    }

    public static void addGenericParams(List<NameValuePair> params) {
        // A missing session key is left out, as Request_Basic leaves its field null.
        if (LocalManager.getInstance().getLocalSessionKey() != null) {
            params.add(new BasicNameValuePair("localSessionKey", LocalManager.getInstance().getLocalSessionKey()));
        }
        params.add(new BasicNameValuePair("clientVersion", AppUtil.getAppVersion()));
        params.add(new BasicNameValuePair("sourceDevice", Constants.platform));
        params.add(new BasicNameValuePair("apiVersion", "V2"));
        params.add(new BasicNameValuePair("sourceApp", Constants.mallChannel));
        params.add(new BasicNameValuePair("deviceModel", Build.MODEL));
        params.add(new BasicNameValuePair("deviceOsVersion", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("deviceId", RelayApplication.relayToken));
    }
}
