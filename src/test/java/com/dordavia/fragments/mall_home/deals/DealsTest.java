/*
 * One test: it opens the mall home, taps the DEALS tab and checks which deal names and prices its
 * visible texts hold, including one product that must not appear. It then follows "More" to a
 * TabScrollActivity and checks that the full deals list there shows a deal from the tab.
 */
package com.dordavia.fragments.mall_home.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.malls.TabScrollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The deals tab of the mall home and the deals screen its "More" opens. */
@RunWith(AppTestRunner.class)
public class DealsTest {

    @Test
    public void theDealsTabShowsTheMallsDealsAndMoreOpensThemAll() {
        TabPagerSetupActivity home = MallHome.open();
        Fragment deals = MallHome.tab(home, MallHome.DEALS);

        // MallHome.texts collects only shown, non-blank texts, trimmed, so hidden views do not
        // count.
        List<String> texts = MallHome.texts(deals.getView());
        assertTrue(texts.toString(), texts.contains("Organic Bananas (bunch)"));
        assertTrue(texts.contains("$1.99"));
        assertTrue(texts.contains("Sourdough Bread Loaf"));
        // The milk product is expected to be absent from the deals tab.
        assertTrue(!texts.contains("Whole Milk, 1 gallon"));

        MallHome.clickText(deals.getView(), "More");
        // Intents without a component are skipped until the one naming an activity, which must be
        // TabScrollActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(TabScrollActivity.class.getName(), next.getComponent().getClassName());
        Activity all = AppHost.open(next);
        AppHost.idle(Duration.ofSeconds(2));
        // The visible texts are passed as the message, so a failure lists what the deals screen
        // showed.
        assertTrue(AppHost.visibleTexts(all).toString(), AppHost.visibleTexts(all).contains("Sourdough Bread Loaf"));
    }
}
