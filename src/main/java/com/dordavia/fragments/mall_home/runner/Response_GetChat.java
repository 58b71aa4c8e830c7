/*
 * Reply of the get-chat-messages call that RunnerChatService reads on each poll: the chat status,
 * the participant's name and picture, the result code in messageBean, the chat id, the batch of
 * new messages and the last message timestamp.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.data_objects.MessageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_GetChat implements Serializable {

	private static final long serialVersionUID = 1L;
	private String chatParticipantFirstName;
	private String chatParticipantLastName;
	private String chatParticipantImageUrl;
	/**
	 * Compared case-insensitively against ACCEPTED, INITIATED and CLOSED by the polling handler.
	 */
	private String chatStatus;
	private MessageBean messageBean;
	ArrayList<Response_GetChatMessages> chatMessages;
	private String chatId;
	/**
	 * Held as text; the service parses it with Long.parseLong and keeps its previous value if that
	 * fails.
	 */
	private String lastChatTimeStamp;
	public String getChatParticipantFirstName() {
		return chatParticipantFirstName;
	}

	public String getChatParticipantLastName() {
		return chatParticipantLastName;
	}

	public String getChatParticipantImageUrl() {
		return chatParticipantImageUrl;
	}

	public String getChatStatus() {
		return chatStatus;
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}

	public ArrayList<Response_GetChatMessages> getChatMessages() {
		return chatMessages;
	}

	public String getChatId() {
		return chatId;
	}
	
	public String getLastChatTimeStamp() {
		return lastChatTimeStamp;
	}
}
