/*
 * Covers the stores: picking a store from the stores drawer, the stores tab with no store picked,
 * and a store's catalog with its products, categories and product details. It also covers the
 * header images, a store push that arrives while the mall's stores are loading, and the parsing of
 * a price that is not a number. Each test starts from MallHome.open. Store views are read from the
 * child fragment tagged "store" on the tabs fragment.
 */
package com.dordavia.fragments.mall_home.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dordavia.data_objects.ProductInfo;
import com.dordavia.fragments.mall_home.MallHome;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.dordavia.malls.R;
import com.dordavia.malls.RelayApplication;
import com.dordavia.malls.TabPagerSetupActivity;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

/** The stores: the stores drawer of the mall home and a store's catalog on the stores tab. */
@RunWith(AppTestRunner.class)
public class StoresTest {

    private TabPagerSetupActivity home;

    @Before
    public void openHome() {
        home = MallHome.open();
    }

    @Test
    public void aStorePickedInTheStoresDrawerShowsItsCatalog() {
        MallHome.drawerItem(home, "Stores");
        // The drawer's list is searched by shop name. The two-second idle lets the catalog for
        // Vine & Cork load.
        MallHome.clickText(home.findViewById(R.id.rightDrawerRV), "Vine & Cork");
        AppHost.idle(Duration.ofSeconds(2));

        assertEquals(MallHome.STORES, MallHome.tabs(home).getCurrentTabPosition());
        List<String> texts = MallHome.texts(MallHome.tabs(home).getChildFragmentManager().findFragmentByTag("store").getView());
        assertTrue(texts.toString(), texts.contains("Pinot Noir 750ml"));
        // A product from another shop must not appear, so the catalog is limited to the picked
        // store.
        assertTrue(!texts.contains("Trail Running Shoes"));
    }

    @Test
    public void theStoresTabWithNoStorePickedSaysSo() {
        // This is the stores tab right after opening, before any store has been picked.
        Fragment store = MallHome.tab(home, MallHome.STORES);

        assertTrue(MallHome.texts(store.getView()).contains("No store selected."));
    }

    @Test
    public void aProductTappedInTheCatalogOpensItsDetails() {
        MallHome.clickText(home.findViewById(R.id.coverflow), "Green Basket Grocery");
        AppHost.idle(Duration.ofSeconds(2));
        android.view.View catalog = MallHome.tabs(home).getChildFragmentManager().findFragmentByTag("store").getView();

        MallHome.clickText(catalog, "Organic Bananas (bunch)");

        // The extras carry the product's part number and seller name, so the details screen knows
        // which product to show.
        android.content.Intent details = detailsOpened();
        assertEquals("P1001", details.getStringExtra("partNumber"));
        assertEquals("Green Basket Grocery", details.getStringExtra("SELLER_NAME"));
    }

