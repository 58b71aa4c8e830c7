/*
 * Covers the branches of app start: accepting terms on the onboarding screen, the splash screen's
 * choice of next screen, the main tabs sending a user without accepted terms to the terms screen,
 * and deep-link parameters saved into AppPrefs. Each test starts from reset statics; setUp accepts
 * no terms, so only the tests that need accepted terms set them. The next screen is read from
 * Robolectric's queue of started activities rather than from the foreground activity.
 */
package com.dordavia.malls.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.net.Uri;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.LoginActivity_New;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.TermAndConditionActivity;
import com.dordavia.util.AppPrefs;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start's branches: terms on the onboarding screen, the splash's choice, deep-link data. */
@RunWith(AppTestRunner.class)
public class OnboardingTest {

    private Application app;

    @Before
    public void setUp() {
        // The return value is unused here; the call still runs before each test, as in the other
        // test classes.
        AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void acceptingTheTermsOpensLoginWithTheGuestOption() {
        // Both location permissions are granted before the screen is created, so they are in place
        // for whatever the screen checks when it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity onboarding = AppHost.open(new Intent(app, OnBoardingActivity.class));
        AppHost.idle(Duration.ofSeconds(1));

        onboarding.findViewById(R.id.button_accept_continue).performClick();
        // Polls for up to 20 × 500 ms = 10 s of idle time until an activity has been started; if
        // none is, next stays null and the getComponent call below fails.
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            AppHost.idle(Duration.ofMillis(500));
            next = shadowOf(app).getNextStartedActivity();
        }

        assertTrue(AppUtil.isTermsAccepted(app));
        assertEquals(LoginActivity_New.class.getName(), next.getComponent().getClassName());
        // The login screen must be opened with the guest option turned on; a missing extra reads
        // as false and fails the test.
        assertTrue(next.getBooleanExtra("SHOW_CONTINUE_AS_GUEST", false));
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void splashOpensTheMainTabsOnceTermsAreAccepted() {
        AppUtil.setTermsAccepted(app);
        AppHost.open(new Intent(app, SplashScreenActivity.class));
        // 1.5 s of idle time is what this test allows the splash before it reads the started
        // activity.
        AppHost.idle(Duration.ofMillis(1500));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TabPagerSetupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainTabsWithoutAcceptedTermsSendTheUserToTheTerms() {
        // finish() in onCreate: Android goes straight to onDestroy, so only create runs.
        Activity tabs = Robolectric.buildActivity(TabPagerSetupActivity.class,
                new Intent(app, TabPagerSetupActivity.class)).create().get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TermAndConditionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void deepLinkDataIsStoredUnderTheAppsKeys() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("relay://open?globalID=G42&tab=2&sellerId=S101&listName=Weekend"));
        link.setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashScreenActivity.class.getName(), target.activityInfo.name);
        Activity splash = AppHost.open(link.setClassName(app, target.activityInfo.name));

        // Each query parameter is expected under a snake_case key (globalID to global_id, sellerId
        // to seller_id, listName to list_name). The tab value is read through its own getter as
        // the string "2", not the number 2.
        Bundle stored = AppPrefs.getInstance(splash).toBundle();
        assertEquals("G42", stored.getString("global_id"));
        assertEquals("S101", stored.getString("seller_id"));
        assertEquals("Weekend", stored.getString("list_name"));
        assertEquals("2", AppPrefs.getInstance(splash).getEListsTab());
    }
}
