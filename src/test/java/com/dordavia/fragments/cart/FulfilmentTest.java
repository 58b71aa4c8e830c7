package com.dordavia.fragments.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.malls.AppHost;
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = AppHost.backend();
        MallSession.signIn();
        CartScreens.grantLocation();
        cart = CartScreens.addToCartAndPayNow("P1001", 1);
        AppHost.idle(Duration.ofSeconds(6)); // the panel waits for the device location, then asks the server
    }

    @Test
    public void deliveryToASavedAddressInAWindowIsKeptForCheckout() {
        List<String> texts = AppHost.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("Maple Street Mall guest desk"));

        cart.findViewById(R.id.fragment_cart_fulfillment_delivery_container).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        texts = AppHost.visibleTexts(cart);
        assertTrue(texts.toString(), texts.contains("221 W Lake St Apt 5 Chicago, IL 60606"));
        assertTrue(cart.findViewById(R.id.btn_cart_checkout).isEnabled());

        cart.findViewById(R.id.btn_cart_checkout).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        JsonObject fulfillment = CartScreens.member(backend).getAsJsonObject("cart").getAsJsonObject("fulfillment");
        assertEquals("DELIVERY", fulfillment.get("type").getAsString());
        assertEquals("A1", fulfillment.get("addressId").getAsString());
        assertTrue(fulfillment.toString(), fulfillment.get("slotText").getAsString().endsWith("PM"));
        assertTrue(AppHost.visibleTexts(cart).contains("Order and Payment"));
    }
}
