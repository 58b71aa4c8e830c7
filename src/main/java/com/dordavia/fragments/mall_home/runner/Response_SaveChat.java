/*
 * Reply to saving a chat message or product link; on a "0" result code its chatId replaces the
 * service's chat id.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.data_objects.MessageBean;

import java.io.Serializable;

public class Response_SaveChat implements Serializable {

	private static final long serialVersionUID = 1L;

	private MessageBean messageBean;
	private String chatId;
	
	public String getChatId() {
		return chatId;
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}
}
