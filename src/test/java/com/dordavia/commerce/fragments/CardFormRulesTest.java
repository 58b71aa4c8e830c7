/*
 * Setup opens the add-card form, and each test leaves out a required field or enters a bad value,
 * then expects a refusal. The form's own checks report through a toast, which assertRefused reads,
 * while the backend's refusal arrives in a dialog. Either way the member's record keeps only the
 * one card it starts with. One test follows the scan path: the form starts card.io, the test hands
 * back a CreditCard result, and the form fills number, expiry and name before saving.
 */
package com.dordavia.commerce.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import backend.BackendServer;

/**
 * The rules the card forms rest on (CreditCardFragment's checks, the card.io scan result, the
 * stand-in's refusal, the remove prompt), and their error paths: a refused card is not saved.
 */
@RunWith(AppTestRunner.class)
public class CardFormRulesTest {

    /**
     * One past the current year, so month 7 or month 9 of that year is never in the past when the
     * test runs.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private BackendServer backend;
    private Activity screen;

    @Before
    public void openTheCardForm() {
        backend = AppHost.backend();
        screen = BillingScreens.openBillingInfo();
        BillingScreens.openCards(screen);
        BillingScreens.click(screen.getWindow().getDecorView(), "Add");
        AppHost.idle(Duration.ofSeconds(1));
    }

    @Test
    public void cardTypeMustBeChosen() {
        // Valid number and expiry, but no type chosen in the spinner.
        BillingScreens.type(screen, R.id.edit_credit_card_no, "5555555555554444");
        BillingScreens.pickExpiry(screen, R.id.expire, 7, NEXT_YEAR);
        assertRefused("Please select card type.");
    }

    @Test
    public void numberTakesDigitsOnly() {
        // The spaces make the number fail the digits-only check.
        BillingScreens.type(screen, R.id.edit_credit_card_no, "5555 5555 5555 4444");
        BillingScreens.choose(screen, R.id.spinner_type, "MasterCard");
        BillingScreens.pickExpiry(screen, R.id.expire, 7, NEXT_YEAR);
        assertRefused("Please enter proper card number.");
    }

    @Test
    public void expiryMustBePicked() {
        BillingScreens.type(screen, R.id.edit_credit_card_no, "5555555555554444");
        BillingScreens.choose(screen, R.id.spinner_type, "MasterCard");
        // Expiry is never picked, so that field stays empty.
        assertRefused("Please enter card expiration date.");
    }

    @Test
    public void numberTheServerRefusesShowsItsMessage() {
        // Differs from the accepted number only in its last digit; the form lets it through and
        // the backend's refusal shows in a dialog.
        BillingScreens.type(screen, R.id.edit_credit_card_no, "5555555555554445");
        BillingScreens.choose(screen, R.id.spinner_type, "MasterCard");
        BillingScreens.pickExpiry(screen, R.id.expire, 7, NEXT_YEAR);
        BillingScreens.tap(screen, R.id.save_button);

        assertTrue(BillingScreens.dialogTexts().toString(),
                BillingScreens.dialogTexts().contains("Please enter a valid card number."));
        assertEquals(1, BillingScreens.cards(backend).size());
    }

    @Test
    public void scannedCardFillsTheForm() {
        BillingScreens.tap(screen, R.id.scan_button);
        // The scan button starts another activity; its intent must target CardIOActivity and ask
        // for an expiry.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false));

        // Month 9 produces "9/" plus the year on the form, with no leading zero, and is saved as
        // "9".
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("4111111111111111", 9, NEXT_YEAR, null, null, "Sam Q Rivera"));
        // Hands the result back to the screen as RESULT_OK for the intent it started.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result);
        AppHost.idle(Duration.ofMillis(500));
        assertEquals("4111111111111111", ((TextView) screen.findViewById(R.id.edit_credit_card_no)).getText().toString());
        assertEquals("9/" + NEXT_YEAR, ((TextView) screen.findViewById(R.id.expire)).getText().toString());
        assertEquals("Sam Q Rivera", ((com.dordavia.customui.ClearableEditText) screen.findViewById(R.id.edit_name)).getText().toString());

        // A type is still chosen by hand before saving, since the form refuses a card without one.
        BillingScreens.choose(screen, R.id.spinner_type, "Visa");
        BillingScreens.tap(screen, R.id.save_button);
        // Index 1 is the scanned card, after the starting one.
        assertEquals("9", BillingScreens.cards(backend).get(1).getAsJsonObject().get("cardExpireMonth").getAsString());
    }

    @Test
    public void answeringNoKeepsTheCard() {
        // Back from the add form to the card list, whose row 0 holds the starting card.
        screen.onBackPressed();
        AppHost.idle(Duration.ofSeconds(1));
        BillingScreens.clickRow(screen.findViewById(R.id.card_list_view), 0, R.id.card_row_delete);
        BillingScreens.answerDialog("NO");

        assertEquals(1, BillingScreens.cards(backend).size());
    }

    private void assertRefused(String message) {
        BillingScreens.tap(screen, R.id.save_button);
        // Form refusals arrive as toasts rather than dialogs, and the latest toast must match
        // exactly.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(1, BillingScreens.cards(backend).size());
    }
}
