/*
 * Serializable status block of a JSON response, holding codes and messages as plain strings. Five
 * of its eight fields have getters; responseMessageBlock, ooserrorMessage and oosorderItemIds have
 * none.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class JsonResponseCodes implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String responseCode;
	private String statusMessage;
	private String responseMessage;
	private String responseMessageBlock;
	private String ooserrorMessage;
	private String oosorderItemIds;
	private String statusCode;
	private String message;

	public String getStatusMessage(){
		return this.statusMessage;
	}

	public String getStatusCode(){
		return this.statusCode;
	}

	public String getResponseCode(){
		return this.responseCode;
	}

	public String getResponseMessage(){
		return this.responseMessage;
	}

	public String getMessage(){
		return this.message;
	}
}
