/*
 * Drives the notification centre through its screens: setUp signs the member in, marks the terms
 * accepted, builds the tabbed home activity, taps the toolbar bell and opens the activity that tap
 * started, idling the main looper after each step so the app's work lands. Tests then read the
 * centre's visible texts, clear rows with their Clear control, and compare the screen with the
 * backend's state JSON. The home and centre activities are kept in fields so a test can reopen the
 * centre from the drawer.
 */
package com.dordavia.fragments.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/** The notification centre, opened from the main tabs' toolbar bell as a signed-in member. */
@RunWith(AppTestRunner.class)
public class NotificationCentreTest {

    /**
     * Read only through stateJson, to see whether a cleared notification is gone at the server.
     */
    private BackendServer backend;
    private Activity centre;
    private TabPagerSetupActivity home;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        MallSession.signIn();
        AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(TabPagerSetupActivity.class).setup().get();
        AppHost.idle(Duration.ofSeconds(1));
        // The bell must start an activity; otherwise getNextStartedActivity returns null and
        // opening the centre at the next step fails.
        home.findViewById(R.id.notificationCenter).performClick();
        centre = AppHost.open(shadowOf(home).getNextStartedActivity());
        AppHost.idle(Duration.ofSeconds(2));
    }

    /** Taps Clear on the row that shows the given line. */
    private void clear(String line) {
        // Scans only the list's direct children and compares each row's tv_title text exactly.
        // When two rows match, the later one wins; when none matches, title stays null and the
        // click below throws.
        View row = centre.findViewById(R.id.rv_notification);
        View title = null;
        for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) row).getChildAt(i);
            if (line.equals(((android.widget.TextView) child.findViewById(R.id.tv_title)).getText().toString())) {
                title = child;
            }
        }
        title.findViewById(R.id.tv_clear).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    @Test
    public void theCentreShowsTheMembersNotifications() {
        assertTrue(AppHost.visibleTexts(centre).contains("Order 900001 was delivered."));
        assertTrue(AppHost.visibleTexts(centre).contains("Pinot Noir is $3 off."));
    }

    @Test
    public void clearRemovesTheNotification() {
        clear("Order 900001 was delivered.");
        // The quoted id N1 must no longer appear anywhere in the backend's state JSON.
        assertFalse(backend.stateJson().contains("\"N1\""));
        assertFalse(AppHost.visibleTexts(centre).contains("Order 900001 was delivered."));
        assertTrue(AppHost.visibleTexts(centre).contains("Pinot Noir is $3 off."));
    }

    @Test
    public void clearingTheLastNotificationShowsTheEmptyCard() {
        clear("Order 900001 was delivered.");
        clear("Pinot Noir is $3 off.");
        // With both rows cleared, the empty card takes the list's place.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.cv_no_notification).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.rv_notification).getVisibility());
    }

    @Test
    public void eachNotificationOpensItsScreen() {
        // Reopens the centre from the drawer entry, replacing the one setUp opened.
        MallHome.drawerItem(home, "Notifications");
        centre = AppHost.open(shadowOf(home).getNextStartedActivity());
        AppHost.idle(Duration.ofSeconds(2));
        AppHost.rowWithText(centre.findViewById(R.id.rv_notification), R.id.swipe_layout, "Pinot Noir is $3 off.").performClick();
        // The deals intent is only inspected, never launched, so the centre stays on top for the
        // next tap.
        android.content.Intent deals = shadowOf(centre).getNextStartedActivity();
        assertEquals("DEALS_PUSH_NOTIFICATIONS", deals.getAction());
        assertEquals(3, deals.getIntExtra("TabPosition", -1)); // the deals tab

        AppHost.rowWithText(centre.findViewById(R.id.rv_notification), R.id.swipe_layout, "Order 900001 was delivered.").performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // The order's heading is looked for among the centre's own visible texts, so the order
        // detail is expected inside this activity.
        assertTrue(AppHost.visibleTexts(centre).toString(), AppHost.visibleTexts(centre).contains("Order #900001"));
    }
}
