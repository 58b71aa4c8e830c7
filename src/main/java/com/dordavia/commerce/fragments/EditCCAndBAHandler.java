/*
 * Opens the address editor, and when addresses are read-only it first reloads the buyer profile
 * and copies its addresses and cards into LocalManager. startEdit stores the Context and chooses
 * the path. The profile listener checks the status code, calls storePreferences and then adds the
 * fragment chosen by prefType. storePreferences turns the profile's primary and secondary
 * addresses into BillingAddress objects and its wallet cards into SavedCreditCard objects, records
 * the first of each as current, and stores both full lists.
 */
package com.dordavia.commerce.fragments;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.dordavia.commerce.util.CreditCardConversion;
import com.dordavia.data_objects.Address;
import com.dordavia.data_objects.BillingAddress;
import com.dordavia.data_objects.CreditCard;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.SavedCreditCard;
import com.dordavia.data_objects.ViewBuyerPref;
import com.dordavia.data_objects.profile.WalletInfo;
import com.dordavia.malls.AddFragments;
import com.dordavia.network.ErrorMapping;
import com.dordavia.rest.GetUserProfile;
import com.dordavia.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class EditCCAndBAHandler {

    /**
     * Set by startEdit and read later by the listener, so startEdit must run before any response
     * arrives.
     */
    private Context context;

    enum PrefType {
        CC, Address
    };

    /**
     * Chooses which fragment opens after the profile loads; startEdit sets it to Address before
     * fetching.
     */
    private PrefType prefType;
    /**
     * Forwarded together with orderId in the bundle for EditCreditCardsFragment when prefType is
     * CC.
     */
    private String userIdNumber;
    private String orderId;

    public void startEdit(Context context) {
        this.context = context;
        // When isAddressRO is false the editor opens at once, with no profile fetch, and
        // LocalManager is left as it is.
        if (LocalManager.getInstance().isAddressRO()) {
            prefType = PrefType.Address;
            GetUserProfile.fetchUserProfile(this.context, createProfileListener());
            // The busy state set here is cleared first thing in the listener.
            UiUtil.setBusy(this.context, true);
        } else {
            AddFragments.addFragmentToActivity(this.context, null,
                    EditAddressesFragment.class);
        }
    }

    private Response.Listener<ViewBuyerPref> createProfileListener() {
        return new Response.Listener<ViewBuyerPref>() {
            @Override
            public void onResponse(ViewBuyerPref parser) {
                handleProfileResponse(parser);
            }

            public void handleProfileResponse(ViewBuyerPref parser) {
                try {
                    // Cleared inside the try before anything that can throw, so a response that
                    // fails to parse still releases the busy state.
                    UiUtil.setBusy(context, false);
                    // Status "0" is the success code; only then are preferences stored and the
                    // next fragment opened, so any other status adds no fragment.
                    if (parser.getStatusData().getStatusCode().equalsIgnoreCase("0")) {
                        storePreferences(parser);
                        if (prefType == PrefType.CC) {
                            Bundle b = new Bundle();
                            b.putString("userIdNumber", userIdNumber);
                            b.putString("orderId", orderId);
                            AddFragments.addFragmentToActivity(context, b,
                                    EditCreditCardsFragment.class);
                        } else if (prefType == PrefType.Address) {
                            AddFragments.addFragmentToActivity(context, null,
                                    EditAddressesFragment.class);
                        }
                    } else if (parser.getStatusData() != null
                            && parser.getStatusData().getStatusCode() != null
                            && Integer.parseInt(parser.getStatusData()
                                    .getStatusCode()) == ErrorMapping.SESSIONEXPIRED
                                    .getCode()) {
                    }
                } catch (Exception e) {
                    // Any exception during handling, such as a non-numeric status code reaching
                    // parseInt, is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The current billing address and card are cleared first, so when the profile has no addresses
     * or no cards no earlier selection survives.
     */
    private void storePreferences(ViewBuyerPref parser) {
        List<BillingAddress> addressList = new ArrayList<BillingAddress>();
        List<SavedCreditCard> realCardList = new ArrayList<SavedCreditCard>();
        LocalManager.getInstance().setCurrentBillingAddress(null);
        LocalManager.getInstance().setCurrentCardDetails(null);

        if (addressList != null && addressList.size() > 0) {
            addressList.clear();
        }
        if (realCardList != null && realCardList.size() > 0) {
            realCardList.clear();
        }

        // The primary address is added before the secondary ones, so when present it sits at index
        // 0 and becomes the current billing address; with no primary, the first secondary address
        // takes that place.
        if (parser.getAddressBook() != null) {
            Address primaryAddress = parser.getAddressBook().getPrimaryAddress();
            if (primaryAddress != null) {
                BillingAddress billingAddress = new BillingAddress();
                billingAddress.setAddressId(primaryAddress.getAddressId());
                billingAddress
                        .setAddressLine1(primaryAddress.getAddressLine1());
                billingAddress
                        .setAddressLine2(primaryAddress.getAddressLine2());
                billingAddress.setCity(primaryAddress.getCity());
                billingAddress.setFirstName(primaryAddress.getFirstName());
                billingAddress.setLastName(primaryAddress.getLastName());
                billingAddress.setState(primaryAddress.getState());
                billingAddress.setZipCode(primaryAddress.getZipCode());
                billingAddress.setPhone1(primaryAddress
                        .getPrimaryPhoneNumber());
                addressList.add(billingAddress);
            }

            List<com.dordavia.data_objects.Address> addressBookList = parser
                    .getAddressBook().getSecondaryAddress();
            if (addressBookList != null && addressBookList.size() > 0) {
                for (com.dordavia.data_objects.Address address : addressBookList) {
                    BillingAddress billingAddress = new BillingAddress();
                    billingAddress.setAddressId(address.getAddressId());
                    billingAddress.setAddressLine1(address.getAddressLine1());
                    billingAddress.setAddressLine2(address.getAddressLine2());
                    billingAddress.setCity(address.getCity());
                    billingAddress.setFirstName(address.getFirstName());
                    billingAddress.setLastName(address.getLastName());
                    billingAddress.setState(address.getState());
                    billingAddress.setZipCode(address.getZipCode());
                    billingAddress.setPhone1(address.getPrimaryPhoneNumber());
                    addressList.add(billingAddress);
                }
            }
            if (addressList.size() > 0) {
                LocalManager.getInstance().setCurrentBillingAddress(
                        addressList.get(0));
            }
        }

        // Cards keep the wallet's order, and the first one becomes the current card.
        WalletInfo info = parser.getWalletInfo();
        if (info != null) {
            List<CreditCard> cardList = info.getCardInfo();
            if (cardList != null && cardList.size() > 0) {
                for (CreditCard creditCard : cardList) {
                    SavedCreditCard card = new SavedCreditCard();
                    card.setAccountNumber(creditCard.getAccountNumber());
                    card.setCardType(creditCard.getCardType());
                    card.setExpiryMonth(creditCard.getExpiryMonth());
                    card.setExpiryYear(creditCard.getExpiryYear());
                    card.setCardNameDisplay(creditCard.getCardNameDisplay());
                    card.setPIId(creditCard.getPIId());
                    realCardList.add(card);
                }
                if (realCardList.size() > 0) {
                    LocalManager.getInstance().setCurrentCardDetails(
                            realCardList.get(0));
                }
            }
        }
        // BillingAddress entries go into a list of Address, so they are stored as their Address
        // supertype.
        ArrayList<com.dordavia.data_objects.Address> addresses = new ArrayList<com.dordavia.data_objects.Address>();
        for (BillingAddress ba : addressList) {
            addresses.add(ba);
        }
        ArrayList cards = new ArrayList();
        for (SavedCreditCard c : realCardList) {
            cards.add(CreditCardConversion.convertSavedCreditCard(c));
        }
        // Both lists are stored even when empty, replacing whatever LocalManager held before.
        LocalManager.getInstance().setAddresses(addresses);
        LocalManager.getInstance().setCards(cards);
    }

}
