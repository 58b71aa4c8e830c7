/*
 * Holds one response of products grouped as have, like and want preferences, plus a message bean,
 * for Java serialization. There are only getters, so the fields are filled by whatever builds or
 * deserializes the object; equals and hashCode compare two responses by content.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.ArrayList;

public class LWHProductResponse implements Serializable{

	private static final long serialVersionUID = -3852951089885486709L;
	
	private ArrayList<LWHproduct> userProductPreferencesBeanList;
	private MessageBean messageBean;
	private PreferencesMysql userProductPreferencesMysqlHaveBean;
	private PreferencesMysql userProductPreferencesMysqlLikeBean;
	private PreferencesMysql userProductPreferencesMysqlWantBean;
	
	/**
	 * @return userProductPreferencesHaveBean
	 */
	public PreferencesMysql getUserProductPreferencesHaveBean() {
		return userProductPreferencesMysqlHaveBean;
	}
	
	/**
	 * @return the userProductPreferencesLikeBean
	 */
	public PreferencesMysql getUserProductPreferencesLikeBean() {
		return userProductPreferencesMysqlLikeBean;
	}

	/**
	 * @return the userProductPreferencesWantBean
	 */
	public PreferencesMysql getUserProductPreferencesWantBean() {
		return userProductPreferencesMysqlWantBean;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}else if(!(obj instanceof LWHProductResponse)){
			return false;
		}
		LWHProductResponse other = (LWHProductResponse)obj;
		
		// The list may be null on either side, and two null lists count as equal; the three beans
		// below are compared with their own equals.
		if(userProductPreferencesBeanList != null ? !userProductPreferencesBeanList.equals(other.userProductPreferencesBeanList) : other.userProductPreferencesBeanList != null){
			return false;
		}else if(!userProductPreferencesMysqlHaveBean.equals(other.userProductPreferencesMysqlHaveBean)){
			return false;
		}else if(!userProductPreferencesMysqlLikeBean.equals(other.userProductPreferencesMysqlLikeBean)){
			return false;
		}else if(!userProductPreferencesMysqlWantBean.equals(other.userProductPreferencesMysqlWantBean)){
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines only the three beans, using multiplier 31, so responses that are equal under
		// equals above get equal hashes; for example bean hashes 1, 2 and 3 give (1*31+2)*31+3 =
		// 1026.
		return ((userProductPreferencesMysqlHaveBean.hashCode() * 31 + userProductPreferencesMysqlLikeBean.hashCode()) * 31) + userProductPreferencesMysqlWantBean.hashCode();
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}
	
}
