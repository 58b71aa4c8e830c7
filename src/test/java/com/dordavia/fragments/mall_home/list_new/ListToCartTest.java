/*
 * Tests ordering a list's items from its screen. setUp opens the lists tab through
 * ListScreens.openListsTab and then the "Weekly groceries" detail activity. The tests select items
 * and press order or move. They then check the member's cart in the server state, read through
 * ListScreens.member, or check the latest toast for a refusal.
 */
package com.dordavia.fragments.mall_home.list_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dordavia.customui.CustomEditText;
import com.dordavia.fragments.mall_home.MallHome;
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
    private TabPagerSetupActivity home;
    private Activity detail;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        home = ListScreens.openListsTab();
        // openWeeklyGroceries also sets detail, so a test that calls it again replaces the screen
        // with a freshly loaded one.
        openWeeklyGroceries();
    }

    private void openWeeklyGroceries() {
        ListScreens.rowWithText(home.getWindow().getDecorView(), R.id.rl_item, "Weekly groceries").performClick();
        AppHost.idle(Duration.ofSeconds(1));
        // This assumes the row click started exactly the detail activity next; no other queued
        // intent is skipped.
        detail = AppHost.open(shadowOf(home).getNextStartedActivity());
        AppHost.idle(Duration.ofSeconds(3));
    }

    @Test
    public void selectedItemsGoToTheCart() {
        detail.findViewById(R.id.ll_select_all_container).performClick();
        detail.findViewById(R.id.btn_order).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        JsonObject member = ListScreens.member(backend);
        // A member without a "cart" key counts as an empty item list, so the contains checks fail
        // on the content rather than throwing.
        String items = member.has("cart") ? member.getAsJsonObject("cart").getAsJsonArray("items").toString() : "[]";
        // Select all followed by order must put both of the list's products into the server cart.
        assertTrue(items, items.contains("P1001") && items.contains("P1002"));
    }

    @Test
    public void aSizeWithoutAColorIsRefused() {
        // The product is added on the server, and the detail is reopened so the new row loads.
        addToListOnServer("Weekly groceries", "P2001");
        openWeeklyGroceries();
        View row = MallHome.findText(detail.getWindow().getDecorView(), "Trail Running Shoes");
        // The loop climbs from the product name to the first ancestor holding the size pager vpS,
        // which is that product's row.
        while (row.findViewById(R.id.vpS) == null) {
            row = (View) row.getParent();
        }
        ((ViewPager) row.findViewById(R.id.vpS)).setCurrentItem(1); // the member swipes to a size, and picks no color
        AppHost.idle(Duration.ofMillis(500));
        // Every item is selected so that the product without a color is part of the order.
        detail.findViewById(R.id.ll_select_all_container).performClick();
        detail.findViewById(R.id.btn_order).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals("Please select size/color before add to cart.", ShadowToast.getTextOfLatestToast());
        JsonObject member = ListScreens.member(backend);
        String items = member.has("cart") ? member.getAsJsonObject("cart").getAsJsonArray("items").toString() : "[]";
        assertTrue(items, !items.contains("P2001"));
    }

    @Test
    public void nothingSelectedIsRefused() {
        // Nothing is selected before the order button is pressed.
        detail.findViewById(R.id.btn_order).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        assertEquals("Please select at least one product.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveToListAfterASearchOfTheListWithNoMatchAsksForAProduct() {
        // The text goes into the EditText inside the CustomEditText, because the search action is
        // fired on that inner field.
        EditText input = ((CustomEditText) detail.findViewById(R.id.edt_search)).getEditText();
        input.setText("zebra cake");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(Duration.ofSeconds(3));

        // With no search match nothing can be selected, so moving to a list is refused with the
        // same toast.
        detail.findViewById(R.id.rl_moveToList).performClick();

        assertEquals("Please select at least one product.", ShadowToast.getTextOfLatestToast());
    }

    /** Adds a product to the member's list on the server, as another of the member's devices would. */
    private void addToListOnServer(String listName, String partNumber) {
        // The product is sent with productSourceId "LOCAL" and the list name and part number
        // placed directly into the JSON body.
        AppHost.postAsMember(backend, "/SYWRelayServices/addProductToShoppingList/v1", "{\"listName\":\"" + listName
                + "\",\"partNumber\":\"" + partNumber + "\",\"productSourceId\":\"LOCAL\"}");
    }
}
