/*
 * Drives the mall map through its visible controls and checks what it shows. Each test starts from
 * openTheMap, which signs in, opens the tabs screen, taps the MAP tab and finds the
 * MallMapBoxContainer by walking the view tree. The tests then open the route or nearby panels,
 * tap store rows with pick, and read results back through view ids, on-screen texts and the map's
 * overlays. Every step that posts work is followed by AppHost.idle, so queued UI work runs before
 * the next assertion. The helpers click, findText and find search the hierarchy depth first and
 * return the first match in child order.
 */
package com.dordavia.customui.MapBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppStatics;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.MallSession;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppUtil;
import com.mapbox.mapboxsdk.overlay.Overlay;
import com.mapbox.mapboxsdk.views.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The mall map (MallMapBoxContainer with its store and route adapters and path overlays), opened as
 * a member opens it: the mall tab's MAP tab, its stores and routes read from the stand-in's mall-map
 * host. A phone-sized screen, so the map gets room below the mall's header.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MallMapTest {

    /**
     * The tabs activity opened in setup; its window's decor view is the root for text searches and
     * for visibleTexts.
     */
    private Activity tabs;
    /**
     * The map container found under the MAP tab; every test looks up its controls by id below this
     * view.
     */
    private MallMapBoxContainer map;

    @Before
    public void openTheMap() {
        // Backend, static state, the signed-in session and the terms flag are all prepared before
        // the activity opens, so the tabs screen starts with them in place.
        AppHost.backend();
        AppStatics.reset();
        MallSession.signIn();
        AppUtil.setTermsAccepted(RuntimeEnvironment.getApplication());
        tabs = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TabPagerSetupActivity.class));
        AppHost.idle(Duration.ofSeconds(2));
        // The tab is tapped by its label through click, which climbs from the label to its first
        // clickable ancestor.
        click(tabs.getWindow().getDecorView(), "MAP");
        AppHost.idle(Duration.ofSeconds(2));
        // Searched only after the second idle, so the tab switch has been processed first; a null
        // result fails setup below.
        map = find(tabs.getWindow().getDecorView());
        assertNotNull("no map on the MAP tab", map);
    }

    @Test
    public void routeBetweenTwoStoresShowsItsSteps() {
        map.findViewById(R.id.toggle_nav).performClick();
        AppHost.idle(Duration.ofMillis(500));
        // The list reads as name, level pairs in row order, so this string holds three stores, two
        // on L1 and one on L2; the message repeats the actual list so a mismatch shows it.
        assertEquals(stores(), "[Green Basket Grocery, L1, Trail Outfitters, L1, Vine & Cork, L2]", stores());
        // The first pick fills the start field and the second the end field, as
        // switchSwapsStartAndEnd shows, so this asks for a route from row 0, Green Basket Grocery
        // on L1, to row 2, Vine & Cork on L2.
        pick(0);
        pick(2);
        map.findViewById(R.id.btn_show_route).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, map.findViewById(R.id.route_navigation_container).getVisibility());
        ViewPager steps = map.findViewById(R.id.pager_navigation);
        // Three pages in the step pager for this route; the texts below are looked for among
        // everything on screen, not on a given page.
        assertEquals(3, steps.getAdapter().getCount());
        List<String> texts = AppHost.visibleTexts(tabs);
        assertTrue(texts.toString(), texts.contains("Getting to the Vine & Cork"));
        assertTrue(texts.toString(), texts.contains("Walk to the escalator"));

        map.findViewById(R.id.toggle_nav_details).performClick();
        AppHost.idle(Duration.ofMillis(500));
        RecyclerView list = map.findViewById(R.id.list_nav_details);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(AppHost.visibleTexts(tabs).contains("Walk to your store"));
    }

    @Test
    public void showRouteWithoutAStoreAsksForOne() {
        map.findViewById(R.id.toggle_nav).performClick();
        AppHost.idle(Duration.ofMillis(500));
        map.findViewById(R.id.btn_show_route).performClick();
        AppHost.idle(Duration.ofSeconds(1));

        // With no store picked the error sits on the start field; String.valueOf turns a null
        // error into "null", so the comparison fails with a readable message instead of throwing.
        assertEquals("Select a store from the list", String.valueOf(((EditText) map.findViewById(R.id.edt_start)).getError()));
        assertTrue(map.findViewById(R.id.btn_show_route).isEnabled());
        // The container must be INVISIBLE exactly, not GONE, and the enabled button lets the user
        // try again.
        assertEquals(View.INVISIBLE, map.findViewById(R.id.route_navigation_container).getVisibility());
    }

    @Test
    public void typedStoreNameIsMatchedWithoutCase() {
        map.findViewById(R.id.toggle_nav).performClick();
        AppHost.idle(Duration.ofMillis(500));
        // Row 1, Trail Outfitters, becomes the start; the end is typed in lower case instead of
        // picked.
        pick(1);
        ((EditText) map.findViewById(R.id.edt_end)).setText("vine & cork");
        map.findViewById(R.id.btn_show_route).performClick();
        AppHost.idle(Duration.ofSeconds(2));

        // A null error on the end field shows the lower-case text was matched to the listed store.
        assertNull(((EditText) map.findViewById(R.id.edt_end)).getError());
        assertTrue(AppHost.visibleTexts(tabs).contains("Getting to the Vine & Cork"));
    }

    @Test
    public void switchSwapsStartAndEnd() {
        map.findViewById(R.id.toggle_nav).performClick();
        AppHost.idle(Duration.ofMillis(500));
        pick(0);
        pick(2);
        // Only the text of the two fields is checked; no route is requested.
        map.findViewById(R.id.btn_switch).performClick();

        assertEquals("Vine & Cork", ((EditText) map.findViewById(R.id.edt_start)).getText().toString());
        assertEquals("Green Basket Grocery", ((EditText) map.findViewById(R.id.edt_end)).getText().toString());
    }

    @Test
    public void levelButtonFiltersTheStores() {
        map.findViewById(R.id.toggle_nav).performClick();
        AppHost.idle(Duration.ofMillis(500));
        click(map.findViewById(R.id.store_level_group), "L2");
        AppHost.idle(Duration.ofMillis(500));

        assertEquals("[Vine & Cork, L2]", stores());
    }

    @Test
    public void nearbySearchFiltersByName() {
        // toggle_nearby opens a separate panel with its own search field and list_nearby.
        map.findViewById(R.id.toggle_nearby).performClick();
        AppHost.idle(Duration.ofMillis(500));
        ((EditText) map.findViewById(R.id.edt_nearby)).setText("TRAIL");
        AppHost.idle(Duration.ofMillis(500));

        RecyclerView nearby = map.findViewById(R.id.list_nearby);
        assertEquals(1, nearby.getAdapter().getItemCount());
        assertEquals("Trail Outfitters", ((TextView) nearby.getChildAt(0).findViewById(R.id.storeNameText)).getText().toString());
    }

    @Test
    public void resetClearsTheRoute() {
        map.findViewById(R.id.toggle_nav).performClick();
        AppHost.idle(Duration.ofMillis(500));
        pick(0);
        // Rows 0 and 1 are both on L1, so this route stays on one level.
        pick(1);
        map.findViewById(R.id.btn_show_route).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // isShown also needs every ancestor visible, so this checks the button can actually be
        // seen.
        assertTrue(map.findViewById(R.id.btn_reset).isShown());

        map.findViewById(R.id.btn_reset).performClick();
        AppHost.idle(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, map.findViewById(R.id.route_navigation_container).getVisibility());
        assertFalse(map.findViewById(R.id.btn_reset).isShown());
    }

    @Test
    public void resetRouteStaysOffTheMapOnAnotherLevel() {
        map.findViewById(R.id.toggle_nav).performClick();
        AppHost.idle(Duration.ofMillis(500));
        pick(0);
        pick(2);
        map.findViewById(R.id.btn_show_route).performClick();
        AppHost.idle(Duration.ofSeconds(2));
        // The L1 to L2 route is reset before the level changes, so any path overlay found
        // afterwards was drawn again by the level switch.
        map.findViewById(R.id.btn_reset).performClick();
        AppHost.idle(Duration.ofMillis(500));

        // L2 is clicked in tile_layer_group, a different group from the store_level_group used in
        // levelButtonFiltersTheStores.
        click(map.findViewById(R.id.tile_layer_group), "L2");
        AppHost.idle(Duration.ofMillis(500));
        // Both path overlay classes count as a drawn route; the message names the overlay that
        // failed.
        for (Overlay overlay : ((MapView) map.findViewById(R.id.mapview)).getOverlays()) {
            assertFalse("route drawn again: " + overlay,
                    overlay instanceof MapBoxPathOverLay || overlay instanceof MapBoxSmoothPathOverLay);
        }
    }

    /** Taps a row of the route search's store list. */
    private void pick(int row) {
        // row indexes the attached children of list_stores, not adapter positions, so only rows
        // laid out on this tall screen are reached; a missing row makes getChildAt return null and
        // the click throw.
        RecyclerView list = map.findViewById(R.id.list_stores);
        list.getChildAt(row).performClick();
        AppHost.idle(Duration.ofMillis(300));
    }

    /** The names and levels the route search's store list shows. */
    private String stores() {
        // Like pick, it reads attached rows only; each row adds its storeNameText then its
        // aisleText, so one L2 row gives "[Vine & Cork, L2]".
        RecyclerView list = map.findViewById(R.id.list_stores);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.storeNameText)).getText().toString());
            out.add(((TextView) row.findViewById(R.id.aisleText)).getText().toString());
        }
        return out.toString();
    }

    private static void click(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the matched text to its nearest clickable ancestor; if none is clickable,
        // the loop stops at the topmost View and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View root, String text) {
        // Text is trimmed before the exact, case-sensitive comparison, so a label padded with
        // spaces still matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MallMapBoxContainer find(View root) {
        // Same depth-first walk as findText, returning the first MallMapBoxContainer or null.
        if (root instanceof MallMapBoxContainer) {
            return (MallMapBoxContainer) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                MallMapBoxContainer found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
