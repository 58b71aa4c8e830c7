/*
 * Collects an interaction type, user, mall, store, part number, product name, session id and a
 * list of key/value Data pairs through setters only. Nothing in the class reads the fields back.
 */
package com.dordavia.data_objects;

import java.util.List;

public class SaveUserInteractionRequest {
	private String interactionType;
	private String userId;
	private String mallName;
	private String storeName;
	private String partNumber;
	private String productName;
	private String sessionId;
	private List<Data>data;
	
	/**
	 * Pairs a string key with a value of any type T; the list field holds Data raw, so entries
	 * with different value types can share one list.
	 */
	public static class Data<T>{
		private String key;
		private T value;
		public Data(String key, T value) {
			this.key = key;
			this.value = value;
		}
		
	}
	
	public void setInteractionType(String interactionType) {
		this.interactionType = interactionType;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setMallName(String mallName) {
		this.mallName = mallName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setData(List<Data> data) {
		this.data = data;
	}
	
}
