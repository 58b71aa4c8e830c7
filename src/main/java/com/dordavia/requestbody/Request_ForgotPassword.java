/*
 * Holds only the email address given to the constructor.
 */
package com.dordavia.requestbody;

public class Request_ForgotPassword extends Request_Basic {

	private String email;
	
	public Request_ForgotPassword(String email) {
		this.email = email;
	}

}
