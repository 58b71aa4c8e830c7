/*
 * Exercises creating a list from the lists tab and filling it. openAddList opens the signed-in
 * mall home, taps "Create List", opens the started NoDrawerActivity and names the list "Weekend
 * BBQ". Tests then add items by text and the done editor action, tap select items, and check both
 * the screen and the backend's saved state, read back as JSON through list.
 */
package com.dordavia.fragments.add_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import backend.BackendServer;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Add a list from the lists tab ("Create List"), its items, and picking products for them. */
@RunWith(AppTestRunner.class)
public class AddListTest {

    /**
     * The add-list screen opened in setup; every field and button lookup uses it.
     */
    private FragmentActivity screen;

    @Before
    public void openAddList() {
        TabPagerSetupActivity home = MallHome.open();
        MallHome.clickText(MallHome.tab(home, MallHome.LISTS).getView(), "Create List");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents with no component; if the queue runs out, next is null and
        // getComponent throws.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(NoDrawerActivity.class.getName(), next.getComponent().getClassName());
        screen = (FragmentActivity) AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(1));
        EditText name = screen.findViewById(R.id.ed_add_list);
        name.setText("Weekend BBQ");
        // Submits the name through the done editor action, the same path addItem uses for items.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.idle(Duration.ofSeconds(2));
    }

    private void addItem(String item) {
        EditText field = screen.findViewById(R.id.ed_add_item);
        field.setText(item);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.idle(Duration.ofMillis(500));
    }

    private static JsonObject list(String name) {
        // Parses the backend's whole state on each call, so it sees the latest saves; only the
        // first user's lists are searched, and null means no list has that listName.
        JsonObject state = new JsonParser().parse(BackendServer.shared().stateJson()).getAsJsonObject();
        for (JsonElement l : state.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("lists")) {
            if (name.equals(l.getAsJsonObject().get("listName").getAsString())) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aNewListWithItsItemsIsSavedAndOffersProductsForThem() {
        addItem("bread");
        addItem("milk");
        screen.findViewById(R.id.btn_select_items).performClick();
        // The 4-second idle lets the save and the product lookup finish before anything is
        // checked.
        AppHost.idle(Duration.ofSeconds(4));

        JsonObject saved = list("Weekend BBQ");
        // The message prints the whole backend state, so a failed lookup shows which lists exist.
        assertNotNull(BackendServer.shared().stateJson(), saved);
        assertTrue(saved.toString(), saved.toString().contains("\"keyword\":\"bread\""));
        assertTrue(saved.toString().contains("\"keyword\":\"milk\""));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(FragmentSelectItems.class.getSimpleName()));
        assertTrue(AppHost.visibleTexts(screen).contains("Sourdough Bread Loaf"));
    }

    @Test
    public void aProductPickedInSelectItemsGoesOnTheList() {
        addItem("bread");
        addItem("milk");
        screen.findViewById(R.id.btn_select_items).performClick();
        AppHost.idle(Duration.ofSeconds(4));

        View row = MallHome.findText(screen.getWindow().getDecorView(), "Sourdough Bread Loaf");
        // Climbs from the product's name to the first ancestor holding an iv_item view, the
        // product's row.
        while (row.findViewById(R.id.iv_item) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_item).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        // Sourdough Bread Loaf is part P1003 of the starting data
        assertTrue(list("Weekend BBQ").toString(), list("Weekend BBQ").toString().contains("\"partNumber\":\"P1003\""));
    }

    @Test
    public void anItemShorterThanThreeLettersIsRefused() {
        addItem("ab");

        // Three characters is the minimum; two gives this toast.
        assertEquals("Please enter at least 3 characters.", ShadowToast.getTextOfLatestToast());
        // "ab" stays in the field for the user to fix, and no list row shows it
        assertEquals(1, java.util.Collections.frequency(AppHost.visibleTexts(screen), "ab"));
        assertEquals("ab", ((EditText) screen.findViewById(R.id.ed_add_item)).getText().toString());
    }

    @Test
    public void aNameTheUserAlreadyHasIsRefusedAndTheScreenStays() {
        EditText name = screen.findViewById(R.id.ed_add_list);
        // The test expects this name to exist already for the user, so the save must be refused.
        name.setText("Weekly groceries");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.idle(Duration.ofSeconds(2));
        addItem("bread");
        screen.findViewById(R.id.btn_select_items).performClick();
        AppHost.idle(Duration.ofSeconds(4));

        assertEquals("You already have a list named \"Weekly groceries\".", ShadowToast.getTextOfLatestToast());
        // Neither the search results nor the select-items fragment opens, and the button is
        // enabled again for a retry.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("SearchResultFragment"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(FragmentSelectItems.class.getSimpleName()));
        assertTrue(screen.findViewById(R.id.btn_select_items).isEnabled());
    }
}
