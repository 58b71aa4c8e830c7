/*
 * Holds a response code and a message; only the code can be read through a getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class Response_Logout implements Serializable {

	private static final long serialVersionUID = 1L;
	private String loginResponseCode;
	private String loginMessage;
	
	/**
	 * @return the loginResponseCode
	 */
	public String getLoginResponseCode() {
		return loginResponseCode;
	}
	
}
