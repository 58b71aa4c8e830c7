package com.dordavia.fragments.order_history_recyler_view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dordavia.fragments.order_history.FragmentOrderHistoryDetails;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** Order history: the list, an order's details, and the search from the toolbar. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OrderHistoryTest {

    @Before
    public void signIn() {
        OrderScreens.signIn();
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
        assertTrue(OrderScreens.top(screen) instanceof FragmentOrderHistoryDetails);
        List<String> texts = OrderScreens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Sourdough Bread Loaf"));
        assertTrue(texts.toString(), texts.contains("Reorder"));
    }

    @Test
    public void lastThirtyDaysFilterLeavesOutOlderOrders() {
        Activity screen = OrderScreens.openHistory();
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
}
