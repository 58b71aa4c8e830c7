/*
 * Drives the cart's promo code field end to end. Each test adds one product through its details
 * screen and taps Pay Now to reach the cart, then types a code and presses the checkout button. It
 * then checks both the texts on screen and the member's cart as the backend holds it. The two
 * SAVE5 tests pick products priced on either side of the coupon's $20 threshold, so one stays
 * below it and one passes it.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.customui.ClearableEditText;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** The promo code rules of the cart: unknown codes refused with a reason, a coupon loaded only from its threshold on. */
@RunWith(AppTestRunner.class)
public class CartRulesTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        // Granted before any cart opens, because the cart's fulfilment panel asks for the device
        // location.
        CartScreens.grantLocation();
    }

    private void applyCode(Activity cart, String code) {
        ((ClearableEditText) cart.findViewById(R.id.et_promo_code)).getEdit_text().setText(code);
        cart.findViewById(R.id.btn_cart_checkout).performClick(); // labelled APPLY while a code is typed
        // Two seconds of idle time let the code's round trip to the backend and the screen update
        // finish before the caller asserts.
        AppHost.idle(Duration.ofSeconds(2));
    }

    @Test
    public void anUnknownCodeIsRefusedWithTheReason() {
        Activity cart = CartScreens.addToCartAndPayNow("P1001", 1);
        applyCode(cart, "NOPE");

        assertTrue(AppHost.visibleTexts(cart).toString(), AppHost.visibleTexts(cart).contains("\"NOPE\" is not a valid promo code."));
        // The refusal must not reach the server: the member's cart carries no coupon field at all.
        assertFalse(CartScreens.member(backend).getAsJsonObject("cart").has("coupon"));
    }

    @Test
    public void aCouponBelowItsThresholdIsNotLoaded() {
        Activity cart = CartScreens.addToCartAndPayNow("P1001", 1); // $1.99, SAVE5 needs $20
        applyCode(cart, "SAVE5");

        // $1.99 is below the $20 threshold, so neither the backend nor the screen may show SAVE5
        // as loaded.
        assertFalse(CartScreens.member(backend).getAsJsonObject("cart").has("coupon"));
        assertFalse(AppHost.visibleTexts(cart).toString(), AppHost.visibleTexts(cart).contains("Promo Code Loaded:\nSAVE5"));
    }

    @Test
    public void aCouponFromItsThresholdOnIsLoaded() {
        Activity cart = CartScreens.addToCartAndPayNow("P4002", 1); // $22.00
        applyCode(cart, "SAVE5");

        List<String> texts = AppHost.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("Promo Code Loaded:\nSAVE5"));
        assertEquals("SAVE5", CartScreens.member(backend).getAsJsonObject("cart").get("coupon").getAsString());
    }
}
