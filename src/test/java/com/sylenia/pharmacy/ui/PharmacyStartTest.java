/*
 * Tests the pharmacy's entry points: the mall drawer's Pharmacy row leading to the splash and then
 * sign-in, the dashboard filled in after sign-in, and the splash sending an already signed-in
 * patient straight to the dashboard. RxApp.follow takes the next activity that a screen started,
 * so stray starts must be cleared before a step is checked.
 */
package com.sylenia.pharmacy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.TabPagerSetupActivity;
import com.sylenia.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** The pharmacy's entry, as the mall app opens it from its drawer: splash, sign-in, dashboard. */
@RunWith(AppTestRunner.class)
public class PharmacyStartTest {

    @Before
    public void setUp() {
        RxApp.backend();
    }

    @Test
    public void theDrawersPharmacyRowOpensTheSplashThenSignIn() {
        TabPagerSetupActivity home = MallHome.open();
        // Drains what opening the home screen started, so the next start read by follow is the one
        // the drawer row causes.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            shadowOf(home).getNextStartedActivity();
        }
        MallHome.drawerItem(home, "Pharmacy");
        Activity splash = RxApp.follow(home);
        assertTrue(String.valueOf(splash), splash instanceof SplashActivity);
        // Two seconds of idle time lets the splash's delayed work run before its next start is
        // read.
        AppHost.idle(Duration.ofSeconds(2));
        Activity next = RxApp.follow(splash);
        assertTrue(String.valueOf(next), next instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signInOpensTheDashboardWithThePatientAndCounts() {
        DashBoardActivity dashboard = RxApp.dashboard();

        assertEquals("Pat", RxApp.text(dashboard, R.id.txt_user_name));
        // "3" and "2 refills" come from the backend's data for the test patient, not from anything
        // this test enters.
        assertEquals("3", RxApp.text(dashboard, R.id.txt_num_active_pres));
        assertEquals("2 refills remaining for:", RxApp.text(dashboard, R.id.txt_refills_remaining));
    }

    @Test
    public void splashOpensTheDashboardForASignedInPatient() {
        // The dashboard is finished, but the patient stays signed in, which is the case the splash
        // is checked in.
        RxApp.dashboard().finish();
        SplashActivity splash = RxApp.open(SplashActivity.class);
        AppHost.idle(Duration.ofSeconds(2));
        assertTrue(RxApp.follow(splash) instanceof DashBoardActivity);
    }
}
