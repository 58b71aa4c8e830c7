/*
 * Owns the SQLiteOpenHelper for the app database and hands out its writable connection. open()
 * must run before getDatabase(), which returns null until then. The nested helper creates the
 * ProductInfo and retailer_info tables on first use. When the stored schema version is older than
 * DATABASE_VERSION it drops and recreates them, so an upgrade discards all cached rows.
 */
package com.dordavia.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager {

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private SQLiteDatabase database;
	private DatabaseHelper helper;

	public DBManager(Context c) {
		helper = new DatabaseHelper(c);
	}

	public DBManager open() throws SQLException {
		// getWritableDatabase creates the file or upgrades it on first call, which runs onCreate
		// or onUpgrade before it returns.
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/**
	 * 
	 * DatabaseHelper doing database create and update
	 * 
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "sywr." + "db";

		/**
		 * Raising this number makes onUpgrade drop and recreate every table on the next open.
		 */
		private static final int DATABASE_VERSION = 3;		
		
		private Context context = null;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every upgrade path is handled the same way: the stored data is discarded, not
			// migrated.
			if (oldVersion < newVersion) {
				dropTables(db);
				createTables(db);
			}
		}

		/**
		 * Drop tables from Database
		 */
		private void dropTables(SQLiteDatabase db) {
			db.execSQL("drop table if exists ProductInfo");
			// "if exists" lets this drop run even though createTables never makes a SearchInfo
			// table.
			db.execSQL("drop table if exists SearchInfo");
			db.execSQL("drop table if exists retailer_info");
			
		}

		/**
		 * Create tables in Database
		 */
		private void createTables(SQLiteDatabase db) {
			db.execSQL("create table ProductInfo(_id integer PRIMARY KEY AUTOINCREMENT,name text,"
					+ "regularPrice double,salePrice double,productSourceId text,sellerId text,sellerName text,"
					+ "mallName text,url text,isDudeImage text,searchKey text,partNumber text );");

			db.execSQL("create table retailer_info(_id integer PRIMARY KEY AUTOINCREMENT,sellerId text,sellerName text,"
					+ "searchKey text,product_count long );");

		}


	}
}
