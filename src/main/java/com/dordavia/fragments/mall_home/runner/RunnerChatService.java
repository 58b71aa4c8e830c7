/*
 * Keeps one chat with a runner as a process-wide singleton: it loads default messages and a
 * greeting, asks the backend for a chat id, sends user text, pictures and products, and polls for
 * new messages every five seconds. Messages typed before a chat id exists are parked in the
 * pending fields and resent from the initiate-chat reply. chatId, chatMessages and the
 * isSend/sendChatPosition pair are shared between the send path and the polling merge, so a local
 * echo is later swapped for the server copy. Each reply runs through a Volley listener that acts
 * only on response code "0", then reports an int event code to the registered listener.
 */
package com.dordavia.fragments.mall_home.runner;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.dordavia.apptracking.AppTrackingWrapper;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.Mall;
import com.dordavia.data_objects.MessageBean;
import com.dordavia.malls.RelayApplication;
import com.dordavia.network.Constants;
import com.dordavia.network.HelperVolley;
import com.dordavia.requestbody.Request_Basic;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;
import com.dordavia.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class RunnerChatService {

	public static final String CHAT_STATUS_ACCEPTED = "ACCEPTED";
	public static final String CHAT_STATUS_CLOSED = "CLOSED";
	public static final String CHAT_STATUS_INITIATED = "INITIATED";
	/**
	 * Event code passed to the listener when a poll reports the chat as CLOSED, after local state
	 * has been reset.
	 */
	public static final int CHAT_CLOSED_BY_RUNNER = 500;

	/**
	 * Static, so every getInstance call replaces it with the latest context; clearInstance sets it
	 * to null, which fetchChatMessages checks before polling.
	 */
	private static Context mContext;
	private CountDownTimer timer;
	private String chatId = "";
	private String chatParticipantId = "";
	/**
	 * Server timestamp of the last fetched batch in milliseconds; 0 until the first successful
	 * poll, and sent as a decimal string with every fetch.
	 */
	private long lastChatCreateDate = 0;
	private ArrayList<Response_GetChatMessages> chatMessages = new ArrayList<Response_GetChatMessages>();
	private String chatStatus = "";
	private Response_DefaultChatMessages defaultChatMessges;
	private String runnerImageUrl = "";
	private String runnerFirstname;
	private String runnerLastName;
	/**
	 * Polling runs a CountDownTimer lasting 120 * 60 * 1000 = 7,200,000 ms (two hours) that ticks
	 * every 5000 ms, so roughly 1440 fetches per timer; its onFinish does nothing.
	 */
	private long timeInterval = 5000;
	private long infiniteTime = 120 * 60 * 1000;
	private static RunnerChatService chatService;
	private boolean checkUserProduct = false;
	private String TAG = "RunnerChatService";
	/**
	 * Index in chatMessages of the entry that the next own message from the server replaces;
	 * isSend marks that such a replacement is pending.
	 */
	private int sendChatPosition = -1;
	boolean isSend = false;
	/**
	 * Sent as the initiator app type in both the initiate-chat and the save-message bodies.
	 */
	private String chatInitiatorAppType = Constants.mallChannel;
	private RunnerChatListener runnerChatListener;

	private RunnerChatService() {

	}

	/**
	 * Creates the instance lazily under the class lock; the context argument overwrites mContext
	 * even when the instance already exists.
	 */
	public static synchronized RunnerChatService getInstance(Context context) {
		mContext = context;
		if (chatService == null)
			chatService = new RunnerChatService();
		return chatService;
	}

	public String getChatStatus() {
		return chatStatus;
	}

	public String getRunnerFirstname() {
		return runnerFirstname;
	}

	public String getRunnerLastName() {
		return runnerLastName;
	}

	public String getRunnerImageUrl() {
		return runnerImageUrl;
	}

	/**
	 * 
	 * @return list of all messages added so far in a chat
	 */
	public ArrayList<Response_GetChatMessages> getChatMessages() {
		return chatMessages;
	}

	/**
	 * Sets Runner chat id
	 * 
	 * @param chatId
	 */
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	/**
	 * 
	 * @return chat id of runner chat
	 */
	public String getChatId() {
		return chatId;
	}

	/**
	 * 
	 * @return default chat messages fetched from the backed
	 */
	public Response_DefaultChatMessages getDefaultChatMessages() {
		return defaultChatMessges;
	}

	/**
	 * Fetches default chat messages from the backend
	 */
	public void startChat() {
		// When defaults are already loaded it only adds the greeting; otherwise the greeting is
		// added from the defaults reply.
		if (defaultChatMessges == null)
			fetchDefaultChatMessages();
		else
			addGreetingMessage();
	}

	/**
	 * Initiates chat if its not already initiated
	 */
	private void initiateChatIfNeeded() {
		if (!AppUtil.isValidString(chatId))
			sendInitiateChatRequest();
	}

	// Pending message, sent once the chat has been initiated
	String content;
	/**
	 * Only the latest values are kept, because each send made before a chat id exists overwrites
	 * them.
	 */
	Request_SaveChat.ChatProductDetails productDetails;
	String productImageUrl;

	/**
	 * Send message to Runner
	 * 
	 * @param message
	 *            message typed by user
	 * @param imageUrl
	 *            [optional] if user wants to send picture
	 * @param chatProductDetails
	 *            [optional] if user wants to send a product link
	 * @param checkUserProduct
	 *            [optional] if user wants to send a new product
	 */
	public void sendMessage(String message, String imageUrl,
			Request_SaveChat.ChatProductDetails chatProductDetails,
			boolean checkUserProduct) {
		// Stored in the field so that the resend from the initiate-chat reply passes the same
		// flag.
		this.checkUserProduct = checkUserProduct;

		// Check if a chat is initiated or not - if its not initiated, send
		// initiate chat request
		if (AppUtil.isValidString(chatId)) {
			
			// Only plain text gets an immediate local echo on the user's side (component type 1)
			// and event 74; products get no local entry here.
			if (!AppUtil.isValidString(imageUrl) && (chatProductDetails == null)) {
				Response_GetChatMessages chatMessageBean = new Response_GetChatMessages();
				chatMessageBean.setCreatedDate(System.currentTimeMillis());
				chatMessageBean.setContent(message);
				chatMessageBean.setProductImageUrl(imageUrl);
				chatMessageBean.setProductDetails(chatProductDetails);
	
				RunnerChat runnerChat = new RunnerChat();
				
				if (chatMessageBean.getProductDetails() != null ) {
					runnerChat.setRunnerChatType(RunnerChatType.PRODUCT);
				} else if (AppUtil.isValidString(chatMessageBean.getProductImageUrl())) {
					runnerChat.setRunnerChatType(RunnerChatType.IMAGE);
				} else {
					runnerChat.setRunnerChatType(RunnerChatType.MESSAGE);
				}
				runnerChat.setChatComponentType(1);
				chatMessageBean.setRunnerChatType(runnerChat);
				if(chatProductDetails == null)
				chatMessages.add(chatMessageBean); 
				notifyListener(74);
			}
			// Marks the last entry, for text the echo just added, as the one to swap for the
			// server copy; isSend stays false for products, so their server copy is simply
			// appended.
			sendChatPosition = (chatMessages.size() -1);
			if (chatProductDetails == null) {
				isSend = true;
			}

			// With checkUserProduct set, nothing is sent to the backend; only the flag and the
			// send position are updated.
			if (!checkUserProduct) {
				sendChatMessageRequest(message, imageUrl, chatProductDetails);
			}

		} else {

			// No chat id yet: park the message and request an id; initiateChatListener resends it
			// once the id arrives.
			content = message;
			productDetails = chatProductDetails;
			productImageUrl = imageUrl;
			initiateChatIfNeeded();
		}

	}

	/**
	 * Request to fetch chat message created after a certain point in time
	 */
	public void refreshChatMessages() {
		fetchChatMessages();
	}

	/**
	 * Calls for close chat
	 */
	public void endChat() {
		if (AppUtil.isValidString(chatId))
			closeChat();
	}

	/**
	 * 
	 * @param messageId
	 *            message id to be deleted
	 */
	public void deleteMessage(String messageId) {
		if (AppUtil.isValidString(messageId))
			requestDeleteChatMessage(messageId);
	}

	/**
	 * A positive tempChatMessageId updates the URL of that existing entry; zero or less appends a
	 * new IMAGE placeholder on the user's side and uses its index. The marker "uploading_failed"
	 * removes the entry, "loading" only keeps the placeholder, and any other valid URL is sent.
	 * Example: called with -1 and "loading" on a list of 3 entries, it appends at index 3 and
	 * returns 3; a later call with 3 and the uploaded URL updates that entry and sends it.
	 */
	public int sendPicture(int tempChatMessageId, String imageUrl) {
		AppTrackingWrapper.trackEvent(mContext, "Chat Actions",
				"Send Picture", "Send Picture");
		if (tempChatMessageId > 0) {
			if (chatMessages.size() > tempChatMessageId) {
				chatMessages.get(tempChatMessageId).setProductImageUrl(imageUrl);
			}
		} else {
			Response_GetChatMessages chatMessageBean = new Response_GetChatMessages();
			chatMessageBean.setProductImageUrl(imageUrl);
			chatMessageBean.setCreatedDate(System.currentTimeMillis());
			
			RunnerChat runnerChat = new RunnerChat();
			runnerChat.setRunnerChatType(RunnerChatType.IMAGE);
			runnerChat.setChatComponentType(1);
			chatMessageBean.setRunnerChatType(runnerChat);
			
			chatMessages.add(chatMessageBean);
			tempChatMessageId = (chatMessages.size() - 1);
		}
		if (imageUrl.equals("uploading_failed")) {
			// Guards against an index past the end, such as a positive id that was never in the
			// list.
			if (tempChatMessageId < chatMessages.size())
				chatMessages.remove(tempChatMessageId);
		} else {
			if (AppUtil.isValidString(imageUrl)&& !imageUrl.equalsIgnoreCase("loading")) {
				sendMessage("", imageUrl, null, false);
			}
		}
		return tempChatMessageId;
	}

	/**
	 * Fetches messages from backend after every given time interval
	 */
	private void startTimer() {
		// Each tick polls whether or not the previous fetch has answered; stopTimer cancels the
		// timer and nulls the field so that resumeTimer can start a new one.
		timer = new CountDownTimer(infiniteTime, timeInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				refreshChatMessages();
			}

			@Override
			public void onFinish() {
			}
		};
		timer.start();
	}

	public void setListener(RunnerChatListener runnerChatListener) {
		UiUtil.logDebug(TAG, "Register listener");
		this.runnerChatListener = runnerChatListener;
	}

	public void removeListener() {
		UiUtil.logDebug(TAG, "Unregister listener");
		runnerChatListener = null;
	}
	
	/**
	 * Does nothing while no listener is registered, so events raised in that time are dropped, not
	 * queued.
	 */
	public void notifyListener(int type) {
		if(runnerChatListener != null) 
			runnerChatListener.onChatEvent(type);
	}

	// ===============================
	// BACKEND SERVICE CALLS
	// ===============================

	private void fetchDefaultChatMessages() {
		Request_Basic request = new Request_Basic();
		String body = RelayApplication.getJsonConverter().toJson(request);

		HelperVolley.callApiWithJson(
				mContext, HelperVolley.buildApiUri("/getDefaultsForRelay").toString(),
				"/getDefaultsForRelay",
				defaultChatMessagesListener(), body,
				Response_DefaultChatMessages.class);
		// The reply arrives later through the listener, so the busy state is cleared as soon as
		// the call returns, not when the reply comes.
		UiUtil.setBusy(mContext, false);
	}

	private Response.Listener<Response_DefaultChatMessages> defaultChatMessagesListener() {
		return new Response.Listener<Response_DefaultChatMessages>() {
			@Override
			public void onResponse(Response_DefaultChatMessages response) {
				handleDefaultMessages(response);
			}

			public void handleDefaultMessages(
					Response_DefaultChatMessages response_DefaultChatMessages) {
				// Defaults count as loaded only on response code "0"; otherwise defaultChatMessges
				// stays null and the next startChat fetches them again.
				if (response_DefaultChatMessages.getMessageBean()!=null&&
						AppUtil.isValidString(response_DefaultChatMessages.getMessageBean().getResponseCode()) && response_DefaultChatMessages.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
					defaultChatMessges = response_DefaultChatMessages;
					storeDefaultMessageIds();
					addGreetingMessage();
				}
			}

		};
	}


	/**
	 * Copies the first orderHistoryReturnMessage entry and the first tryTermsAndConditions entry
	 * into LocalManager. The two loops have separate try blocks, so a null list or message type in
	 * the first does not skip the second.
	 */
	private void storeDefaultMessageIds() {
		try {
			for (Response_DefaultChatMessages.OrderHistoryDefaultMessages defaultMsg: defaultChatMessges.getOrderHistoryDefaultMessages()) {
				if (defaultMsg.getMessageType().equalsIgnoreCase("orderHistoryReturnMessage")) {
					LocalManager.getInstance().setTryReturnMsg(defaultMsg.getMessage());
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error! " + e.getMessage());
		}

		try {
			for (Response_DefaultChatMessages.OrderHistoryDefaultMessages defaultMsg: defaultChatMessges.getTryTermsAndConditions()) {
				if (defaultMsg.getMessageType().equalsIgnoreCase("tryTermsAndConditions")) {
					LocalManager.getInstance().setTryTermCondition(defaultMsg.getMessage());
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "error! " + e.getMessage());
		}
	}

	private void addGreetingMessage() {
		// The greeting is added only to an empty list, so it lands first and a repeated startChat
		// does not duplicate it.
		if (chatMessages.size() == 0) {
			try {
				if (AppUtil.isValidString(defaultChatMessges.getDefaultMessages().getDefaultChatWelcomeMessage())) {
					Response_GetChatMessages chatMessageBean = new Response_GetChatMessages();
					chatMessageBean.setContent(defaultChatMessges.getDefaultMessages().getDefaultChatWelcomeMessage());

					RunnerChat runnerChat = new RunnerChat();
					runnerChat.setRunnerChatType(RunnerChatType.MESSAGE);
					// Component type 0 puts the greeting on the runner's side, the same value
					// addMessagesToChat gives to messages from others.
					runnerChat.setChatComponentType(0);
					chatMessageBean.setRunnerChatType(runnerChat);
					
					chatMessages.add(chatMessageBean);
				}
			} catch (NullPointerException e) {
				Log.e(TAG, "error! " + e.getMessage());
			}
		}
		// Event 78 is sent even when no greeting was added.
		notifyListener(78);
	}

	/**
	 * Request to fetch a unique chat id which is used to send and fetch
	 * messages in a particular chat room
	 */
	private void sendInitiateChatRequest() {
		Gson gson = new Gson();
		// Falls back to an empty mall id when no mall or mall id is set.
		String mallId = "";
		Mall mall = LocalManager.getInstance().getMall();
		if (mall != null && mall.getMallId() != null) {
			mallId = mall.getMallId();
		}
		String body = gson.toJson(new Request_InitiateChat("" + LocalManager.getInstance().getUserID(),
				chatInitiatorAppType, mallId));
		HelperVolley.callApiWithJson(
				mContext, HelperVolley.buildApiUri("/sendChatRequest").toString(),
				"/sendChatRequest",
				initiateChatListener(), body,
				Response_InitiateChat.class);
	}

	private Response.Listener<Response_InitiateChat> initiateChatListener() {
		return new Response.Listener<Response_InitiateChat>() {
			@Override
			public void onResponse(Response_InitiateChat response) {
				handleInitiateChat(response);
			}

			public void handleInitiateChat(Response_InitiateChat response_InitiateChat) {
				if (response_InitiateChat != null 
						&& response_InitiateChat.getMessageBean() != null
						&& AppUtil.isValidString(response_InitiateChat.getMessageBean().getResponseCode()) 
						&& response_InitiateChat.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
					// The id is set before sendMessage runs, so the resend takes the chat-id
					// branch instead of requesting another id.
					chatId = response_InitiateChat.getChatId();
					saveChatId(chatId);
					// Once the chat id has been generated, send the message
					// made by the user
					sendMessage(content, productImageUrl,
							productDetails, checkUserProduct);
					// Polling starts only once; later initiations keep the timer that is already
					// running.
					if(timer == null){
						startTimer();
					}
					AppTrackingWrapper.trackEvent(mContext,
							"Chat Actions", "Chat Request Success",
							"Chat Request Success");
					AppTrackingWrapper.trackNoop(mContext);
				}
			}
		};
	}

	public void saveChatId(String chatId) {
		// A null id is stored as an empty string.
		if (chatId == null) {
			chatId = "";
		}
		// The key is userId_mallName_CHAT_ID with spaces removed; for example, user 42 in mall
		// "Town Center" gives 42_TownCenter_CHAT_ID. getSavedChatId builds the same key, so the
		// two must change together.
		String lastChatId = LocalManager.getInstance().getUserID() + "_" + getUserKey() + "_CHAT_ID";
		AppPrefs.getInstance(mContext).setString(lastChatId.replace(" ", ""), chatId);
	}
	
	private String getUserKey() {
		return AppPrefs.getInstance(mContext).getMallName();
	}

	public String getSavedChatId() {
		String lastChatId = LocalManager.getInstance().getUserID() + "_" + getUserKey() +
				"_CHAT_ID";
		return AppPrefs.getInstance(mContext).getString(lastChatId.replace(" ", ""));
	}

	/**
	 * Request to save a chat message
	 * 
	 * @param message
	 * @param imageUrl
	 * @param chatProductDetails
	 */
	private void sendChatMessageRequest(String message, String imageUrl,
			Request_SaveChat.ChatProductDetails chatProductDetails) {
		Request_SaveChat request = new Request_SaveChat();
		request.setChatInfo(message, "" + LocalManager.getInstance().getUserID(),
				chatParticipantId, "" + LocalManager.getInstance().getUserID(), chatId,
				chatInitiatorAppType, imageUrl, chatProductDetails);

		Gson gson = new Gson();
		String body = gson.toJson(request);

		// Product messages go to the user-products endpoint and everything else to
		// saveChatMessage; both replies go through saveChatListener.
		if (chatProductDetails == null) {
			String relayEndPoint = "/saveChatMessage";
			String url = HelperVolley.buildApiUri(relayEndPoint).toString();

			HelperVolley.callApiWithJson(
					mContext, url, relayEndPoint,
					saveChatListener(), body, Response_SaveChat.class);
		} else {
			String relayEndPoint = "/userProducts/sendListProductToChat";
			String url = HelperVolley.buildApiUri(relayEndPoint).toString();

			HelperVolley.callApiWithJson(
					mContext, url, relayEndPoint,
					saveChatListener(), body, Response_SaveChat.class);
		}

	}

	private Response.Listener<Response_SaveChat> saveChatListener() {
		return new Response.Listener<Response_SaveChat>() {
			@Override
			public void onResponse(Response_SaveChat saveChatResponse) {
				handleSaveChat(saveChatResponse);
			}

			public void handleSaveChat(Response_SaveChat saveChatResponse) {
				if (saveChatResponse != null
						&& saveChatResponse.getMessageBean() != null
						&& AppUtil.isValidString(saveChatResponse.getMessageBean().getResponseCode())
						&& saveChatResponse.getMessageBean().getResponseCode().equalsIgnoreCase(("0"))) {
					// On success the backend's chat id replaces the local one.
					chatId = saveChatResponse.getChatId();
				}

			}

		};
	}

	private void fetchChatMessages() {
		// Skip if the context has not been set yet
		if (mContext == null)
			return;
		String cDate = "";

		if (lastChatCreateDate != 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
			GregorianCalendar calendarDateTime = new GregorianCalendar(
					TimeZone.getTimeZone("GMT"));
			calendarDateTime.setTimeInMillis(lastChatCreateDate);
			format.setCalendar(calendarDateTime);
			cDate = format.format(lastChatCreateDate);
		}

		// Asks for messages after lastChatCreateDate, sent as its millisecond value, for example
		// "0" on the first poll.
		Request_GetChatMessage request = new Request_GetChatMessage(chatId,
				lastChatCreateDate + "");

		Gson gson = new Gson();
		String body = gson.toJson(request);
 
		HelperVolley.callApiWithJson(
               mContext,
               HelperVolley.buildApiUri("/getChatMessage").toString(),
				"getChatMessage",
				getChatMessagesListener(), body,
				Response_GetChat.class);
		UiUtil.setBusy(mContext, false);
	}

	private Response.Listener<Response_GetChat> getChatMessagesListener() {
		return new Response.Listener<Response_GetChat>() {
			@Override
			public void onResponse(Response_GetChat getChatRespone) {
				handleChat(getChatRespone);
			}

			public void handleChat(Response_GetChat getChatRespone) {
				// Only ACCEPTED or INITIATED chats are processed; CLOSED resets the service and
				// reports CHAT_CLOSED_BY_RUNNER, and any other status is ignored.
				if (getChatRespone != null
						&& AppUtil.isValidString(getChatRespone.getChatStatus())
						&& (getChatRespone.getChatStatus()
								.equalsIgnoreCase(CHAT_STATUS_ACCEPTED) 
								|| getChatRespone.getChatStatus()
											.equalsIgnoreCase(CHAT_STATUS_INITIATED))) {
					
					if (getChatRespone.getMessageBean() != null
							&& AppUtil.isValidString(getChatRespone.getMessageBean().getResponseCode())
							&& getChatRespone.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
						chatId = getChatRespone.getChatId();
						
						if (getChatRespone.getChatMessages() != null 
								&& getChatRespone.getChatMessages().size() > 0) {
							// The participant id for outgoing messages is read from the first
							// message of the batch, before addMessagesToChat sorts it.
							chatParticipantId = getChatRespone
									.getChatMessages().get(0)
									.getChatParticipantId();

							addMessagesToChat(getChatRespone
									.getChatMessages());
							try {
								// Advances the poll window to the server timestamp; if parsing
								// fails, the old value stays and the next poll asks for the same
								// range again.
								lastChatCreateDate = Long
										.parseLong(getChatRespone
												.getLastChatTimeStamp());
							} catch (Exception e) {
								Log.e(TAG,
										"error! " + e.getMessage());
							}
						}
						notifyListener(75);
					}
					chatStatus = getChatRespone.getChatStatus();
					// Runner name and picture are taken only while no first name is known, and
					// event 75 is raised again once a valid first name arrives.
					if (!AppUtil.isValidString(runnerFirstname)) {
						runnerFirstname = getChatRespone
								.getChatParticipantFirstName();
						runnerLastName = getChatRespone
								.getChatParticipantLastName();
						runnerImageUrl = getChatRespone
								.getChatParticipantImageUrl();
						if (AppUtil.isValidString(getChatRespone.getChatParticipantFirstName()))
							notifyListener(75);
					}
				} else if (getChatRespone != null
						&& AppUtil.isValidString(getChatRespone.getChatStatus())
						&& getChatRespone.getChatStatus().equalsIgnoreCase(CHAT_STATUS_CLOSED)) {
					resetChatState();
					notifyListener(CHAT_CLOSED_BY_RUNNER);
				}
			}

		};
	}

	/**
	 * Sorts the batch by createdDate ascending in place, tags each message with a type (PRODUCT,
	 * then IMAGE, then MESSAGE) and a side (1 for the current user's own, 0 otherwise), then
	 * merges it into chatMessages. While isSend is pending, the first own message replaces the
	 * entry at sendChatPosition instead of being appended. Example: with the list [greeting, echo]
	 * and sendChatPosition 1, a batch with one own message removes index 1 and inserts the server
	 * copy at 1, keeping the size at 2.
	 */
	private void addMessagesToChat(
			ArrayList<Response_GetChatMessages> chatMessages2) {
		Collections.sort(chatMessages2, Response_GetChatMessages.CompareByDate);
		for (int arrayLocation = 0; arrayLocation < chatMessages2.size(); arrayLocation++) {
			Response_GetChatMessages chatMessage = chatMessages2
					.get(arrayLocation);
			RunnerChat runnerChat = new RunnerChat();
			if (chatMessage.getProductDetails() != null) {
				runnerChat.setRunnerChatType(RunnerChatType.PRODUCT);
			} else if (AppUtil.isValidString(chatMessage.getProductImageUrl())) {
				runnerChat.setRunnerChatType(RunnerChatType.IMAGE);
			} else {
				runnerChat.setRunnerChatType(RunnerChatType.MESSAGE);
			}
			if (chatMessage.getMessageOwnerId().equalsIgnoreCase(
					"" + LocalManager.getInstance().getUserID())) {
				runnerChat.setChatComponentType(1);
			} else {
				runnerChat.setChatComponentType(0);
			}
			chatMessage.setRunnerChatType(runnerChat);
			if (chatMessage.getMessageOwnerId().equalsIgnoreCase(
					"" + LocalManager.getInstance().getUserID())) {
				if (!isSend) {
					chatMessages.add(chatMessage);
				} else {
					if (sendChatPosition != -1
							&& chatMessages.size() > 0
							&& chatMessages.size() > sendChatPosition) {
						chatMessages.remove(sendChatPosition);
						chatMessages.add(sendChatPosition, chatMessage);
					}
					// Cleared even when the position check fails, so at most one fetched message
					// per send replaces an entry.
					isSend = false;
				}
			} else {
				chatMessages.add(chatMessage);
			}
		}
	}

	/**
	 * Calls API to close a chat
	 */
	public void closeChat() {
		// Unlike endChat, sends the close request without checking that a chat id exists.
		Request_CloseChat request = new Request_CloseChat(chatId);

		Gson gson = new Gson();
		String body = gson.toJson(request);

		HelperVolley.callApiWithJson(
              mContext,
              HelperVolley.buildApiUri("/closeChat").toString(),
				"closeChat",
              closeChatListener(), body,
				Response_CloseChat.class);
		UiUtil.setBusy(mContext, false);
	}

	private Response.Listener<Response_CloseChat> closeChatListener() {
		return new Response.Listener<Response_CloseChat>() {
			@Override
			public void onResponse(Response_CloseChat closeChatResponse) {
				handleCloseChat(closeChatResponse);
			}

			public void handleCloseChat(Response_CloseChat closeChatResponse) {
				if (closeChatResponse != null 
						&& closeChatResponse.getMessageBean() != null
						&& AppUtil.isValidString(closeChatResponse.getMessageBean().getResponseCode()) 
						&& closeChatResponse.getMessageBean().getResponseCode().equalsIgnoreCase("0")) {
					UiUtil.logDebug(TAG, "Chat closed successfully");
					// A confirmed close clears local state and reports event 76.
					resetChatState();
					notifyListener(76);
				}
			}

		};
	}

	/**
	 * Calls to resume timer if its not already running
	 */
	public void resumeTimer() {
		// Starts polling only when no timer exists and a chat id is known.
		if (timer == null && AppUtil.isValidString(chatId))
			startTimer();
	}

	/**
	 * Call to stop timer which fetches chat messages periodically
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Call to stop timer and reset the chat state (IDs, messages, etc) of the
	 * service
	 */
	public void resetChatState() {
		// Leaves lastChatCreateDate, the loaded defaults, the pending message and the listener
		// untouched.
		stopTimer();
		chatId = "";
		chatParticipantId = "";
		chatStatus = "";
		runnerFirstname = null;
		runnerLastName = null;
		runnerImageUrl = null;
		chatMessages.clear();
	}

	/**
	 * Call to destroy class instance (static).
	 */
	public static synchronized void clearInstance() {
		// Stops polling before dropping the instance; the next getInstance builds a fresh one with
		// empty state.
		if (chatService != null)
			chatService.stopTimer();
		chatService = null;
		mContext = null;
	}

	private void requestDeleteChatMessage(String messageId) {
		Request_DeleteChatMessage request = new Request_DeleteChatMessage(
				messageId, "" + LocalManager.getInstance().getUserID());

		Gson gson = new Gson();
		String body = gson.toJson(request);

		HelperVolley.callApiWithJson(
                mContext,
                HelperVolley.buildApiUri("/deleteChatMessage").toString(),
				"deleteChatMessage",
                deleteChatListener(), body,
				MessageBean.class);
		UiUtil.setBusy(mContext, false);
	}

	private Response.Listener<MessageBean> deleteChatListener() {
		return new Response.Listener<MessageBean>() {
			@Override
			public void onResponse(MessageBean msgBean) {
				handleDeleteResponse(msgBean);
			}

			// The delete reply is not inspected, and chatMessages is left as it is.
			public void handleDeleteResponse(MessageBean msgBean) {
			}

		};
	}
}
