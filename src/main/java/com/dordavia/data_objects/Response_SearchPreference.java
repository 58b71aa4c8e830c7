/*
 * Holds a search preference string with a MessageBean, both read-only here because nothing in the
 * class assigns them.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class Response_SearchPreference implements Serializable {
	private static final long serialVersionUID = 1L;	
	private String searchPreference;
	private MessageBean messageBean;
	public MessageBean getMessageBean() {
		return messageBean;
	}
	
	public String getSearchPreference() {
		return searchPreference;
	}

}
