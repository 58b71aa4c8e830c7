/*
 * Wraps a single MessageBean, readable through its one getter.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class Response_SendUserProductToChat implements Serializable{
	private MessageBean messageBean;
	public MessageBean getMessageBean() {
		return messageBean;
	}
}
