/*
 * Drives a return request through the three return steps of the order history and then checks the
 * stored item status in the backend's state. Each test signs in first and keeps the backend that
 * sign-in returns. The test taps through the screens and checks which fragment is on top after
 * each stage. At the end it reads the backend's JSON through orderItem. orderItem is static and
 * package-visible, so TrackRunnerTest reuses it for the same lookup.
 */
package com.dordavia.fragments.order_history_recyler_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;

import com.dordavia.fragments.order_history.FragmentReturnStepOne;
import com.dordavia.fragments.order_history.FragmentReturnStepThree;
import com.dordavia.fragments.order_history.FragmentReturnStepTwo;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Returns: steps one to three from the order history, and the rules they rest on. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReturnTest {

    /**
     * Kept from sign-in so that assertions can read what the screens actually sent to the backend,
     * instead of trusting what the screens show.
     */
    private BackendServer backend;

    /**
     * Runs before each test, so every test starts from a new sign-in and a new backend reference.
     */
    @Before
    public void signIn() {
        backend = OrderScreens.signIn();
    }

    @Test
    public void returnThroughThreeStepsIsPlaced() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900001");
        OrderScreens.click(screen, "process return");
        // Checking the top fragment at each stage makes a broken tap fail at the step where the
        // flow stopped, not only at the final status check.
        assertTrue(OrderScreens.top(screen) instanceof FragmentReturnStepOne);

        // Tapping the item opens a dialog. A reason and its submit button are tapped there before
        // Next is allowed to move on to step two.
        OrderScreens.click(screen, "Sourdough Bread Loaf");
        OrderScreens.clickInDialog(R.id.bt_defective);
        OrderScreens.clickInDialog(R.id.bt_submit);
        OrderScreens.clickId(screen, R.id.btnNext);
        assertTrue(OrderScreens.top(screen) instanceof FragmentReturnStepTwo);

        OrderScreens.clickId(screen, R.id.ll_dropoff);
        OrderScreens.clickId(screen, R.id.btn_send);
        assertTrue(OrderScreens.top(screen) instanceof FragmentReturnStepThree);

        // The sliding control is looked up inside the top fragment's own view, not the whole
        // activity, and is slid to place the return.
        OrderScreens.slide(OrderScreens.top(screen).getView().findViewById(R.id.iv_sliding));
        JsonObject item = orderItem(backend, "900001", "910001");
        assertEquals("RETURN_REQUESTED", item.get("status").getAsString());
    }

    /**
     * Parses the full state JSON on every call and walks users, then their orders, then that
     * order's items, comparing ids as strings. It returns the first item that matches. If an order
     * id matches but the item is not in it, the search goes on to later orders. A user without an
     * "orders" array gives a null from getAsJsonArray, and the for-each then throws a
     * NullPointerException.
     */
    static JsonObject orderItem(BackendServer backend, String orderId, String itemId) {
        JsonObject db = new JsonParser().parse(backend.stateJson()).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) {
            for (JsonElement o : u.getAsJsonObject().getAsJsonArray("orders")) {
                if (o.getAsJsonObject().get("id").getAsString().equals(orderId)) {
                    for (JsonElement i : o.getAsJsonObject().getAsJsonArray("items")) {
                        if (i.getAsJsonObject().get("id").getAsString().equals(itemId)) {
                            return i.getAsJsonObject();
                        }
                    }
                }
            }
        }
        // Returned when no order holds the item. Callers chain .get onto the result, so a miss
        // surfaces as a NullPointerException rather than an assertion failure.
        return null;
    }
}
