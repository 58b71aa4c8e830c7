/*
 * Reply to the chat request: a result code in messageBean, with "0" meaning success, and the new
 * chat id.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.data_objects.MessageBean;

import java.io.Serializable;

public class Response_InitiateChat implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private MessageBean messageBean;
	String chatId;

	public String getChatId() {
		return chatId;
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}
}
