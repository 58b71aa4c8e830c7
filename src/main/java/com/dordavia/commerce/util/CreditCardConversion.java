/*
 * Produces CreditCard objects from other card objects by copying the same eleven values field by
 * field: account number, expiry month and year, display name, status, type, id, prime flag, PI id,
 * user id and policy id. One method copies a whole list into new instances, and the other converts
 * a single SavedCreditCard.
 */
package com.dordavia.commerce.util;

import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.SavedCreditCard;

import java.util.ArrayList;
import java.util.List;

public class CreditCardConversion {

    /**
     * Returns a new list, never null. A null input gives an empty list; otherwise the copies keep
     * the input's order and count, duplicates included. A null element inside the list throws
     * NullPointerException.
     */
    public static List<CreditCard> copyCreditCards(List<CreditCard> pCreditCards) {
        List<CreditCard> creditCards = new ArrayList<CreditCard>();
        if (pCreditCards != null) {
            for (CreditCard pCreditCard : pCreditCards) {
                CreditCard creditCard = new CreditCard();
                creditCard.setAccountNumber(pCreditCard.getAccountNumber());
                creditCard.setExpiryMonth(pCreditCard.getExpiryMonth());
                creditCard.setExpiryYear(pCreditCard.getExpiryYear());
                creditCard.setCardNameDisplay(pCreditCard.getCardNameDisplay());
                creditCard.setCardStatus(pCreditCard.getCardStatus());
                creditCard.setCardType(pCreditCard.getCardType());
                creditCard.setId(pCreditCard.getId());
                creditCard.setIsPrime(pCreditCard.getIsPrime());
                creditCard.setPIId(pCreditCard.getPIId());
                creditCard.setUserId(pCreditCard.getUserId());
                creditCard.setPolicyId(pCreditCard.getPolicyId());
                creditCards.add(creditCard);
            }
        }
        return creditCards;
    }

    /**
     * Sets the same eleven fields as copyCreditCards; a null argument throws NullPointerException.
     */
    public static CreditCard convertSavedCreditCard(SavedCreditCard savedCreditCard) {
        CreditCard creditCard = new CreditCard();
        creditCard.setAccountNumber(savedCreditCard.getAccountNumber());
        creditCard.setExpiryMonth(savedCreditCard.getExpiryMonth());
        creditCard.setExpiryYear(savedCreditCard.getExpiryYear());
        creditCard.setCardNameDisplay(savedCreditCard.getCardNameDisplay());
        creditCard.setCardStatus(savedCreditCard.getCardStatus());
        creditCard.setCardType(savedCreditCard.getCardType());
        creditCard.setId(savedCreditCard.getId());
        creditCard.setIsPrime(savedCreditCard.getIsPrime());
        creditCard.setPIId(savedCreditCard.getPIId());
        creditCard.setUserId(savedCreditCard.getUserId());
        creditCard.setPolicyId(savedCreditCard.getPolicyId());
        return creditCard;
    }
}
