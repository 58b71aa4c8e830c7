/*
 * Checks the product details screen on its own: the price text, the quantity counter raised by
 * plus, and Add to cart storing that quantity in the member's backend cart.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import backend.BackendServer;

/** Product details: the quantity chosen with plus, then "Add to cart", lands in the member's cart. */
@RunWith(AppTestRunner.class)
public class ProductDetailsTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
    }

    @Test
    public void addsTheChosenQuantityToTheCart() {
        Activity screen = CartScreens.openProduct("P1001", "Organic Bananas (bunch)");
        // The price is shown with a space after the dollar sign, unlike the cart's format.
        assertTrue(AppHost.visibleTexts(screen).contains("$ 1.99"));
        screen.findViewById(R.id.tv_plus).performClick();
        // The counter starts at 1, so one plus tap shows 2.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvQuantityCount)).getText().toString());

        screen.findViewById(R.id.button_addtocart).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        assertTrue(CartScreens.dialogText(), CartScreens.dialogText().startsWith("Added To Cart"));
        // The added quantity must reach the backend cart, not only the dialog.
        assertEquals(2, CartScreens.cartQuantity(backend, "P1001"));
    }
}
