/*
 * Carries a user id, list name, list owner id, global id, seller id and a list of products for
 * adding items to a named list. The nested ListProduct pairs a part number with a product source
 * id. The constructor stores the caller's list reference as given.
 */
package com.dordavia.requestbody;

import java.io.Serializable;
import java.util.List;

public class RequestListAddFromOrderHistory extends Request_Basic implements Serializable {

	private String userId;
	private String listName;
	private String listOwnerId;
	private String globalId;
	/**
	 * The empty-string default is always replaced by the constructor, so a null argument leaves
	 * this null.
	 */
	private String sellerId = "";
	private List<ListProduct> productList;

	public RequestListAddFromOrderHistory(String userID, String listName, String globalId,String listOwnerId, List<ListProduct> productSet, String sellerId) {
		super();
		this.userId = userID;
		this.globalId = globalId;
		this.listName = listName;
		this.listOwnerId = listOwnerId;
		this.productList = productSet;
		this.sellerId = sellerId;
	}

	public static class ListProduct {

		private String partNumber;
		private String productSourceId;

		public ListProduct(String partNumber, String productSourceId) {
			this.partNumber = partNumber;
			this.productSourceId = productSourceId;
		}
	}
}
