/*
 * Has no constructor of its own: the default one runs Request_Basic, then sets a fixed preference
 * name and the current user id.
 */
package com.dordavia.requestbody;

import com.dordavia.data_objects.LocalManager;

import java.io.Serializable;

public class Request_GetBuyerPref extends Request_Basic implements Serializable {

	private String prefName = "BILLING_PREFERENCE";
	private String userId = LocalManager.getInstance().getUserID();

}
