/*
 * Base type for every request in this package. Its constructor captures the session key, app
 * version, platform, channel, device model, OS release and relay token. Subclass constructors run
 * it first, so each request carries these values as they were when it was built.
 */
package com.dordavia.requestbody;

import android.os.Build;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.Constants;
import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class Request_Basic implements Serializable {

	private String localSessionKey;
	private String clientVersion;
	private String sourceDevice;
	private String apiVersion;
	private String sourceApp;
	private String deviceModel;
	private String deviceOsVersion;
	private String deviceId;

	public Request_Basic() {

		// The session key is assigned only when LocalManager has one; otherwise it stays null.
		if (LocalManager.getInstance().getLocalSessionKey() != null) {
			localSessionKey = LocalManager.getInstance().getLocalSessionKey();
		}

		clientVersion = AppUtil.getAppVersion();
		sourceDevice = Constants.platform;
		// The API version is hard-coded as "V2" for every request.
		apiVersion = "V2";
		sourceApp = Constants.mallChannel;
		deviceModel = Build.MODEL;
		deviceOsVersion = Build.VERSION.RELEASE;
		deviceId = RelayApplication.relayToken;
	}

	/**
	 * Lets a caller replace the session key captured at construction, for example after the
	 * session changes.
	 */
	public void setLocalSessionKey(String localSessionKey) {
		this.localSessionKey = localSessionKey;
	}
}
