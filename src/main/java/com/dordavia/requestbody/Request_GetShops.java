/*
 * Holds one mall id given to the constructor.
 */
package com.dordavia.requestbody;

import java.io.Serializable;

public class Request_GetShops extends Request_Basic implements Serializable{

	/**
	 * Declared explicitly so the serialized form does not rely on a computed version id.
	 */
	private static final long serialVersionUID = 1L;

	private String mallId;
	
	public Request_GetShops(String mallId) {
		this.mallId = mallId;
	}

}
