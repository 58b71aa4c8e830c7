/*
 * Holds a primary-card flag and a saved-card list for the second card type, but only the list is
 * exposed and it may be null.
 */
package com.dordavia.data_objects.secure_checkout;

import com.dordavia.data_objects.SavedSearsCreditCardList;

import java.io.Serializable;

public class SearsCardPaymentDetails implements Serializable {

    private String hasPrimaryCard;
    private SavedSearsCreditCardList savedSearsCard;

    public SavedSearsCreditCardList getSavedSearsCard() {
        return savedSearsCard;
    }
}
