/*
 * Wraps a user's push-notification preferences with a status and user id; the outer getters expose
 * the status and the nested bean, which holds each preference category as text.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class PushPreferenceGet implements Serializable{
	
	private static final long serialVersionUID	= 1L;
	
	private UserPushPreferenceBean userPushPreferenceBean;
	private String status;
	private String userId;
	
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the userPushPreferenceBean
	 */
	public UserPushPreferenceBean getUserPushPreferenceBean() {
		return userPushPreferenceBean;
	}

	/**
	 * Static nested class, so instances exist without an enclosing PushPreferenceGet; created,
	 * updated and userId have no getters here.
	 */
	public static  class UserPushPreferenceBean implements Serializable {
		
		private static final long serialVersionUID	= 1L;
		
		private String cancellations;
		private String substitutions;
		private String returns;
		private String orderFlow;
		private String created;
		private String updated;
		private String userId;
		

		/**
		 * @return the substitutions
		 */
		
		public String getSubstitutions() {
			return substitutions;
		}
		/**
		 * @return the returns
		 */
		
		public String getReturns() {
			return returns;
		}
		/**
		 * @return the orderFlow
		 */
		
		public String getOrderFlow() {
			return orderFlow;
		}
		/**
		 * @return the cancellations
		 */
		public String getCancellations() {
			return cancellations;
		}

	}
}