    /**
     * Started intents with no component are skipped. If the queue runs out, details is null and
     * the next line throws NullPointerException.
     */
    private android.content.Intent detailsOpened() {
        android.content.Intent details = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        while (details != null && details.getComponent() == null) {
            details = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        }
        // Product details open in a host activity whose "FragmentClass" extra names
        // ProductDetailsFragment.
        assertEquals(com.dordavia.fragments.cart.ProductDetailsFragment.class.getName(), details.getStringExtra("FragmentClass"));
        return details;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theCatalogChoiceShowsTheStoresCategoriesAndEachItsProducts() {
        MallHome.clickText(home.findViewById(R.id.coverflow), "Green Basket Grocery");
        AppHost.idle(Duration.ofSeconds(2));
        android.view.View catalog = MallHome.tabs(home).getChildFragmentManager().findFragmentByTag("store").getView();
        assertTrue(MallHome.texts(catalog).contains("Organic Bananas (bunch)"));

        // Catalog switches the store view from its product list to its categories, so the bananas
        // must disappear.
        MallHome.clickText(catalog, "Catalog");

        List<String> texts = MallHome.texts(catalog);
        assertTrue(texts.toString(), texts.contains("Produce"));
        assertTrue(!texts.contains("Organic Bananas (bunch)"));

        // Each category tap must show only that category's products, checked one way with Dairy
        // and the other way with Bakery.
        MallHome.clickText(catalog, "Dairy");
        texts = MallHome.texts(catalog);
        assertTrue(texts.toString(), texts.contains("Whole Milk, 1 gallon") && !texts.contains("Sourdough Bread Loaf"));
        MallHome.clickText(catalog, "Bakery");
        texts = MallHome.texts(catalog);
        assertTrue(texts.toString(), texts.contains("Sourdough Bread Loaf") && !texts.contains("Whole Milk, 1 gallon"));

        MallHome.clickText(catalog, "Sourdough Bread Loaf");
        // Product taps still open details from inside a category, here with P1003 for the bread.
        assertEquals("P1003", detailsOpened().getStringExtra("partNumber"));
    }

    @Test
    public void aTapOnTheStoresHeaderImageShowsItsImages() {
        MallHome.clickText(home.findViewById(R.id.coverflow), "Green Basket Grocery");
        AppHost.idle(Duration.ofSeconds(2));
        MallHome.tabs(home).getChildFragmentManager().findFragmentByTag("store").getView()
                .findViewById(R.id.shop_desc_background_iv).performClick();

        android.content.Intent pager = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        // As in detailsOpened, started intents with no component are skipped before the image
        // screen is opened.
        while (pager != null && pager.getComponent() == null) {
            pager = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        }
        android.app.Activity images = AppHost.open(pager);
        // The store has two header images, so the pager's adapter must count two pages.
        assertEquals(2, ((android.support.v4.view.ViewPager) images.findViewById(R.id.view_pager_images)).getAdapter().getCount());
    }

    @Test
    public void aStorePushLeftForTheHomeScreenWhileTheStoresLoadShowsTheStoreOnReturn() throws Exception {
        // A store push tapped: the mall's stores load again, and their answer (kept past onStop) asks
        // for the store's catalog, whose answer then lands while the app is in the background.
        final boolean[] asked = {false};
        ((RelayApplication) home.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            // The listener keeps true once a request ending in /getAllMallShops is queued; it is a
            // one-element array because the lambda cannot assign a local.
            asked[0] |= event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/getAllMallShops");
        });
        // SINGLE_TOP | CLEAR_TOP sends the push to the running home. TabPosition 4 and the seller
        // and store id S101 name the target tab and store.
        Intent push = new Intent(home, TabPagerSetupActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setAction("STORE_DEALS_PUSH_NOTIFICATIONS")
                .putExtra("TabPosition", 4).putExtra("sellerId", "S101").putExtra("storeId", "S101");
        AppHost.start(push);
        // the app's steps one at a time, until it asks for the mall's stores
        for (int i = 0; i < 10000 && !asked[0]; i++) {
            // A zero next-task time means the main looper has nothing queued, so it sleeps 1 ms
            // for the background threads. Otherwise it runs exactly one task, so the loop stops as
            // soon as the stores request is queued.
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                Thread.sleep(1);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The loop gives up after 10000 steps, and this assert fails if the stores request never
        // went out.
        assertTrue(asked[0]);

        // Home pressed while the stores load; the answers come in while the app is in the background
        AppHost.controller(TabPagerSetupActivity.class).pause().stop().saveInstanceState(new Bundle());
        AppHost.idle(Duration.ofSeconds(3));
        // On return, the catalog from the answers that came in while stopped must be on screen.
        AppHost.controller(TabPagerSetupActivity.class).restart().start().resume();
        AppHost.idle(Duration.ofSeconds(1));

        View catalog = MallHome.tabs(home).getChildFragmentManager().findFragmentByTag("store").getView();
        assertTrue(MallHome.texts(catalog).toString(), MallHome.texts(catalog).contains("Organic Bananas (bunch)"));
    }

    @Test
    public void aProductWhosePriceIsNotANumberReadsAsZero() {
        // Gson fills regularPrice with the string "N/A", so the conversion to a price happens
        // inside getRegularPrice.
        ProductInfo product = new Gson().fromJson("{\"regularPrice\":\"N/A\"}", ProductInfo.class);

        // A price that is not a number must come back formatted as "0.00".
        assertEquals("0.00", product.getRegularPrice());
    }
}
