/*
 * Checks the select-mall screen a guest sees on the main tabs screen. Setup opens
 * TabPagerSetupActivity with the terms accepted and asserts SelectMallFragment is shown. Tests
 * then search with search, locate a mall's row with mallRow, and read the outcome from
 * LocalManager, fragment tags, visibilities or started intents. A banner tap is followed into
 * WebviewActivity, and its URL is also fetched directly to check the page.
 */
package com.dordavia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.fragments.mall_home.FragmentTabsFragment;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallScreens;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.WebviewActivity;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Select mall (SelectMallFragment on the main tabs screen) for a guest: search, pick, banners. */
@RunWith(AppTestRunner.class)
public class SelectMallTest {

    private Application app;
    /**
     * The tabs activity; every view lookup and fragment check goes through it.
     */
    private FragmentActivity tabs;

    @Before
    public void setUp() {
        AppHost.backend();
        AppStatics.reset();
        app = RuntimeEnvironment.getApplication();
        AppUtil.setTermsAccepted(app);
        // Arrives by a link to the lists: the picked mall's tabs then open on the lists tab
        // (the mall tab's map needs more than the host gives).
        MallScreens.linkToListsTab();
        tabs = (FragmentActivity) AppHost.open(new Intent(app, TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(3));
        // Fails setup early when the select-mall fragment is not up.
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(SelectMallFragment.class.getSimpleName()));
    }

    private View find(View root, String text) {
        // An exact, case-sensitive match with no trimming; the first match in depth-first order
        // wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void search(String text) {
        ((EditText) tabs.findViewById(R.id.autoCompleteTextView)).setText(text);
        tabs.findViewById(R.id.ivSearch).performClick();
        AppHost.idle(Duration.ofSeconds(2));
    }

    /** The row (a view tagged with its mall) that shows the text. */
    private View mallRow(View within, String mallName) {
        // Returns null when no view shows the name; otherwise climbs parents until one is tagged
        // with a Mall.
        View view = find(within, mallName);
        while (view != null && !(view.getTag() instanceof com.dordavia.data_objects.Mall)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void guestPicksAMallAndItsTabsOpen() {
        // The mall is taken from the ll_recent list; tapping its row makes it the current mall.
        mallRow(tabs.findViewById(R.id.ll_recent), "Lakeside Commons").performClick();
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals("Lakeside Commons", LocalManager.getInstance().getMall().getMallName());
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(FragmentTabsFragment.class.getSimpleName()));
    }

    @Test
    public void searchingByCityListsItsMall() {
        search("Evanston");

        View results = tabs.findViewById(R.id.ll_nearby);
        assertNotNull(mallRow(results, "Lakeside Commons"));
        // The other mall must not be among the Evanston results.
        assertEquals(null, mallRow(results, "Maple Street Mall"));
        assertEquals(View.GONE, tabs.findViewById(R.id.viewNoSearchResult).getVisibility());
    }

    @Test
    public void aSearchWithNoMallShowsTheServersMessage() {
        search("Nowhere");

        assertEquals(View.VISIBLE, tabs.findViewById(R.id.viewNoSearchResult).getVisibility());
        assertEquals("No malls match \"Nowhere\".",
                ((TextView) tabs.findViewById(R.id.tvMallNotFound)).getText().toString());
    }

    @Test
    public void aBannerOpensItsPageInTheWebView() throws java.io.IOException {
        ViewFlipper banners = tabs.findViewById(R.id.premier_images_flipper);
        assertTrue(banners.getChildCount() > 0);
        View banner = banners.getChildAt(0);
        // The banner's tag holds its page URL.
        String url = banner.getTag().toString();
        banner.performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips other started intents, in the order they were started, until one for
        // WebviewActivity.
        while (next != null && !WebviewActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity page = AppHost.open(next);
        WebView webView = page.findViewById(R.id.web_viiew);
        // The web view must have loaded exactly the banner's URL.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        try (java.io.InputStream in = new java.net.URL(url).openStream()) { // what the web view loads
            // Reads the whole response as UTF-8 and looks for the mall's heading.
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>Maple Street Mall</h1>"));
        }
    }
}
