/*
 * Covers order history as a signed-in member. Each test opens the history screen fresh, expands
 * order rows with finger-like taps and reads the shown texts of the top fragment through
 * OrderScreens. Some tests first change the server behind the app's back by posting as the member,
 * placing or cancelling an order as another device would. They then check the list, or read the
 * backend's state JSON to see what the app sent.
 */
package com.dordavia.fragments.order_history_recyler_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dordavia.customui.SwipeLayout;

import com.dordavia.fragments.order_history.FragmentOrderHistoryDetails;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** Order history: the list, an order's details, and the search from the toolbar. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OrderHistoryTest {

    /**
     * Set by signIn before each test; placeOrder and lastOrder use it to post requests and to read
     * the server's state.
     */
    private backend.BackendServer backend;

    @Before
    public void signIn() {
        backend = OrderScreens.signIn();
    }

    @Test
    public void listShowsTheMembersOrders() {
        Activity screen = OrderScreens.openHistory();
        List<String> texts = OrderScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Order #900001"));
        assertTrue(texts.toString(), texts.contains("Order #900002"));
        assertTrue(texts.toString(), texts.contains("Payment: VISA (*1111)"));
    }

    @Test
    public void tappingAnOrderShowsItsItems() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900001");
        List<String> texts = OrderScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Sourdough Bread Loaf"));
        assertTrue(texts.toString(), texts.contains("Whole Milk, 1 gallon"));
    }

    @Test
    public void tappingAnItemOpensItsDetailsToReorder() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900001");
        OrderScreens.click(screen, "Sourdough Bread Loaf");
        // Tapping an item pushes the details fragment, so top now returns it and texts reads that
        // fragment's views.
        assertTrue(OrderScreens.top(screen) instanceof FragmentOrderHistoryDetails);
        List<String> texts = OrderScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Sourdough Bread Loaf"));
        assertTrue(texts.toString(), texts.contains("Reorder"));
    }

    @Test
    public void lastThirtyDaysFilterLeavesOutOlderOrders() {
        Activity screen = OrderScreens.openHistory();
        // tvSearchOption opens the period choices. Picking Last 30 Days must hide 900003, keep
        // 900001 and show the chosen label.
        OrderScreens.clickId(screen, R.id.tvSearchOption);
        OrderScreens.click(screen, "Last 30 Days");
        List<String> texts = OrderScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Order #900001"));
        assertFalse(texts.toString(), texts.contains("Order #900003"));
        assertTrue(texts.toString(), texts.contains("Last 30 Days"));
    }

    @Test
    public void searchListsOnlyOrdersWithAMatchingProduct() {
        Activity screen = OrderScreens.openHistory();
        // search types into the toolbar field and fires the IME search action; only orders holding
        // a matching product may remain.
        OrderScreens.search(screen, "Sourdough");
        List<String> texts = OrderScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Order #900001"));
        assertFalse(texts.toString(), texts.contains("Order #900002"));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyText() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.search(screen, "Kayak");
        List<String> texts = OrderScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("No Past Orders found."));
        assertFalse(texts.toString(), texts.contains("Order #900001"));
    }

    @Test
    public void aRowThatShowedACancelledItemIsNotRedForADeliveredOne() {
        // an order placed and then cancelled from another of the member's devices
        String placed = placeOrder();
        // The cancel goes straight to the backend, not through the app, so the app learns of it
        // only when the history is opened afterwards.
        AppHost.postAsMember(backend, "/SYWRelayServices/relay/buyer/orders/cancelOrder", "{\"orderId\":\"" + placed + "\"}");
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #" + placed);
        int red = screen.getResources().getColor(R.color.red_light);
        // The cancelled item's row is expected to have a ColorDrawable background in red_light;
        // any other drawable type fails the cast.
        assertEquals(red, ((ColorDrawable) row(screen, "Organic Bananas (bunch)").getBackground()).getColor());

        OrderScreens.tapRow(screen, "Order #" + placed); // closed again
        OrderScreens.tapRow(screen, "Order #900001");
        for (String name : new String[] {"Sourdough Bread Loaf", "Whole Milk, 1 gallon"}) {
            View row = row(screen, name);
            // Passes when the background is not a ColorDrawable, or is one of another colour; the
            // item name labels a failure.
            assertFalse(name, row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == red);
        }
    }

    @Test
    public void cancellingAnItemFromItsRowCancelsItAtTheServer() {
        String placed = placeOrder();
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #" + placed);
        // Clicking the row's swipe view brings up a dialog, and the test expects its b_negative
        // button to confirm the cancellation.
        row(screen, "Organic Bananas (bunch)").findViewById(R.id.clSwipeView).performClick();
        OrderScreens.clickInDialog(R.id.b_negative);
        // The placed order has one item, so item 0 is the bananas line, and its server status must
        // read CANCELLED.
        assertEquals("CANCELLED", lastOrder().getAsJsonArray("items").get(0).getAsJsonObject().get("status").getAsString());
    }

    /** An order of one item placed from another of the member's devices; its id. */
    private String placeOrder() {
        // Adds part P1001 at quantity 1 to the member's cart at the server, then places the order
        // with piId PI1. The tests expect its item to show as Organic Bananas (bunch).
        AppHost.postAsMember(backend, "/SYWRelayServices/addMultipleItemsToCart/v1", "{\"partNumber\":\"P1001\",\"quantity\":\"1\"}");
        AppHost.postAsMember(backend, "/SYWRelayServices/MygoferPlaceOrder", "{\"piId\":\"PI1\"}");
        return lastOrder().get("id").getAsString();
    }

    private JsonObject lastOrder() {
        // Reads the first user in the server's state, taken to be the signed-in member, and
        // returns that user's last order. An empty orders array makes the index -1 and the get
        // fails.
        JsonArray orders = new JsonParser().parse(backend.stateJson()).getAsJsonObject().getAsJsonArray("users")
                .get(0).getAsJsonObject().getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static View row(Activity screen, String text) {
        // Searches the whole window, not only the top fragment, for a shown text view containing
        // the text.
        View view = OrderScreens.find(screen, text);
        // Walks up to the enclosing SwipeLayout. A missing text, or one outside any SwipeLayout,
        // ends in an exception, never in a null result.
        while (!(view instanceof SwipeLayout)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
