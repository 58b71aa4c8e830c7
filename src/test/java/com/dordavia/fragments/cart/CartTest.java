/*
 * Covers the cart screen that setup reaches before every test by adding two units of P1001 and
 * tapping Pay Now. Each test then either reads the lines shown or acts on the one line, and checks
 * the member's cart on the backend.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** The cart: its lines and total as the server gives them, a quantity changed from a line, a line removed. */
@RunWith(AppTestRunner.class)
public class CartTest {

    private BackendServer backend;
    private Activity cart;

    @Before
    public void signIn() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        CartScreens.grantLocation();
        cart = CartScreens.addToCartAndPayNow("P1001", 2);
    }

    @Test
    public void showsTheLinesAndTheTotalFromTheServer() {
        List<String> texts = AppHost.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("Organic Bananas (bunch)"));
        assertTrue(texts.toString(), texts.contains("Qty: 2"));
        assertTrue(texts.toString(), texts.contains("$1.99"));
        // The total is traced as 2 × $1.99 = $3.98. The run of spaces after the colon is part of
        // the shown text, so contains() needs it exactly.
        assertTrue(texts.toString(), texts.contains("estimated pre-tax Total :     $3.98"));
    }

    @Test
    public void aLinesQuantityChangedFromItsDetailsReachesTheServer() {
        // Tapping the row's top part opens that line's details, where tv_plus and addtocart change
        // its quantity.
        CartScreens.rowWithText(cart, R.id.top_wraper, "Organic Bananas (bunch)").performClick();
        AppHost.idle(Duration.ofSeconds(2));

        cart.findViewById(R.id.tv_plus).performClick();
        cart.findViewById(R.id.addtocart).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals("Cart updated successfully", ShadowToast.getTextOfLatestToast());
        // The single plus tap raises the setup's 2 to 3, and the server's quantity for P1001 must
        // follow.
        assertEquals(3, CartScreens.cartQuantity(backend, "P1001"));
    }

    @Test
    public void deletingTheOnlyLineEmptiesTheCart() {
        // The row is a swipe layout, and clicking its bottom part deletes the line without any
        // drag gesture.
        CartScreens.rowWithText(cart, R.id.swipe_layout, "Organic Bananas (bunch)").findViewById(R.id.bottom_wraper).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals(0, CartScreens.cartItems(backend).size());
        assertTrue(AppHost.visibleTexts(cart).toString(), AppHost.visibleTexts(cart).contains("There are no items in your cart."));
    }
}
