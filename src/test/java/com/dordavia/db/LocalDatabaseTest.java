/*
 * Checks how search results are kept in the local database reached through DBHelper.getInstance.
 * Tests save products and sellers through SearchDataHandler, which reports back by a Handler
 * message whose arg1 is 1 on success, and then query DBHelper directly; others insert rows with
 * DBHelper.insertProducts or build an older database file by hand. setUp and tearDown both close
 * the shared instance, so each test opens the database afresh and leaves nothing open for the
 * next.
 */
package com.dordavia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.dordavia.fragments.mall_home.search.SearchDataHandler;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchProductInfo;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchProductParser;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchSellerResponseBean;
import com.dordavia.malls.AppHost;
import com.dordavia.malls.AppTestRunner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The local database (DBHelper over DBManager) that keeps search results for the result screens. */
@RunWith(AppTestRunner.class)
public class LocalDatabaseTest {

    /**
     * The Robolectric application of this run, the context for every DBHelper and
     * SearchDataHandler call.
     */
    private Application app;

    @Before
    public void setUp() {
        AppHost.backend();
        app = RuntimeEnvironment.getApplication();
        DBHelper.getInstance(app).close(); // a fresh start opens the database of this run's app
    }

    @After
    public void tearDown() {
        DBHelper.getInstance(app).close();
    }

    @Test
    public void searchResultsFromTheServerAreKeptInTheLocalDatabase() {
        AtomicReference<SearchProductParser> answer = new AtomicReference<>();
        // The result arrives through answer::set; the loop waits up to 40 idles of 250 ms, 10
        // seconds, and stops once a result is set. If none arrives, answer.get() is null and the
        // next call throws a NullPointerException.
        SearchDataHandler.searchProducts(app, "milk", "", null, answer::set, 0, null);
        for (int i = 0; i < 40 && answer.get() == null; i++) {
            AppHost.idle(Duration.ofMillis(250));
        }
        AtomicBoolean saved = new AtomicBoolean();
        // The handler runs on the main looper, which the idles below drive; arg1 of 1 marks a
        // successful save, and returning true marks the message handled.
        SearchDataHandler.saveProductData(app, answer.get().getProducts(), "milk",
                new Handler(Looper.getMainLooper(), msg -> {
                    saved.set(msg.arg1 == 1);
                    return true;
                }));
        for (int i = 0; i < 40 && !saved.get(); i++) {
            AppHost.idle(Duration.ofMillis(100));
        }

        assertTrue(DBHelper.getInstance(app).hasProductFor("milk", "S101"));
        // Two rows for key milk and seller S101, while bread finds none, so rows are kept per
        // search key.
        assertEquals(2, DBHelper.getInstance(app).countProducts("milk", "S101"));
        assertFalse(DBHelper.getInstance(app).hasProductFor("bread", "S101"));
    }

    @Test
    public void fieldAProductLacksIsStoredEmptyNotCopiedFromTheProductBefore() {
        ArrayList<SearchProductInfo> products = new Gson().fromJson(
                "[{\"name\":\"Whole Milk\",\"partNumber\":\"P1002\",\"retailerId\":\"S101\",\"retailerName\":\"Green Basket\"},"
                        + "{\"partNumber\":\"P1004\",\"retailerId\":\"S101\"}]",
                new TypeToken<ArrayList<SearchProductInfo>>() { }.getType());

        DBHelper.getInstance(app).insertProducts(products, "milk");

        // Looks up P1004, the second product, whose JSON has no name or retailerName.
        try (Cursor c = DBHelper.getInstance(app).queryProductsByField("partNumber", "P1004", "milk")) {
            assertTrue(c.moveToFirst());
            // Both missing fields must read as SQL NULL; a value carried over from Whole Milk
            // would fail these checks.
            assertTrue(c.isNull(c.getColumnIndex("name")));
            assertTrue(c.isNull(c.getColumnIndex("sellerName")));
            assertEquals("S101", c.getString(c.getColumnIndex("sellerId")));
        }
    }

    /** Runs a save that reports to the given handler, and tells whether it reported saved. */
    private boolean saved(java.util.function.Consumer<Handler> save) {
        AtomicBoolean saved = new AtomicBoolean();
        save.accept(new Handler(Looper.getMainLooper(), msg -> {
            saved.set(msg.arg1 == 1);
            return true;
        }));
        for (int i = 0; i < 30 && !saved.get(); i++) {
            AppHost.idle(Duration.ofMillis(100));
        }
        return saved.get();
    }

    private boolean saveSellers(String json) {
        return saved(handler -> SearchDataHandler.saveSellerData(app, new Gson().fromJson(json,
                new TypeToken<ArrayList<SearchSellerResponseBean>>() { }.getType()), "milk", handler));
    }

    @Test
    public void aSellerWithoutAProductCountLeavesTheDatabaseFreeForTheNextSave() {
        // The first seller has no productCount and must not report saved; the second, with its
        // count given as a string, must still save afterwards.
        assertFalse(saveSellers("[{\"retailerId\":\"S101\",\"retailerName\":\"Green Basket\"}]"));
        assertTrue(saveSellers("[{\"retailerId\":\"S102\",\"retailerName\":\"Corner Dairy\",\"productCount\":\"3\"}]"));

        try (Cursor c = DBHelper.getInstance(app).querySellers()) {
            // Only the second seller's row is stored.
            assertEquals(1, c.getCount());
        }
    }

    private boolean saveProducts(String searchKey) {
        return saved(handler -> SearchDataHandler.saveProductData(app, new Gson().fromJson(
                "[{\"name\":\"Whole Milk\",\"partNumber\":\"P1002\",\"retailerId\":\"S101\"}]",
                new TypeToken<ArrayList<SearchProductInfo>>() { }.getType()), searchKey, handler));
    }

    @Test
    public void aProductSaveWithoutASearchKeyLeavesTheDatabaseFreeForTheNextSave() {
        // A null search key must not report saved, yet the next save with "milk" succeeds and
        // leaves one row.
        assertFalse(saveProducts(null));
        assertTrue(saveProducts("milk"));

        assertEquals(1, DBHelper.getInstance(app).countProducts("milk", "S101"));
    }

    @Test
    public void theDatabaseOfAnEarlierAppVersionIsUpgradedAndOpens() {
        // The shared instance is closed and the file deleted, so the hand-built file below is the
        // one DBHelper opens next.
        DBHelper.getInstance(app).close();
        app.deleteDatabase("sywr.db");
        SQLiteDatabase earlier = app.openOrCreateDatabase("sywr.db", 0, null);
        earlier.execSQL("create table ProductInfo(_id integer PRIMARY KEY AUTOINCREMENT,name text,"
                + "regularPrice double,salePrice double,productSourceId text,sellerId text,sellerName text,"
                + "mallName text,url text,isDudeImage text,searchKey text,partNumber text );");
        earlier.execSQL("create table retailer_info(_id integer PRIMARY KEY AUTOINCREMENT,sellerId text,sellerName text,"
                + "searchKey text,product_count long );");
        earlier.execSQL("insert into ProductInfo(name,sellerId,searchKey) values ('Whole Milk','S101','milk')");
        // Version 2 marks the file as written by the earlier schema, so the next open through
        // DBHelper finds an older version.
        earlier.setVersion(2);
        earlier.close();

        // Opening must succeed, and the hand-inserted milk row must not be found afterwards.
        assertFalse(DBHelper.getInstance(app).hasProductFor("milk", "S101"));
    }
}
