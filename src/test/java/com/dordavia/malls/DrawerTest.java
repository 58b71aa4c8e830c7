/*
 * Opens the main tabs and opens the left drawer. It clicks the row titled "Refer Friends & Save"
 * and checks the intent it fires: NoDrawerActivity, with the referral fragment's class name in the
 * FragmentClass extra. That intent is then opened by hand, because Robolectric only records
 * started activities. The resulting screen must hold the fragment under its simple class name as a
 * tag, and must have no drawer layout.
 */
package com.dordavia.malls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.fragments.referral.FragmentReferralAndSave;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main tabs' left drawer and the no-drawer screen its items open. */
@RunWith(AppTestRunner.class)
public class DrawerTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // The terms flag is set in the fresh application before any screen opens, so it is already
        // in place when TabPagerSetupActivity starts.
        AppUtil.setTermsAccepted(app);
    }

    /**
     * The drawer list has no real window size under Robolectric, so this forces an exact 864 x
     * 5000 pixel measure and layout. A RecyclerView only creates child rows for the area it has
     * laid out, and the tall height lets all rows exist as children at once for the loop to scan.
     * Children without an R.id.title view are skipped. A missing title fails the test with an
     * AssertionError.
     */
    private View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(864, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 864, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.title);
            if (label != null && title.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    @Test
    public void referFriendsOpensTheReferralScreenWithoutTheDrawer() {
        FragmentActivity tabs = (FragmentActivity) AppHost.open(new Intent(app, TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(2));
        ((DrawerLayout) tabs.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        // performClick on the found row runs the adapter's click handling as a tap would.
        row((RecyclerView) tabs.findViewById(R.id.drawerListRV), "Refer Friends & Save").performClick();

        // The click's intent is read from the tabs activity's shadow, not the application's,
        // because the tabs activity is the one that called startActivity.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(NoDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FragmentReferralAndSave.class.getName(), next.getStringExtra("FragmentClass"));
        FragmentActivity noDrawer = (FragmentActivity) AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(1));
        assertNotNull(noDrawer.getSupportFragmentManager()
                .findFragmentByTag(FragmentReferralAndSave.class.getSimpleName()));
        // The drawer id being absent from NoDrawerActivity's views shows this screen's layout has
        // no drawer at all.
        assertEquals(null, noDrawer.findViewById(R.id.drawer_layout));
    }
}
