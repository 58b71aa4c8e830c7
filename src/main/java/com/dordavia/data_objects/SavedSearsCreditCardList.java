package com.dordavia.data_objects;

import java.util.List;

public class SavedSearsCreditCardList {

	/**
	 * There is no initializer, so the getter returns null until the list is assigned.
	 */
	private List<SavedCreditCard> savedSearsCardDetails;

	public List<SavedCreditCard> getSavedSearsCardDetails() {
		return savedSearsCardDetails;
	}

}
