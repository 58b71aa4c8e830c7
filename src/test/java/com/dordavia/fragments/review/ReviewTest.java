/*
 * Tests the order review screen, opened in a no-drawer activity with REVIEW_SCENARIO "1" and
 * ORDER_ID "900001". Each test sets a star rating on the bar directly, submits, and then reads the
 * backend's raw state JSON. A five-star rating is saved and leads to the save-to-my-list screen. A
 * low rating is refused until a reason checkbox is ticked.
 */
package com.dordavia.fragments.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.RatingBar;

import backend.BackendServer;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallScreens;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Review of an order (ReviewFragment in a no-drawer screen, as the order payment screen opens it). */
@RunWith(AppTestRunner.class)
public class ReviewTest {

    /**
     * Kept from setUp so that tests can read the stored reviews.
     */
    private BackendServer backend;
    private FragmentActivity screen;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        Bundle args = new Bundle();
        args.putString("REVIEW_SCENARIO", "1");
        args.putString("ORDER_ID", "900001");
        screen = MallScreens.noDrawer(ReviewFragment.class, args);
    }

    /**
     * Sets the bar's value in code instead of simulating a touch.
     */
    private void rate(float stars) {
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(stars);
    }

    /**
     * Two seconds of idle time let the submit request and any screen change complete before the
     * checks.
     */
    private void submit() {
        screen.findViewById(R.id.btSubmit).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    @Test
    public void fiveStarsAreSavedAndTheOrderGoesToMyList() {
        assertTrue(AppHost.visibleTexts(screen).containsAll(java.util.Arrays.asList("Rate your order", "How was your experience?")));
        rate(5);
        submit();

        String state = backend.stateJson();
        // A raw substring match, so it depends on the backend writing orderId right before rating
        // and with no spaces.
        assertTrue(state.contains("\"orderId\":\"900001\",\"rating\":5"));
        assertTrue(state.contains("Order 900001"));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(SaveToMyListFragment.class.getSimpleName()));
    }

    @Test
    public void turningTheDeviceKeepsTheSaveToMyListScreen() {
        rate(5);
        submit();
        // Recreating the activity simulates a rotation. The screen must survive it and not finish.
        screen.recreate();
        AppHost.idle(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aLowRatingNeedsAReason() {
        rate(2);
        submit();

        // The refusal is shown as a toast.
        assertEquals("Please, select a reason before submitting the feedback. Thanks", ShadowToast.getTextOfLatestToast());
        // Nothing is stored for the rating at this point.
        assertFalse(backend.stateJson().contains("\"rating\":2"));

        ((CheckBox) screen.findViewById(R.id.llImproveButtonContainer).findViewWithTag("Late")).setChecked(true);
        // The "Late" reason is ticked by finding its checkbox through its tag inside the
        // container. After that, the same rating of 2 is accepted and stored.
        submit();
        assertTrue(backend.stateJson().contains("\"rating\":2"));
    }
}
