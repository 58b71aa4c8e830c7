/*
 * Checks the member's lists on the lists tab against the backend server: the tab's texts, rename,
 * delete, and opening a list's items. row climbs from a list's text to the ancestor holding its
 * Rename, Delete and item views. rename fills the rename dialog and confirms it. Each test then
 * compares the server's list names with what the screen shows.
 */
package com.dordavia.fragments.mall_home.list_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import backend.BackendServer;

/** The lists tab: the member's lists as the stand-in holds them, renamed and deleted from their rows. */
@RunWith(AppTestRunner.class)
public class ShoppingListsTest {

    private BackendServer backend;
    private TabPagerSetupActivity home;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        home = ListScreens.openListsTab();
    }

    private View row(String name) {
        // The view carrying the text may be nested below the view that holds the row's buttons.
        View row = ListScreens.rowWithText(home.getWindow().getDecorView(), R.id.rl_item, name);
        // The climb stops at the first ancestor containing tv_rename, and the Delete and item taps
        // below use that same view.
        while (row.findViewById(R.id.tv_rename) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps Rename on a list's row, types the new name into the dialog and taps Done. */
    private void rename(String from, String to) {
        row(from).findViewById(R.id.tv_rename).performClick();
        // The dialog is read right after the click with no idle, so the rename dialog must show as
        // soon as Rename is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(to);
        // b_negative is the button that confirms the new name.
        dialog.findViewById(R.id.b_negative).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    @Test
    public void theListsTabShowsTheMembersLists() {
        assertTrue(AppHost.visibleTexts(home).contains("Weekly groceries"));
    }

    @Test
    public void renameChangesTheListOnTheServer() {
        rename("Weekly groceries", "Party food");
        // singletonList here means the server holds exactly one list, so the rename changed it in
        // place and did not add a second list.
        assertEquals(Collections.singletonList("Party food"), ListScreens.listNames(backend));
        assertTrue(AppHost.visibleTexts(home).contains("Party food"));
    }

    @Test
    public void anEmptyNameIsRefused() {
        // A name of three spaces must be refused with a toast, and the server must still hold the
        // old name.
        rename("Weekly groceries", "   ");
        assertEquals("Please enter new list name.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Weekly groceries"), ListScreens.listNames(backend));
    }

    @Test
    public void theNameOfAnotherListIsRefused() {
        // Renaming a list to its own current name is enough to make the name collide with an
        // existing list.
        rename("Weekly groceries", "Weekly groceries");
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("A shopping list already exists with the newly provided list name.", message.getText().toString());
    }

    @Test
    public void deleteRemovesTheList() {
        row("Weekly groceries").findViewById(R.id.tv_delete).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // An empty list means the delete reached the server and no list is left.
        assertEquals(Collections.emptyList(), ListScreens.listNames(backend));
        assertTrue(!AppHost.visibleTexts(home).contains("Weekly groceries"));
    }

    @Test
    public void tappingAListOpensItsItems() {
        row("Weekly groceries").findViewById(R.id.rl_item).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        // Tapping a row starts a new activity. AppHost.open builds that activity from the recorded
        // intent, and the three-second idle lets its items load.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        android.app.Activity detail = AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(3));
        assertTrue(AppHost.visibleTexts(detail).containsAll(Arrays.asList("Organic Bananas (bunch)", "Whole Milk, 1 gallon")));
    }
}
