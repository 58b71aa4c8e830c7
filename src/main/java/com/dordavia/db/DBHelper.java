/*
 * Stores product and seller search results in the local SQLite database and reads them back for
 * the search screens. A single shared instance wraps a DBManager, which is opened once when the
 * instance is created. The insert methods write a whole list inside one transaction. The query
 * methods return open cursors, and the has/count methods close their own cursors. close() releases
 * the database and drops the shared instance, so the next getInstance call opens it again.
 */
package com.dordavia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordavia.fragments.mall_home.search.search_data_object.SearchProductInfo;
import com.dordavia.fragments.mall_home.search.search_data_object.SearchSellerResponseBean;
import com.dordavia.util.AppUtil;

import java.util.ArrayList;

public class DBHelper {
    /**
     * Opened in the constructor; every method below goes through its writable database.
     */
    DBManager dbManager;

    private DBHelper(Context context) {
        dbManager = new DBManager(context);
        dbManager.open();
    }


    /**
     * Returns instance of the DBHelper, if instance does
     * not exist, new instance is created.
     */
    public static DBHelper getInstance(Context context) {
        // Only the first call's context is used to build the database; later calls return the same
        // instance whatever context they pass.
        if (instance == null)
            instance = new DBHelper(context);
        return instance;
    }


    public void close() {
        dbManager.close();
        // Clearing the instance makes a later getInstance build a new DBManager, because the old
        // one's database is closed.
        instance = null;
    }


    /**
     * Insert products details in table
     */
    public synchronized void insertProducts(ArrayList<SearchProductInfo> products, String searchKey) {
        // All rows of one call share a transaction: if any insert throws, endTransaction runs
        // without setTransactionSuccessful and none of that batch's rows are kept.
        dbManager.getDatabase().beginTransaction();
        try {
            // One compiled statement is reused for every product; its parameter indexes 1 to 11
            // follow the column list order, not the table's column order.
            SQLiteStatement stmt = dbManager
                    .getDatabase()
                    .compileStatement(
                            "INSERT INTO ProductInfo (name,partNumber,regularPrice,salePrice,productSourceId,sellerId,sellerName,mallName,searchKey,url,isDudeImage) VALUES (?,?,?,?,?,?,?,?,?,?,?)");

            for (SearchProductInfo product : products) {
                // Fields that fail the check stay unbound and are inserted as NULL; clearBindings
                // at the end of each pass keeps a previous product's value from carrying over.
                if (AppUtil.isValidString(product.getName()))
                    stmt.bindString(1, product.getName());
                if (AppUtil.isValidString(product.getPartNumber()))
                    stmt.bindString(2, product.getPartNumber());
                // Both prices are always bound, unlike the optional text columns.
                stmt.bindDouble(3, product.getRegularPriceInDouble());
                stmt.bindDouble(4, product.getSalePriceInDouble());
                if (AppUtil.isValidString(product.getProductSourceId()))
                    stmt.bindString(5, product.getProductSourceId());
                if (AppUtil.isValidString(product.getRetailerId()))
                    stmt.bindString(6, product.getRetailerId());
                if (AppUtil.isValidString(product.getRetailerName()))
                    stmt.bindString(7, product.getRetailerName());
                if (AppUtil.isValidString(product.getMallName()))
                    stmt.bindString(8, product.getMallName());
                stmt.bindString(9, searchKey);
                // The image url is stored only when the product also has a large image bean.
                if (product.getLargeImageBean() != null && AppUtil.isValidString(product.getImageUrl()))
                    stmt.bindString(10, product.getImageUrl());
                // isDudeImage is stored as the text "true" or "false", or NULL when there is no
                // large image bean.
                if (product.getLargeImageBean() != null) {
                    if (product.isDudeImagePresent())
                        stmt.bindString(11, "true");
                    else
                        stmt.bindString(11, "false");
                }
                stmt.execute();
                stmt.clearBindings();
            }

            dbManager.getDatabase().setTransactionSuccessful();
        } finally {
            dbManager.getDatabase().endTransaction();
        }
    }

