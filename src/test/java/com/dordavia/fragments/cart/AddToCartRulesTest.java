/*
 * Checks the rules applied when a signed-in member adds a product to the cart, through CartScreens
 * helpers that add by part number and read dialogs, toasts and the backend's cart. Each refused
 * case asserts both the message and that the backend's cart stays as it was. The last test checks
 * the CartItems Parcel round trip on its own.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;

import com.dordavia.data_objects.CartItems;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.google.gson.Gson;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** The rules adding to the cart rests on: stock, one mall per cart, the alcohol age disclaimer, variations. */
@RunWith(AppTestRunner.class)
public class AddToCartRulesTest {

    /**
     * The backend from setup, passed to CartScreens to read the member's cart and prefs.
     */
    private BackendServer backend;

    @Before
    public void signIn() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
    }

    @Test
    public void moreThanTheStockIsRefused() {
        // Five of P4002 is more than its stock of four, so the add is refused with that count in
        // the message.
        CartScreens.addToCart("P4002", 5);

        assertTrue(CartScreens.dialogText(), CartScreens.dialogText().contains("Only 4 of City Walks Guide are available."));
        assertEquals(0, CartScreens.cartItems(backend).size());
    }

    @Test
    public void aProductFromAnotherMallIsRefused() {
        CartScreens.addToCart("P1001", 1);
        // P1001 goes in first, so its mall becomes the cart's; P4001 from another mall is refused.
        CartScreens.addToCart("P4001", 1);

        assertTrue(CartScreens.dialogText(), CartScreens.dialogText().contains("Your cart has items from Maple Street Mall"));
        assertEquals(1, CartScreens.cartItems(backend).size());
        assertEquals(0, CartScreens.cartQuantity(backend, "P4001"));
    }

    @Test
    public void alcoholIsAddedOnlyAfterTheAgeDisclaimerIsAccepted() {
        CartScreens.addToCart("P3001", 1);
        assertTrue(CartScreens.dialogText(), CartScreens.dialogText().startsWith("Alert!"));
        assertEquals(0, CartScreens.cartItems(backend).size());

        CartScreens.tapDialog(R.id.b_negative); // "YES"

        assertEquals(1, CartScreens.cartQuantity(backend, "P3001"));
        // Accepting also stores "YES" in the member's alcoholDisclaimer pref.
        assertEquals("YES", CartScreens.member(backend).getAsJsonObject("prefs").get("alcoholDisclaimer").getAsString());
    }

    @Test
    public void aProductWithSizesNeedsOnePicked() {
        Activity screen = CartScreens.openProduct("P2001", "Trail Running Shoes");
        screen.findViewById(R.id.button_addtocart).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        // The toast text ends with a space, which assertEquals needs exactly.
        assertEquals("Please pick the selections ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartScreens.cartItems(backend).size());
    }

    @Test
    public void aCartKeepsItsAlcoholDisclaimerThroughAParcel() {
        CartItems cart = new Gson().fromJson("{\"alcoholDisclaimerText\":\"You must be 21 or older.\"}", CartItems.class);
        Parcel parcel = Parcel.obtain();
        cart.writeToParcel(parcel, 0);
        // Rewinds so createFromParcel reads from the start of what writeToParcel wrote; without it
        // reading begins at the end.
        parcel.setDataPosition(0);

        assertEquals("You must be 21 or older.", CartItems.CREATOR.createFromParcel(parcel).getAlcoholDisclaimerText());
    }
}
