/*
 * Pairs a selected Mall with a selected store's id and name, each with a getter and setter.
 * Nothing here checks that the store fields belong to the mall.
 */
package com.dordavia.data_objects;

import java.io.Serializable;

public class SelectMallAndSelectPreferredStore implements Serializable{
	private Mall selectMall;
	private String selectStoreId;
	private String selectStoreName;
	public Mall getSelectMall() {
		return selectMall;
	}
	public void setSelectMall(Mall selectMall) {
		this.selectMall = selectMall;
	}
	public String getSelectStoreId() {
		return selectStoreId;
	}
	public void setSelectStoreId(String selectStoreId) {
		this.selectStoreId = selectStoreId;
	}
	public String getSelectStoreName() {
		return selectStoreName;
	}
	public void setSelectStoreName(String selectStoreName) {
		this.selectStoreName = selectStoreName;
	}
	
	

}
