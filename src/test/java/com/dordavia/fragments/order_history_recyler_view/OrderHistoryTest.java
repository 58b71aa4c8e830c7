package com.dordavia.fragments.order_history_recyler_view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.NoDrawerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(AppTestRunner.class)
public class OrderHistoryTest {

    @Before
    public void signIn() {
        AppHost.backend();
        MallSession.signIn();
    }

    @Test
    public void listShowsTheMembersOrders() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoDrawerActivity.class);
        intent.putExtra("FragmentClass", FragmentOrderHistoryRV.class.getName());
        Activity screen = AppHost.open(intent);
        AppHost.idle(Duration.ofSeconds(2));
        List<String> texts = OrderScreens.texts(screen);
        System.out.println("TEXTS " + texts);
        assertTrue(texts.toString(), texts.toString().contains("900001"));
    }

    @Test
    public void tappingAnOrderShowsItsItems() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.tapRow(screen, "Order #900001");
        List<String> texts = OrderScreens.texts(screen);
        System.out.println("TEXTS2 " + texts);
        assertTrue(texts.toString(), texts.contains("Sourdough Bread Loaf"));
    }

    @Test
    public void searchListsOnlyOrdersWithAMatchingProduct() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.search(screen, "Sourdough");
        List<String> texts = OrderScreens.texts(screen);
        System.out.println("TEXTS3 " + texts);
        assertTrue(texts.toString(), texts.contains("Order #900001"));
        assertTrue(texts.toString(), !texts.contains("Order #900002"));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyText() {
        Activity screen = OrderScreens.openHistory();
        OrderScreens.search(screen, "Kayak");
        List<String> texts = OrderScreens.texts(screen);
        System.out.println("TEXTS4 " + texts);
        assertTrue(texts.toString(), texts.contains("No Past Orders found."));
    }
}
