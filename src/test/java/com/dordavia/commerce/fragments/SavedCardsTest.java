/*
 * Runs the normal paths for saved cards. Each test starts on Billing Info and checks the card
 * screens against the member's record on the backend. The record starts with one card at index 0,
 * expiring 12/2030. The backend keeps only the last four digits, stores the type as a code, and
 * stores months as two digits.
 */
package com.dordavia.commerce.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.Calendar;

import backend.BackendServer;

/** Saved cards from Settings > Billing and Account: list, add, edit and remove, against the stand-in. */
@RunWith(AppTestRunner.class)
public class SavedCardsTest {

    /**
     * Next calendar year, so every picked expiry is in the future.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private BackendServer backend;
    private Activity screen;

    @Before
    public void openBillingInfo() {
        backend = AppHost.backend();
        screen = BillingScreens.openBillingInfo();
    }

    @Test
    public void addedCardIsSavedAndListed() {
        BillingScreens.openCards(screen);
        BillingScreens.click(screen.getWindow().getDecorView(), "Add");
        AppHost.idle(Duration.ofSeconds(1));
        BillingScreens.type(screen, R.id.edit_credit_card_no, "5555555555554444");
        BillingScreens.choose(screen, R.id.spinner_type, "MasterCard");
        // Month 7 is stored as "07".
        BillingScreens.pickExpiry(screen, R.id.expire, 7, NEXT_YEAR);
        BillingScreens.tap(screen, R.id.save_button);

        assertTrue(BillingScreens.dialogTexts().toString(),
                BillingScreens.dialogTexts().contains("You have successfully  added a new credit card!"));
        JsonArray cards = BillingScreens.cards(backend);
        assertEquals(2, cards.size());
        JsonObject added = cards.get(1).getAsJsonObject();
        // Only the last four digits are kept; the rest are masked.
        assertEquals("************4444", added.get("accountNumber").getAsString());
        // The spinner's "MasterCard" is stored as MASTER_CARD.
        assertEquals("MASTER_CARD", added.get("cardType").getAsString());
        assertEquals("07", added.get("cardExpireMonth").getAsString());
        assertEquals(String.valueOf(NEXT_YEAR), added.get("cardExpireYear").getAsString());

        BillingScreens.answerDialog("OK");
        // Cancel and back leave the form, and Billing and Account is opened again before the card
        // list is checked.
        BillingScreens.click(screen.getWindow().getDecorView(), "Cancel");
        screen.onBackPressed();
        AppHost.idle(Duration.ofSeconds(1));
        BillingScreens.reopenBillingInfo(screen);
        ListView list = BillingScreens.openCards(screen);
        assertEquals(2, list.getAdapter().getCount());
        // The list groups the number in fours and masks the first twelve digits.
        assertTrue(BillingScreens.texts(list).toString(), BillingScreens.texts(list).contains("**** **** **** 4444"));
    }

    @Test
    public void editedExpiryIsSaved() {
        BillingScreens.clickRow(BillingScreens.openCards(screen), 0, R.id.card_row_edit);
        // The edit form shows the stored expiry as month/year.
        assertEquals("12/2030", ((android.widget.TextView) screen.findViewById(R.id.expiry)).getText().toString());
        // Five years past next year; month 3 should be stored as "03".
        BillingScreens.pickExpiry(screen, R.id.expiry, 3, NEXT_YEAR + 5);
        BillingScreens.tap(screen, R.id.submit_button);

        assertTrue(BillingScreens.dialogTexts().toString(),
                BillingScreens.dialogTexts().contains("You have successfully updated the card details!"));
        JsonObject card = BillingScreens.cards(backend).get(0).getAsJsonObject();
        assertEquals("03", card.get("cardExpireMonth").getAsString());
        assertEquals(String.valueOf(NEXT_YEAR + 5), card.get("cardExpireYear").getAsString());
    }

    @Test
    public void removedCardLeavesTheWallet() {
        BillingScreens.clickRow(BillingScreens.openCards(screen), 0, R.id.card_row_delete);
        assertTrue(BillingScreens.dialogTexts().contains("Remove this Credit Card?"));
        BillingScreens.answerDialog("YES");

        assertTrue(BillingScreens.dialogTexts().toString(), BillingScreens.dialogTexts().contains("Card information deleted."));
        // After YES the record holds no cards.
        assertEquals(0, BillingScreens.cards(backend).size());
    }
}
