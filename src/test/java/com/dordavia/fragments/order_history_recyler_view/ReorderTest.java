/*
 * Expands order 900001 and scrolls to the end of the list so the Reorder text is shown, since find
 * only matches shown views. It then confirms the reorder and checks both the dialog and the
 * member's cart in the server's state.
 */
package com.dordavia.fragments.order_history_recyler_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;

import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Reorder: a past order's items go back into the cart from its reorder row. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReorderTest {

    private BackendServer backend;

    @Before
    public void signIn() {
        backend = OrderScreens.signIn();
    }

    @Test
    public void reorderPutsTheOrdersItemsInTheCart() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900001");
        OrderScreens.scrollToEnd(screen);
        OrderScreens.click(screen, "Reorder");
        // Each click waits until the app's requests are answered, or 20 seconds pass, so the cart
        // is read after the reorder has reached the server.
        OrderScreens.click(screen, "Confirm Reorder");

        assertTrue(OrderScreens.dialogTexts().toString(), OrderScreens.dialogTexts().contains("Added To Cart"));
        JsonArray items = cart(backend);
        // The cart must hold two lines: P1003 first, then a second line at quantity 2.
        assertEquals(2, items.size());
        assertEquals("P1003", items.get(0).getAsJsonObject().get("partNumber").getAsString());
        assertEquals(2, items.get(1).getAsJsonObject().get("quantity").getAsInt());
    }

    /**
     * Finds the user whose email equals MallSession.EMAIL in the server's state and returns the
     * items of that user's cart. A missing cart or an unknown member gives an empty array, so
     * callers can still assert on its size.
     */
    static JsonArray cart(BackendServer backend) {
        JsonObject db = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("email").getAsString().equals(MallSession.EMAIL)) {
                JsonObject cart = u.getAsJsonObject().getAsJsonObject("cart");
                return cart == null ? new JsonArray() : cart.getAsJsonArray("items");
            }
        }
        return new JsonArray();
    }
}
