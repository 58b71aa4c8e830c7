/*
 * Tests the terms screen and the get-started pager, with the statics reset and no terms accepted
 * at the start. Accepting takes two taps of the same button: the first turns the "Notice" page
 * into "Terms of Use", and the second stores the acceptance, starts login and finishes the screen.
 * Declining finishes the screen and stores nothing. When the GET_STARTED and FTC flags are set,
 * accepting leads instead to the three-page get-started pager, whose button clears GET_STARTED and
 * starts the main tabs.
 */
package com.dordavia.malls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The terms screen the main tabs send to (notice, then terms of use) and the get-started pager. */
@RunWith(AppTestRunner.class)
public class TermsAndGetStartedTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity openTerms() {
        Activity terms = AppHost.open(new Intent(app, TermAndConditionActivity.class));
        AppHost.idle(Duration.ofSeconds(1));
        return terms;
    }

    @Test
    public void acceptingTheNoticeAndThenTheTermsOpensLogin() {
        Activity terms = openTerms();
        assertEquals("Notice", ((android.support.v7.app.AppCompatActivity) terms).getSupportActionBar().getTitle());
        terms.findViewById(R.id.button_accept).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        assertEquals("Terms of Use", ((android.support.v7.app.AppCompatActivity) terms).getSupportActionBar().getTitle());
        // After the first tap only the page has changed, and the acceptance is not stored yet.
        assertFalse(AppUtil.isTermsAccepted(app));
        terms.findViewById(R.id.button_accept).performClick();

        assertTrue(AppUtil.isTermsAccepted(app));
        assertEquals(LoginActivity_New.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes itself once it has handed off to login.
        assertTrue(terms.isFinishing());
    }

    @Test
    public void decliningStoresNothing() {
        Activity terms = openTerms();
        terms.findViewById(R.id.button_decline).performClick();

        assertTrue(terms.isFinishing());
        assertFalse(AppUtil.isTermsAccepted(app));
        // FTC is read with false as its default, so this assertion also holds if the key was never
        // written.
        assertFalse(AppPrefs.getInstance(app).getPrefs().getBoolean("FTC", false));
    }

    @Test
    public void getStartedPagesLeadToTheMainTabs() {
        // commit writes synchronously, so both flags are in the preferences before the terms
        // screen is opened.
        AppPrefs.getInstance(app).getPrefs().edit().putBoolean("GET_STARTED", true).commit();
        AppPrefs.getInstance(app).getPrefs().edit().putBoolean("FTC", true).commit();
        Activity terms = openTerms();
        terms.findViewById(R.id.button_accept).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());

        Activity getStarted = AppHost.open(next);
        AppHost.idle(Duration.ofMillis(500));
        ViewPager pager = getStarted.findViewById(R.id.view_pager_get_started);
        // The pager holds three pages, and the first intro text is among the visible texts once
        // the screen has idled.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(getStarted).contains(app.getString(R.string.get_started_intro_a)));
        getStarted.findViewById(R.id.btn_get_started).performClick();

        // Tapping the button clears the GET_STARTED flag this test set at its start.
        assertFalse(AppUtil.isGetStarted(app));
        assertEquals(TabPagerSetupActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
