/*
 * Serializable model of the payment section of a secure checkout response, nested as PaymentInfo,
 * then PaymentOptions, then billing addresses, card info (saved cards and a default card) and
 * alternate payments. All classes expose getters only. Any level can be null, so a caller walking
 * a path such as getPaymentOptions().getCardInfo().getSavedCards().getCardList() has to check each
 * step.
 */
package com.dordavia.data_objects.secure_checkout;

import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.SavedCreditCard;

import java.io.Serializable;
import java.util.List;

/**
 * Payment part of the secure checkout response: the amount to charge and the payment options
 * (billing addresses, saved cards and alternate payments). Every field is null until Gson fills it.
 */
public class PaymentInfo implements Serializable {
    /**
     * Explicit stream version; Java deserialization rejects data written with a different id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The amount is kept as the text it arrives in; nothing here parses it.
     */
    private String piAmount;
    private PaymentOptions paymentOptions;

    public String getPiAmount() {
        return piAmount;
    }

    public PaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    /**
     * Groups the three kinds of payment option; any of them can be null.
     */
    public static class PaymentOptions implements Serializable {
        private static final long serialVersionUID = 1L;

        private BillingInfo billingInfo;
        private CardInfo cardInfo;
        private AlternatePayments alternatePayments;

        public BillingInfo getBillingInfo() {
            return billingInfo;
        }

        public CardInfo getCardInfo() {
            return cardInfo;
        }

        public AlternatePayments getAlternatePayments() {
            return alternatePayments;
        }
    }

    public static class BillingInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<BillingAddress> addressList;

        public List<BillingAddress> getAddressList() {
            return addressList;
        }
    }

    public static class CardInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private SavedCards savedCards;
        /**
         * The default card is held apart from the saved-card list.
         */
        private CreditCard defaultCard;

        public SavedCards getSavedCards() {
            return savedCards;
        }

        public CreditCard getDefaultCard() {
            return defaultCard;
        }
    }

    public static class SavedCards implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<SavedCreditCard> cardList;

        public List<SavedCreditCard> getCardList() {
            return cardList;
        }
    }

    public static class AlternatePayments implements Serializable {
        private static final long serialVersionUID = 1L;

        private PaymentGroup paymentGroup;

        public PaymentGroup getPaymentGroup() {
            return paymentGroup;
        }
    }

    public static class PaymentGroup implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Alternate payments use the CreditCard type for their entries.
         */
        private List<CreditCard> paymentList;

        public List<CreditCard> getPaymentList() {
            return paymentList;
        }
    }
}