    /**
     * Insert sellers details in table
     */
    public synchronized void insertSellers(ArrayList<SearchSellerResponseBean> sellers, String searchKey) {
        dbManager.getDatabase().beginTransaction();
        try {
            SQLiteStatement stmt = dbManager.getDatabase().compileStatement("INSERT INTO retailer_info (sellerId,sellerName,searchKey,product_count) VALUES (?,?,?,?)");

            // Same pattern as insertProducts: conditionally bound columns stay NULL because
            // bindings are cleared after each row.
            for (SearchSellerResponseBean seller : sellers) {
                if (AppUtil.isValidString(seller.getRetailerId()))
                    stmt.bindString(1, seller.getRetailerId());
                if (AppUtil.isValidString(seller.getRetailerName()))
                    stmt.bindString(2, seller.getRetailerName());
                if (AppUtil.isValidString(searchKey))
                    stmt.bindString(3, searchKey);
                // Long.parseLong throws NumberFormatException for a null or non-numeric product count,
                // which stops the loop; the transaction then ends without the batch.
                stmt.bindLong(4, Long.parseLong(seller.getProductCount()));
                stmt.execute();
                stmt.clearBindings();
            }

            dbManager.getDatabase().setTransactionSuccessful();
        } finally {
            dbManager.getDatabase().endTransaction();
        }
    }

    /**
     * Deletes all products details from table
     */
    public synchronized void clearProducts() {
        // Passing null as the where clause deletes every row of the table.
        dbManager.getDatabase().delete("ProductInfo", null, null);
    }

    /**
     * Deletes all sellers details from table
     */
    public void clearSellers() {
        dbManager.getDatabase().delete("retailer_info", null, null);
    }

    /**
     * Returns all products details from table
     */
    public synchronized Cursor queryProducts() {
        // A null projection returns all columns; the caller owns the cursor and must close it.
        return dbManager.getDatabase().query("ProductInfo", null, null, null, null, null, null);
    }

    /*
     * Returns whether any product is stored
     */
    public synchronized boolean hasProducts() {
        boolean avail = false;
        Cursor cursor = dbManager.getDatabase().query("ProductInfo", null, null, null, null, null, null);
        if (cursor != null) {
            // moveToFirst is false for an empty result, so the answer is whether at least one row
            // exists.
            avail = cursor.moveToFirst();
            cursor.close();
        }
        return avail;
    }

    /**
     * Returns the product with the given id
     */
    public synchronized Cursor queryProductById(String id) {
        // String.valueOf turns a null id into the text "null".
        return dbManager.getDatabase().query("ProductInfo", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
    }

    /*
     * Returns whether products are stored for the search key and seller
     */
    public synchronized boolean hasProductFor(String searchKey, String sellerId) {
        boolean hasProducts = false;
        // Both arguments are compared exactly, so a product counts only when both searchKey and
        // sellerId match.
        Cursor cursor = dbManager.getDatabase().query("ProductInfo", null, "searchKey=? AND sellerId=?", new String[]{searchKey, sellerId}, null, null, null);
        if (cursor != null) {
            hasProducts = cursor.moveToFirst();
            cursor.close();
        }
        return hasProducts;
    }

    /**
     * Returns all sellers details from table
     */
    public synchronized Cursor querySellers() {
        return dbManager.getDatabase().query("retailer_info", null, null, null, null, null, null);
    }

    /**
     * Returns number of products present in database for the search key and seller
     */
    public synchronized long countProducts(String searchKey, String sellerId) {
        long count = 0;
        // Only _id is selected, since the count comes from getCount alone; for example 3 matching
        // rows give 3, and no rows give 0.
        Cursor cursor = dbManager.getDatabase().query("ProductInfo", new String[]{"_id"}, "searchKey=? AND sellerId=?", new String[]{searchKey, sellerId}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Returns products whose given field matches the value for the search key
     */
    public synchronized Cursor queryProductsByField(String field, String value, String searchKey) {
        // field is written straight into the SQL text, so it must be a ProductInfo column name;
        // value and searchKey are passed as bound arguments, with null becoming the text "null".
        String selection = field + " = ? AND " + "searchKey" + " = ?";
        return dbManager.getDatabase().query("ProductInfo", null, selection, new String[]{String.valueOf(value), String.valueOf(searchKey)}, null, null, null);
    }

    /**
     * Set by getInstance and cleared by close.
     */
    private static DBHelper instance;
}
