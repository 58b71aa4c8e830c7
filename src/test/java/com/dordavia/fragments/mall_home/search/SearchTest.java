/*
 * Exercises search from the mall home's search field: typed suggestions, results for a submitted
 * search, the sort and filter screens, the no-result state, and how recent searches are saved.
 * openHome taps the field to bring up the search fragment. search submits a text and returns the
 * result fragment. openSortOrFilter and close run a sort or filter screen as an activity for
 * result and hand its result back to home. products keeps only the known product names, in screen
 * order, so tests can compare both contents and order.
 */
package com.dordavia.fragments.mall_home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.TabPagerSetupActivity;
import com.dordavia.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search from the mall home's search field: suggestions, results, sort, filters, no result. */
@RunWith(AppTestRunner.class)
public class SearchTest {

    /**
     * This list is only used to tell product names apart from the other texts on a screen.
     */
    private static final List<String> PRODUCTS = Arrays.asList("Organic Bananas (bunch)", "Whole Milk, 1 gallon",
            "Sourdough Bread Loaf", "Organic Whole Milk, 1 gallon", "Trail Running Shoes", "Insulated Water Bottle",
            "Pinot Noir 750ml");

    private TabPagerSetupActivity home;
    private EditText field;
    /**
     * openSortOrFilter sets this and close reads it, so each close must follow an open.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void openHome() {
        home = MallHome.open();
        field = home.findViewById(R.id.searchEditText);
        long t = SystemClock.uptimeMillis();
        // A down and an up touch at (5, 5) act as a tap, which focuses the field and opens the
        // search fragment. The one-second idle lets that fragment attach.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle(Duration.ofSeconds(1));
    }

    private SearchResultFragment search(String text) {
        field.setText(text);
        // The search keyboard action submits the text. The three-second idle lets the results
        // load.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(Duration.ofSeconds(3));
        // This returns null if no fragment has the tag SearchResultFragment.
        return (SearchResultFragment) home.getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
    }

    /**
     * This keeps the order of MallHome.texts and any repeats, so the sort test can compare the
     * order in which products are shown.
     */
    private static List<String> products(View root) {
        List<String> shown = new ArrayList<>();
        for (String text : MallHome.texts(root)) {
            if (PRODUCTS.contains(text)) {
                shown.add(text);
            }
        }
        return shown;
    }

    /** Opens the sort (button llSort) or filter (tvFilter) screen, lets the test act on it, closes it. */
    private Activity openSortOrFilter(SearchResultFragment results, int button) {
        results.getView().findViewById(button).performClick();
        // The button starts an activity for result. AppHost.open builds that screen from the
        // recorded intent, and the later close uses the same intent.
        started = shadowOf(home).getNextStartedActivityForResult();
        Activity screen = AppHost.open(started.intent);
        AppHost.idle(Duration.ofSeconds(1));
        return screen;
    }

    private void close(Activity screen) {
        // The close button must finish the screen at once, before its result code and intent are
        // read.
        screen.findViewById(R.id.button_close).performClick();
        assertTrue(screen.isFinishing());
        // receiveResult is matched by the original request intent, so the fragment receives the
        // sort or filter choice as its activity result.
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.idle(Duration.ofSeconds(3));
    }

    @Test
    public void typingShowsSuggestionsAndPickingOneShowsItsProducts() {
        // Only the text is set and no search action is sent, so the fragment shows suggestions
        // rather than results.
        field.setText("bread");
        AppHost.idle(Duration.ofSeconds(2));

        MallHome.clickText(home.getSupportFragmentManager().findFragmentByTag("SearchFragment").getView(),
                "Sourdough Bread Loaf");
        AppHost.idle(Duration.ofSeconds(3));

        SearchResultFragment results = (SearchResultFragment) home.getSupportFragmentManager()
                .findFragmentByTag("SearchResultFragment");
        assertEquals(Arrays.asList("Sourdough Bread Loaf"), products(results.getView()));
        assertTrue(MallHome.texts(results.getView()).contains("$3.75"));
    }

