/*
 * Serializable response that carries the user's shopping lists, recommended lists and a
 * MessageBean status. The nested RecommendedListBean describes one recommended list with public
 * fields and a few getters.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetShoppingLists implements Serializable{


    public List<RecommendedListBean> getRecommendedListBeans() {
        return recommendedListBeans;
    }

    public ArrayList<ShoppingListBean> getShoppingListBeans() {
		return shoppingListBeans;
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}

	private ArrayList<ShoppingListBean> shoppingListBeans;

	private static final long serialVersionUID = 4242319600527780028L;

	/**
	 * Public and starting null, so callers must handle a missing recommended list before
	 * iterating.
	 */
	public List<RecommendedListBean> recommendedListBeans = null;

	private String id;

	private MessageBean messageBean;

	/**
	 * Every field is public. The Object-typed fields and productList must hold Serializable
	 * values, or Java serialization of the response fails with NotSerializableException.
	 */
	public static class RecommendedListBean implements Serializable {

		public String id;

		public String globalId;

		public boolean myOrderList;

		public boolean scheduleEnabled;

		public String listName;

		public String listType;

		public String userId;

		public String firstName;

		public String lastName;

		public String created;

		public String createdBy;

		public String updated;

		public String updatedBy;

		/**
		 * Elements are untyped Objects, so callers must cast each product to its actual type; the
		 * list is null when none was set.
		 */
		public List<Object> productList = null;

		public String bannerUrl;

		public boolean showList;

		public boolean listCreated;

		public String sellerId;

		public Object receiptStatus;

		public Object receiptImages;

		public String updatedDate;

		public Object scheduleDetails;

		public Object deleteProductList;

		public Object listId;

        public String getListName() {
            return this.listName;
        }

        public String getUserId() {
            return this.userId;
        }

        public String getGlobalId() {
            return this.globalId;
        }

        public String getUpdatedDate() {
            return this.updatedDate;
        }

        public String getBannerUrl() {
			return this.bannerUrl;
		}

		public List<Object> getProductList() {
			return productList;

		}

		public String getListType() {
			return this.listType;
		}

	}

}
