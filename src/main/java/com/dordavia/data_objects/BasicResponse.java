/*
 * Holds a response code plus two message texts; getDisplayMessage returns responseMessage when
 * AppUtil.isValidString accepts it and otherwise falls back to message.
 */
package com.dordavia.data_objects;

import com.dordavia.util.AppUtil;

import java.io.Serializable;

public class BasicResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String responseCode;
    private String responseMessage;

    private String message;
    public String getResponseCode() {
		return responseCode;
	}
	public String getDisplayMessage() {
        return AppUtil.isValidString(responseMessage) ? responseMessage : getMessage();
    }
	public String getMessage() {
		return message;
	}
}
