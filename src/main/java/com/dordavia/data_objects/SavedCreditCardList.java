/*
 * Holds a list of SavedCreditCard entries behind a getter; the field has no initializer and no
 * setter here.
 */
package com.dordavia.data_objects;

import java.io.Serializable;
import java.util.List;

public class SavedCreditCardList implements Serializable {

	private List<SavedCreditCard> savedCreditCardDetails;

	public List<SavedCreditCard> getSavedCreditCardDetails() {
		return savedCreditCardDetails;
	}
}
