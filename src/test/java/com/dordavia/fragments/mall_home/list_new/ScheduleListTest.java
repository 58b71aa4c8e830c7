/*
 * Schedules the "Weekly groceries" list from its row on the lists tab. setUp climbs from the row's
 * text to the ancestor that holds the schedule button and taps it. The test picks Monthly on the
 * repeat screen and adds the schedule. It then checks that the backend's copy of the list gained a
 * "schedule" field and that the confirmation dialog names the repeat.
 */
package com.dordavia.fragments.mall_home.list_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

/** Scheduling a list from its row on the lists tab, with the repeat chosen on the repeat screen. */
@RunWith(AppTestRunner.class)
public class ScheduleListTest {

    private BackendServer backend;
    private TabPagerSetupActivity home;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        home = ListScreens.openListsTab();
        // rowWithText returns the view showing the text, which may sit deeper than the view that
        // holds tv_schedule.
        View row = ListScreens.rowWithText(home.getWindow().getDecorView(), R.id.rl_item, "Weekly groceries");
        // The loop walks up through the parents until one contains tv_schedule. It has no other
        // exit, so a row without that button ends in a failed cast or a null parent.
        while (row.findViewById(R.id.tv_schedule) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_schedule).performClick();
        AppHost.idle(Duration.ofSeconds(1));
    }

    private JsonObject list() {
        // This scans the backend's lists and matches on the "listName" field. It throws
        // AssertionError when no list has that name.
        for (JsonElement e : ListScreens.lists(backend)) {
            if ("Weekly groceries".equals(e.getAsJsonObject().get("listName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no list");
    }

    private String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        return message.getText().toString();
    }

    @Test
    public void aListRepeatsAsChosen() {
        home.findViewById(R.id.rlContainerRepeat).performClick();
        // The two-second idle lets the repeat screen open and lay out its rows before one is
        // looked up.
        AppHost.idle(Duration.ofSeconds(2));
        // the repeat screen title-cases with a trailing space
        ListScreens.rowWithText(home.getWindow().getDecorView(), R.id.llContainer, "Monthly ").performClick();
        AppHost.idle(Duration.ofSeconds(1));
        home.findViewById(R.id.btnAddSchedule).performClick();
        // The two-second idle gives the schedule request time to reach the backend and the dialog
        // time to show.
        AppHost.idle(Duration.ofSeconds(2));
        // list() fetches the server state again on each call, and the message argument prints the
        // whole list object when "schedule" is missing.
        assertTrue(list().toString(), list().has("schedule"));
        assertEquals("\"Weekly groceries\" repeats monthly.", dialogMessage());
    }
}
