/*
 * Pairs a push token with the current user's id and a fixed app type.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_AddPushToken extends Request_Basic implements Serializable {

	private String pushToken;
	private String appType = "MEM_ENT";
	private String userId;

	public Request_AddPushToken(String pushToken) {
		this.pushToken = pushToken;
		// Prefixing with "" turns whatever getMysqlUsersId returns into its string form.
		userId = "" + LocalManager.getInstance().getMysqlUsersId();
	}

}
