/*
 * Exercises the cart's fulfilment panel. It covers the default pickup spot, switching to delivery
 * at the saved address and checking out with an offered window, the pickup spots list, and adding
 * a new address through the ZIP-first form. Each test starts from a one-item cart after a
 * six-second wait, clicks the panel's containers, and reads visible texts or the member's cart and
 * addresses on the backend. The type helper fills a field and fires a keyboard action only where
 * the form moves on from that field.
 */
package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.google.gson.JsonObject;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** Fulfilment in the cart: the mall's pickup spot, or delivery to a saved address in a window the server offers. */
@RunWith(AppTestRunner.class)
public class FulfilmentTest {

    private BackendServer backend;
    private Activity cart;

    @Before
    public void openCart() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        CartScreens.grantLocation();
        cart = CartScreens.addToCartAndPayNow("P1001", 1);
        AppHost.idle(Duration.ofSeconds(6)); // the panel waits for the device location, then asks the server
    }

    @Test
    public void deliveryToASavedAddressInAWindowIsKeptForCheckout() {
        List<String> texts = AppHost.visibleTexts(cart);
        // Before any choice is made, the panel shows the mall's pickup spot.
        assertTrue(texts.toString(), texts.contains("Maple Street Mall guest desk"));

        cart.findViewById(R.id.fragment_cart_fulfillment_delivery_container).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        texts = AppHost.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("221 W Lake St Apt 5 Chicago, IL 60606"));
        // With a saved address and an offered window, checkout must already be enabled.
        assertTrue(cart.findViewById(R.id.btn_cart_checkout).isEnabled());

        cart.findViewById(R.id.btn_cart_checkout).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        // Checkout stores the choice on the member's cart as a type, an address id and the
        // window's text.
        JsonObject fulfillment = CartScreens.member(backend).getAsJsonObject("cart").getAsJsonObject("fulfillment");
        assertEquals("DELIVERY", fulfillment.get("type").getAsString());
        assertEquals("A1", fulfillment.get("addressId").getAsString());
        // The slot text is matched by shape: a weekday, a month, a day, then an hour range on the
        // hour. This keeps the assertion holding whichever window the server offers.
        assertTrue(fulfillment.toString(), fulfillment.get("slotText").getAsString().matches("\\w{3} \\w{3} \\d+, \\d+:00 [AP]M - \\d+:00 [AP]M"));
        assertTrue(AppHost.visibleTexts(cart).contains("Order and Payment"));
    }

    @Test
    public void thePickupSpotsListShowsTheMallsSpots() {
        // The first small title opens the pickup spots list.
        cart.findViewById(R.id.fragment_cart_fulfillment_small_title1).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        List<String> texts = AppHost.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("Select Pickup location"));
        // The number in brackets counts the spots listed.
        assertTrue(texts.toString(), texts.contains("Pickup spots near you (1)"));
        assertTrue(texts.toString(), texts.contains("Maple Street Mall guest desk"));
    }

    @Test
    public void aNewAddressInTheAreaBecomesTheDeliveryAddress() {
        cart.findViewById(R.id.fragment_cart_fulfillment_delivery_container).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        cart.findViewById(R.id.fragment_cart_fulfillment_add_address).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        View dialog = CartScreens.latestDialogFragmentView(cart);
        // The idle after the ZIP gives its area check time to return before the remaining fields
        // are filled.
        type(dialog, R.id.et_enterzipcode, "60614", EditorInfo.IME_ACTION_NEXT);
        AppHost.idle(Duration.ofSeconds(2));
        type(dialog, R.id.et_address1, "15 Oak Ln", 0);
        type(dialog, R.id.et_address2, "", EditorInfo.IME_ACTION_NEXT);
        type(dialog, R.id.et_city, "Chicago", 0);
        type(dialog, R.id.et_state, "IL", EditorInfo.IME_ACTION_NEXT);
        // DONE on the phone field submits the whole form.
        type(dialog, R.id.et_phonenumber, "3125550123", EditorInfo.IME_ACTION_DONE);
        AppHost.idle(Duration.ofSeconds(7)); // saved: the panel asks for the location and the options again
        cart.findViewById(R.id.fragment_cart_fulfillment_delivery_container).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        List<String> texts = AppHost.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("15 Oak Ln Chicago, IL 60614"));
        // The new address is the second entry, after the member's existing one at index 0.
        assertEquals("15 Oak Ln", CartScreens.member(backend).getAsJsonArray("addresses").get(1).getAsJsonObject().get("address1").getAsString());
    }

    /**
     * An imeAction of 0 means only set the text; any other value also fires that keyboard action
     * on the field.
     */
    private static void type(View form, int id, String text, int imeAction) {
        EditText field = (EditText) form.findViewById(id);
        field.setText(text);
        if (imeAction != 0) {
            field.onEditorAction(imeAction);
        }
    }
}
