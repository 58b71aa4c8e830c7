/*
 * Covers the card payment rules on the order and payment screen that checkout opens: the CVV
 * prompt, an empty CVV, a new card with an invalid number, and the secure checkout note. Setup
 * reaches that screen from a one-item cart and records the member's order count, so each test can
 * tell whether an order was added. slideToPayByCard unticks the partial wallet payment so the card
 * covers the whole amount. It then slides the pay control to the right edge and answers the CVV
 * dialog.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordavia.customui.ClearableEditText;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.Dialogs;
import com.dordavia.malls.MallSession;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Paying by card: the CVV is asked for and required, a refused card is not taken; the secure checkout note. */
@RunWith(AppTestRunner.class)
public class OrderPaymentRulesTest {

    private BackendServer backend;
    private Activity screen;
    private int ordersBefore;

    @Before
    public void openPayment() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        CartScreens.grantLocation();
        screen = CartScreens.addToCartAndPayNow("P1001", 1);
        AppHost.idle(Duration.ofSeconds(6));
        screen.findViewById(R.id.btn_cart_checkout).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // This is read after checkout but before any payment, so it is the baseline for the
        // one-more and none-more checks.
        ordersBefore = CartScreens.member(backend).getAsJsonArray("orders").size();
    }

    private void slideToPayByCard(String cvv) {
        screen.findViewById(R.id.cb_partial_payment).performClick(); // no wallet part: the card pays it all
        CartScreens.slideToRightEdge(screen.findViewById(R.id.iv_sliding_image));
        // The slide must open the CVV prompt; otherwise the steps below would type into some other
        // dialog.
        assertTrue(CartScreens.dialogText(), CartScreens.dialogText().startsWith("Enter CVV"));
        ((EditText) CartScreens.latestDialog().findViewById(R.id.input)).setText(cvv);
        CartScreens.tapDialog(R.id.b_negative); // "Pay"
        AppHost.idle(Duration.ofSeconds(2));
    }

    @Test
    public void aCardPaymentWithItsCvvPlacesTheOrder() {
        slideToPayByCard("123");

        assertEquals(ordersBefore + 1, CartScreens.member(backend).getAsJsonArray("orders").size());
        // Placing the order also removes the cart from the member.
        assertFalse(CartScreens.member(backend).has("cart"));
    }

    @Test
    public void aCardPaymentWithoutTheCvvIsRefused() {
        slideToPayByCard("");

        assertEquals("Need CVV to place order", ShadowToast.getTextOfLatestToast());
        // With no CVV, the order count stays at the baseline.
        assertEquals(ordersBefore, CartScreens.member(backend).getAsJsonArray("orders").size());
    }

    @Test
    public void anInvalidNewCardIsRefused() {
        screen.findViewById(R.id.ll_card_info).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        screen.findViewById(R.id.card_add_button).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        ((ClearableEditText) screen.findViewById(R.id.edit_name)).setText("Sam Rivera");
        ((EditText) screen.findViewById(R.id.edit_credit_card_no)).setText("4111111111111112");
        ((TextView) screen.findViewById(R.id.expire)).setText("12/2030");
        ((Spinner) screen.findViewById(R.id.spinner_type)).setSelection(1);
        // A short idle lets the spinner's selection settle before save reads the form.
        AppHost.idle(Duration.ofMillis(200));
        screen.findViewById(R.id.save_button).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        assertTrue(Dialogs.latestTexts().toString(), Dialogs.latestTexts().contains("Please enter a valid card number."));
        // The member still has only the one card they started with.
        assertEquals(1, CartScreens.member(backend).getAsJsonArray("cards").size());
    }

    @Test
    public void theSecureCheckoutNoteOpensFromTheLockAndCloses() {
        screen.findViewById(R.id.iv_secure_checkout).performClick();
        Dialog note = CartScreens.latestDialog();
        assertTrue(note.isShowing());
        String text = ((TextView) note.findViewById(R.id.tv_secure_checkout_message_part2)).getText().toString();
        // The message's second part must end with the email string resource.
        assertTrue(text, text.endsWith(screen.getString(R.string.secure_checkout_message_part2_email)));

        note.findViewById(R.id.btn_continue).performClick();
        AppHost.idle(Duration.ofMillis(200));
        // Continue must close the note within the short idle.
        assertFalse(note.isShowing());
    }
}
