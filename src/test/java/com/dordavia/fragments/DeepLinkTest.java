/*
 * Follows a store link through the splash screen and checks which mall and tab the main screen
 * ends on. follow opens the splash with an ACTION_VIEW intent and then the tabs screen, as for a
 * guest; the second test signs in through MallHome.open first, so the link reaches a running tabs
 * screen and a confirmation dialog must be accepted.
 */
package com.dordavia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.onboarding.SplashScreenActivity;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Deep links followed through the splash: the mall selection hands the stored link to DeeplinkHandler,
 * or, while a member is signed in, the running main screen does in onNewIntent.
 */
@RunWith(AppTestRunner.class)
public class DeepLinkTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
        AppUtil.setTermsAccepted(app);
    }

    /**
     * The view intent names SplashScreenActivity by class, so no intent resolution is needed; the
     * 3-second idle lets the tabs screen act on the link.
     */
    private FragmentActivity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setClassName(app, SplashScreenActivity.class.getName());
        AppHost.open(view);
        FragmentActivity tabs = (FragmentActivity) AppHost.open(new Intent(app, TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(3));
        return tabs;
    }

    @Test
    public void aLinkToAStoreOpensTheListsOfItsMall() {
        // The link carries a global id, a seller id and a tab name; the test expects Lakeside
        // Commons and the tab tagged "list".
        FragmentActivity tabs = follow("relay://open?globalID=G1&sellerId=S201&tab=eListsTab");

        assertEquals("Lakeside Commons", LocalManager.getInstance().getMall().getMallName());
        FragmentTabsFragment tabsFragment = (FragmentTabsFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
        assertNotNull(tabsFragment);
        assertEquals("list", tabsFragment.onSlideComplete().getCurrentTabTag());
    }

    @Test
    public void aLinkOpenedWhileSignedInSwitchesToTheListsOfItsMall() throws Exception {
        MallHome.open();
        // Drains the queue of started intents, so the next one read after the splash is the one it
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("relay://open?globalID=G1&sellerId=S201&tab=eListsTab"));
        view.setClassName(app, SplashScreenActivity.class.getName());
        AppHost.open(view);
        AppHost.idle(Duration.ofSeconds(2));
        // The splash's next started intent must be the tabs screen; the cast fails the test
        // otherwise.
        TabPagerSetupActivity tabs = (TabPagerSetupActivity) AppHost.start(shadowOf(app).getNextStartedActivity());
        AppHost.idle(Duration.ofSeconds(2));
        // The latest dialog must offer "Sure"; accepting it lets the mall switch go ahead.
        MallHome.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sure");
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals("Lakeside Commons", LocalManager.getInstance().getMall().getMallName());
        assertEquals("list", MallHome.tabs(tabs).onSlideComplete().getCurrentTabTag());
    }
}
