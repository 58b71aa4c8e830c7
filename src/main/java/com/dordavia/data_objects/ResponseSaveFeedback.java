package com.dordavia.data_objects;

public class ResponseSaveFeedback {
	private ReviewQuestionsAnd reviewQuestionsAnd;
	private BusinessInformationDetails.MessageBean messageBean;

	public BusinessInformationDetails.MessageBean getMessageBean() {
		return messageBean;
	}

	public ReviewQuestionsAnd getReviewQuestionsAnd() {
		return reviewQuestionsAnd;
	}

	/**
	 * Inner, not static, so each instance is tied to an enclosing ResponseSaveFeedback. Only
	 * myListCreatedMsg is exposed.
	 */
	public class ReviewQuestionsAnd {
		private String id, memberId, orderId, mallSellerId, chatId,
				reviewCreateDate, myListCreatedMsg;

		public String getMyListCreatedMsg() {
			return myListCreatedMsg;
		}
	}
}
