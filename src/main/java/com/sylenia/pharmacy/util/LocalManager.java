/*
 * Process-wide in-memory store for state passed between screens: store search results, selected
 * and pickup stores, pin code, customers, address, insurance list, a flag and a page index.
 * Callers share it through getInstance and plain getters and setters; nothing is persisted, so
 * values are lost when the process ends. Every object field starts null, flag starts false and
 * pageIndex 0.
 */
package com.sylenia.pharmacy.util;

import com.sylenia.pharmacy.response.CustomerInformation;
import com.sylenia.pharmacy.response.SearchStoreByPinResponse;
import com.sylenia.pharmacy.response.StoreInfo;
import com.sylenia.pharmacy.response.ViewAddressResponse;
import com.sylenia.pharmacy.response.insurance.InsuranceDetails;

import java.util.List;

public class LocalManager {
	
	private static LocalManager instance;
	
	
	private SearchStoreByPinResponse searchStoreResponse;
	
	//Application Flow related properties
	
	private StoreInfo selectedStore;
	
	private String pinCode;
	List<CustomerInformation> customers;
	
	private StoreInfo pickupStore;
	
	private ViewAddressResponse viewAddressResponse;
	
	private List<InsuranceDetails> insuranceDetails;
	
	private Boolean flag=false;

	private int pageIndex=0;
	
	/**
	 * Returns singleton class instance
	 */
	public static LocalManager getInstance() {
		// Creates the single instance on the first call; later calls return that same object.
		if (instance == null) {
			instance = new LocalManager();
		}
		return instance;
	}

	/**
	 * returns list of Stores
	 */
	public SearchStoreByPinResponse getSearchStoreResponse() {
		return searchStoreResponse;
	}

	/**
	 * sets Stores
	 */
	public void setSearchStoreResponse(SearchStoreByPinResponse searchStoreResponse) {
		this.searchStoreResponse = searchStoreResponse;
	}

	/**
	 * returns selected Store
	 */
	public StoreInfo getSelectedStore() {
		return selectedStore;
	}

	/**
	 * sets selected Store
	 */
	public void setSelectedStore(StoreInfo selectedStore) {
		this.selectedStore = selectedStore;
	}


	/**
	 * returns PinCode
	 */
	public String getPinCode() {
		return pinCode;
	}

	/**
	 * sets PinCode
	 */
	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public List<CustomerInformation> getCustomers() {
		return customers;
	}

	/**
	 * Setters keep the caller's reference, so later changes to that list show through the getter.
	 */
	public void setCustomers(List<CustomerInformation> customers) {
		this.customers = customers;
	}
	
	public StoreInfo getPickupStore() {
		return pickupStore;
	}

	public void setPickupStore(StoreInfo pickupStore) {
		this.pickupStore = pickupStore;
	}

	public ViewAddressResponse getViewAddressResponse() {
		return viewAddressResponse;
	}

	public void setViewAddressResponse(ViewAddressResponse viewAddressResponse) {
		this.viewAddressResponse = viewAddressResponse;
	}
	public List<InsuranceDetails> getInsuranceDetails() {
		return insuranceDetails;
	}

	public void setInsuranceDetails(List<InsuranceDetails> insuranceDetails) {
		this.insuranceDetails = insuranceDetails;
	}

	/**
	 * Boxed Boolean: setFlag(null) is accepted and then getFlag returns null, which throws if the
	 * caller unboxes it.
	 */
	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}
	

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		// Any int is stored unchecked, including negatives.
		this.pageIndex = pageIndex;
	}
}
