/*
 * Serializable forgot-password response bean; only the message field has a getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ForgotPassword implements Serializable{
	private static final long serialVersionUID = 1L;
	private String message;
	private String responseCode;
	private String reorderATCFlow;
	public String getMessage() {
		return message;
	}

}
