/*
 * Drives the stores drawer on the main tabs screen and checks what its rows show and what a tap
 * does. Setup signs a member in, accepts the terms, opens TabPagerSetupActivity and slides the
 * right-hand drawer out, and only then looks up the drawer's RecyclerView. rows and collect
 * flatten the non-blank TextViews under the attached row views into one list, so a category header
 * and the stores under it appear in layout order. click finds a row by its tvSellerName text and
 * clicks that row's container.
 */
package com.dordavia.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.data_objects.LocalManager;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main tabs' stores drawer (AdapterStoresRightDrawerRV): the mall's stores by category, its name filter, a tap. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StoresDrawerTest {

    /**
     * The activity opened in setup; tests use it to reach the search field and the texts shown
     * after a tap.
     */
    private Activity tabs;
    private RecyclerView stores;

    @Before
    public void openTheDrawer() {
        AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication());
        tabs = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(2));
        ((DrawerLayout) tabs.findViewById(R.id.drawer_layout)).openDrawer(Gravity.RIGHT);
        AppHost.idle(Duration.ofMillis(500));
        stores = tabs.findViewById(R.id.rightDrawerRV);
    }

    @Test
    public void tappedStoreOpensInTheStoresTab() {
        // Only attached row views are read, so the store must be among the rows currently laid
        // out; the message lists what was seen.
        assertTrue(rows().toString(), rows().contains("Trail Outfitters"));
        click("Trail Outfitters");
        AppHost.idle(Duration.ofSeconds(1));

        // The tap is checked two ways: LocalManager's seller info names the store, and the name
        // appears on screen.
        assertEquals("Trail Outfitters", LocalManager.getInstance().getSellerInfo().getSellerName());
        assertTrue(AppHost.visibleTexts(tabs).toString(), AppHost.visibleTexts(tabs).contains("Trail Outfitters"));
    }

    @Test
    public void typedNameKeepsMatchingStoresUnderTheirCategory() {
        ((EditText) tabs.findViewById(R.id.drawerSearchField)).setText("VINE");
        AppHost.idle(Duration.ofMillis(500));
        // With "VINE" two rows remain: index 0 is the text above the store (its category, as the
        // test name puts it) and index 1 is the only match, so the filter ignores case.
        assertEquals(2, rows().size());
        assertEquals("Vine & Cork", rows().get(1));

        ((EditText) tabs.findViewById(R.id.drawerSearchField)).setText(" ");
        AppHost.idle(Duration.ofMillis(500));
        assertTrue(rows().contains("Trail Outfitters"));
    }

    private List<String> rows() {
        List<String> out = new ArrayList<>();
        // getChildCount counts the row views the RecyclerView has attached, not every adapter
        // item.
        for (int i = 0; i < stores.getChildCount(); i++) {
            collect(stores.getChildAt(i), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Blank texts are skipped and the rest trimmed, so empty views do not shift the indexes
        // tests rely on.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void click(String name) {
        for (int i = 0; i < stores.getChildCount(); i++) {
            View row = stores.getChildAt(i);
            View title = row.findViewById(R.id.tvSellerName);
            // Compares the exact, untrimmed name; header rows without tvSellerName are passed over
            // by the null check.
            if (title != null && name.equals(((TextView) title).getText().toString())) {
                // The click goes to the row's container, not to the title view.
                row.findViewById(R.id.container).performClick();
                return;
            }
        }
        // Reached only when no attached row carries the name.
        throw new AssertionError("no row " + name);
    }
}