    @Test
    public void highestPriceSortPutsTheDearerProductFirst() {
        SearchResultFragment results = search("milk");
        // The search's own order puts Whole Milk first, so the sort must be what reverses the two
        // products.
        assertEquals(Arrays.asList("Whole Milk, 1 gallon", "Organic Whole Milk, 1 gallon"), products(results.getView()));

        Activity sort = openSortOrFilter(results, R.id.llSort);
        MallHome.clickText(sort.findViewById(R.id.root), "Highest Price");
        close(sort);

        assertEquals(Arrays.asList("Organic Whole Milk, 1 gallon", "Whole Milk, 1 gallon"), products(results.getView()));
    }

    @Test
    public void aCategoryFilterNarrowsTheResults() {
        SearchResultFragment results = search("organic");
        // Searching "organic" matches two products: the bananas and the organic milk.
        assertEquals(2, products(results.getView()).size());

        Activity filter = openSortOrFilter(results, R.id.tvFilter);
        MallHome.clickText(filter.findViewById(R.id.root), "CATEGORY");
        // The CATEGORY page must be opened before the Produce choice can be clicked on it.
        MallHome.clickText(filter.findViewById(R.id.root), "Produce");
        close(filter);

        assertEquals(Arrays.asList("Organic Bananas (bunch)"), products(results.getView()));
    }

    @Test
    public void thePricePageLeftAsItIsKeepsTheResultsAndAMovedThumbNarrowsThem() {
        SearchResultFragment results = search("milk");
        List<String> both = Arrays.asList("Whole Milk, 1 gallon", "Organic Whole Milk, 1 gallon");

        Activity filter = openSortOrFilter(results, R.id.tvFilter);
        // Opening the PRICE page and closing it without touching the bar must leave both milks in
        // the results.
        MallHome.clickText(filter.findViewById(R.id.root), "PRICE");
        close(filter);
        assertEquals(both, products(results.getView()));

        filter = openSortOrFilter(results, R.id.tvFilter);
        MallHome.clickText(filter.findViewById(R.id.root), "PRICE");
        // Frames for one second give the seek bar a laid-out width and height, which the touch
        // coordinates need.
        MallHome.frames(filter, Duration.ofSeconds(1));
        View bar = ((android.view.ViewGroup) filter.findViewById(R.id.layout_seekbar_price)).getChildAt(0);
        // the highest-price thumb, dragged to 60% of the bar
        float r = 12 * bar.getResources().getDisplayMetrics().density, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The radius r is 12 dp in pixels. Down at width − r lands on the highest-price thumb, and
        // the move puts it at 60% of the track. For example, width 1000 px at density 2 gives r =
        // 24, so x = 24 + 0.6 × 952 = 595.2.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - r, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r + 0.6f * (bar.getWidth() - 2 * r), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r + 0.6f * (bar.getWidth() - 2 * r), y, 0));
        close(filter);
        // At 60% of the price range only the cheaper milk stays.
        assertEquals(Arrays.asList("Whole Milk, 1 gallon"), products(results.getView()));
    }

    @Test
    public void aSearchWithNoMatchSaysSoAndOffersToAddTheProduct() {
        SearchResultFragment results = search("zebra cake");

        List<String> texts = MallHome.texts(results.getView());
        assertTrue(texts.toString(), texts.contains("No items found"));
        assertTrue(products(results.getView()).isEmpty());
        // With no match, the results must show the opener for adding a new product.
        assertTrue(results.getView().findViewById(R.id.rlAddNewProductOpener).isShown());
    }

    @Test
    public void openingSearchWithAKeyKeepsTheEarlierRecentSearches() {
        // The "bread" search saves bread as a recent search before the fragment is replaced.
        search("bread");

        Bundle args = new Bundle();
        args.putString("searchKey", "shoes");
        // A SearchFragment made with a searchKey argument of "shoes" adds shoes to the saved
        // recent searches.
        home.replaceFragment(Fragment.instantiate(home, SearchFragment.class.getName(), args));
        AppHost.idle(Duration.ofSeconds(3));

        String saved = AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getPrefs().getString("RECENT_SEARCH", "[]");
        // The JSON array must end with "bread" and then "shoes". That shows the new key was
        // appended and the earlier search kept.
        assertTrue(saved, saved.endsWith("\"bread\",\"shoes\"]"));
    }
}
