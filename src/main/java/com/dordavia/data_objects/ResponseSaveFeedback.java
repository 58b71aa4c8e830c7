/*
 * Holds the result of saving feedback: the review record, a message bean and the details of a list
 * the save may have created. The nested review and list classes are non-static inner classes, so
 * each instance is tied to an enclosing response.
 */
package com.dordavia.data_objects;

public class ResponseSaveFeedback {
	private ReviewQuestionsAnd reviewQuestionsAnd;
	private BusinessInformationDetails.MessageBean messageBean;
	private ListDetails listDetails;

	public BusinessInformationDetails.MessageBean getMessageBean() {
		return messageBean;
	}

	public ReviewQuestionsAnd getReviewQuestionsAnd() {
		return reviewQuestionsAnd;
	}

	public ListDetails getListDetails() {
		return listDetails;
	}

	public class ReviewQuestionsAnd {
		private String id, memberId, orderId, mallSellerId, chatId,
				reviewCreateDate, myListCreatedMsg;

		public String getMyListCreatedMsg() {
			return myListCreatedMsg;
		}
	}

	/** The list the saved feedback created; listId is empty when none was created. */
	public class ListDetails {
		private String listId;

		public String getListId() {
			return listId;
		}
	}
}
