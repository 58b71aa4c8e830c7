/*
 * Holds a response code and message, plus the ooserrorMessage and oosorderItemIds fields, a
 * message block, and a status code and message; only responseCode and responseMessage have
 * getters.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class ResponseStatus implements Serializable
{

	private static final long	serialVersionUID	= 1L;
	private String				responseCode;
	private String				responseMessage;

	private String				ooserrorMessage;
	private String				oosorderItemIds;
	private String				responseMessageBlock;
	private String				statusCode;
	private String				statusMessage;

	/**
	 * @return the responseCode
	 */
	public String getResponseCode()
	{
		return responseCode;
	}

	/**
	 * @return the responseMessage
	 */
	public String getResponseMessage()
	{
		return responseMessage;
	}

}
