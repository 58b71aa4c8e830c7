/*
 * Holds a guest session's key together with its source app, source device, client version and API
 * version; only the session key has a getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ResponseGuestSession implements Serializable
{

	private static final long	serialVersionUID	= 1L;
	private String				localSessionKey;
	private String				sourceApp;
	private String				sourceDevice;
	private String				clientVersion;
	private String				apiVersion;

	/**
	 * @return the localSessionKey
	 */
	public String getLocalSessionKey()
	{
		return localSessionKey;
	}

}
