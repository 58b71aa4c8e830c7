/*
 * Tests the card picker and the card form. setUp signs in through the dashboard so that a session
 * exists, then opens SelectCardActivity directly and waits for its card list. The starting patient
 * has one saved card showing 4242. Tests add a card through the form, remove the saved card, or
 * enter bad expiry dates, then compare the picker and the backend's cards array.
 */
package com.sylenia.pharmacy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.google.gson.JsonArray;
import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.RxApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The patient's payment cards: the card picker (as the payment step opens it) and the card form. */
@RunWith(AppTestRunner.class)
public class CardsTest {

    private BackendServer backend;
    private Activity cards;

    @Before
    public void setUp() {
        backend = RxApp.backend();
        // The dashboard itself is not used; only the signed-in state it leaves behind is needed.
        RxApp.dashboard();
        cards = RxApp.open(SelectCardActivity.class);
        // open has already run the activity through setup; settle waits for the card list request
        // to be answered.
        RxApp.settle();
    }

    /**
     * Clicks the plus on the picker, follows the form it starts, and fills every field. Saving is
     * left to each test.
     */
    private Activity fillNewCard(String expiry) {
        RxApp.click(cards, R.id.add_card_plus);
        Activity form = RxApp.follow(cards);
        RxApp.type(form, R.id.name_on_card_et, "Pat Morgan");
        RxApp.type(form, R.id.card_number_et, "5555 5555 5555 4444");
        RxApp.type(form, R.id.expiry_date_et, expiry);
        RxApp.type(form, R.id.cvv_et, "321");
        return form;
    }

    @Test
    public void aCardAddedFromThePickerIsSavedAndListed() {
        assertNotNull(RxApp.containing(cards, "4242"));
        Activity form = fillNewCard("12/30");
        RxApp.click(form, R.id.save);

        assertEquals("Added Successfully", RxApp.toast());
        RxApp.back(form);
        // back resumes the picker, which reloads its list, so the adapter holds the starting card
        // and the new one.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) cards.findViewById(R.id.selectCardRecycler)).getAdapter().getItemCount());
        JsonArray saved = RxApp.patient(backend).getAsJsonArray("cards");
        assertEquals(2, saved.size());
        // The form's "12/30" is stored as "12/2030": the two-digit year reaches the backend with
        // four digits.
        assertEquals("12/2030", saved.get(1).getAsJsonObject().get("expirationDate").getAsString());
    }

    @Test
    public void aCardCanBeRemoved() {
        // clickInRow climbs from the text to the nearest ancestor holding the remove icon, so the
        // icon clicked is the one in that card's row.
        RxApp.clickInRow(cards, "4242", R.id.iv_credit_card_list_item_remove);

        assertEquals(0, RxApp.patient(backend).getAsJsonArray("cards").size());
        assertTrue(RxApp.containing(cards, "4242") == null);
    }

    @Test
    public void anExpiredCardIsRefused() {
        // 01/20 is month 1 of a year already past, so the form refuses it as expired.
        Activity form = fillNewCard("01/20");
        RxApp.click(form, R.id.save);

        assertEquals("Card date expired", ((EditText) form.findViewById(R.id.expiry_date_et)).getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(1, RxApp.patient(backend).getAsJsonArray("cards").size());
    }

    @Test
    public void anExpiryTypedWithADoubleSlashIsRefused() {
        // A doubled slash fails the expiry format check before any date comparison.
        Activity form = fillNewCard("12//3");
        RxApp.click(form, R.id.save);

        assertEquals("Enter expiry date in valid format", ((EditText) form.findViewById(R.id.expiry_date_et)).getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(1, RxApp.patient(backend).getAsJsonArray("cards").size());
    }
}
