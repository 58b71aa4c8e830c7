/*
 * Drives the main tabs screen, TabPagerSetupActivity, through the test backend. Each test resets
 * the backend and the statics, marks the terms accepted, then opens the screen and idles the main
 * looper so its requests and fragment transactions finish. A signed-in member who arrives by the
 * lists-tab link starts on the "list" tab and can switch to "deals". A guest with no mall instead
 * gets the mall picker, which lists the backend's mall.
 */
package com.dordavia.malls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentActivity;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.SelectMallFragment;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main tabs screen (TabPagerSetupActivity): its root screen and its tabs. */
@RunWith(AppTestRunner.class)
public class MainTabsTest {

    private Application app;

    @Before
    public void setUp() {
        AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // The terms screen test describes the main tabs sending to the terms screen, so the terms
        // are accepted here before the tabs are opened.
        AppUtil.setTermsAccepted(app);
    }

    private FragmentActivity openTabs() {
        FragmentActivity tabs = (FragmentActivity) AppHost.open(new Intent(app, TabPagerSetupActivity.class));
        // Three seconds of looper time let the tabs screen finish its startup work before the
        // tests look up its fragments by tag.
        AppHost.idle(Duration.ofSeconds(3));
        return tabs;
    }

    @Test
    public void memberFollowsALinkToTheirListsAndSwitchesToDeals() {
        MallSession.signIn();
        MallScreens.linkToListsTab();
        FragmentActivity tabs = openTabs();

        FragmentTabsFragment tabsFragment = (FragmentTabsFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(FragmentTabsFragment.class.getSimpleName());
        assertNotNull(tabsFragment);
        assertEquals("Maple Street Mall", LocalManager.getInstance().getMall().getMallName());
        // onSlideComplete hands back the tab host, and its current tag shows whether the link's
        // eListsTab choice took effect.
        FragmentTabHost host = tabsFragment.onSlideComplete();
        assertEquals("list", host.getCurrentTabTag());

        // The widget child at index 3 is the deals tab, as the assertion below confirms, and the
        // click goes through the host's own tab handling.
        host.getTabWidget().getChildTabViewAt(3).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        assertEquals("deals", host.getCurrentTabTag());
        assertNotNull(tabsFragment.getChildFragmentManager().findFragmentByTag("deals"));
    }

    @Test
    public void guestWithoutAMallIsAskedToSelectOne() {
        FragmentActivity tabs = openTabs();

        assertNotNull(tabs.getSupportFragmentManager()
                .findFragmentByTag(SelectMallFragment.class.getSimpleName()));
        assertTrue(AppHost.visibleTexts(tabs).toString(), AppHost.visibleTexts(tabs).contains("Maple Street Mall"));
    }
}
