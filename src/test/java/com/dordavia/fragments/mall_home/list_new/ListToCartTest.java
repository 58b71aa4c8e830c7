package com.dordavia.fragments.mall_home.list_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** A list's items put into the cart from the list's screen (AdapterListToCart). */
@RunWith(AppTestRunner.class)
public class ListToCartTest {

    private BackendServer backend;
    private Activity detail;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        TabPagerSetupActivity home = ListScreens.openListsTab();
        ListScreens.rowWithText(home.getWindow().getDecorView(), R.id.rl_item, "Weekly groceries").performClick();
        AppHost.idle(Duration.ofSeconds(1));
        detail = AppHost.open(shadowOf(home).getNextStartedActivity());
        AppHost.idle(Duration.ofSeconds(3));
    }

    @Test
    public void selectedItemsGoToTheCart() {
        detail.findViewById(R.id.ll_select_all_container).performClick();
        detail.findViewById(R.id.btn_order).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        JsonObject member = ListScreens.member(backend);
        String items = member.has("cart") ? member.getAsJsonObject("cart").getAsJsonArray("items").toString() : "[]";
        assertTrue(items, items.contains("P1001") && items.contains("P1002"));
    }

    @Test
    public void nothingSelectedIsRefused() {
        detail.findViewById(R.id.btn_order).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        assertEquals("Please select at least one product.", ShadowToast.getTextOfLatestToast());
    }
}
