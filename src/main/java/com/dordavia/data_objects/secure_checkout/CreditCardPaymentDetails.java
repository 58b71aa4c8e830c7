/*
 * Groups credit-card state for checkout: the primary-card and CVV flags kept as strings, the
 * chosen card and the saved-card list. Only the chosen card and the saved list have getters, and
 * both may be null.
 */
package com.dordavia.data_objects.secure_checkout;

import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.SavedCreditCardList;

import java.io.Serializable;

public class CreditCardPaymentDetails implements Serializable {

    private String hasPrimaryCard;
    private String skipCVVAvailable;
    private String skipCVV;
    private CreditCard selectedCreditCard;
    private SavedCreditCardList savedCreditCard;

    public CreditCard getSelectedCreditCard() {
        return selectedCreditCard;
    }

    public SavedCreditCardList getSavedCreditCard() {
        return savedCreditCard;
    }
}
