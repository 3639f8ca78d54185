/*
 * Holds one shared SQLiteOpenHelper for the application and opens its database lazily.
 * initDBCenter must run before getDatabase, because until then helper is null.
 */
package com.velvonex.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The IR database, Content.DB_NAME, with the tables Content was given. */
public class DBCenter {
	private static DBCenter instance;
	private Context context;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public static synchronized DBCenter getInstance() {
		if (instance == null) {
			instance = new DBCenter();
		}
		return instance;
	}

	/** Opens the database of this application; kept while the application stays the same. */
	public void initDBCenter(Context context) {
		// Called again with the same application, it keeps the helper and any open database.
		if (this.context == context.getApplicationContext()) {
			return;
		}
		this.context = context.getApplicationContext();
		// A new application context drops the old database reference, so the next getDatabase
		// opens through the new helper.
		db = null;
		helper = new SQLiteOpenHelper(this.context, Content.DB_NAME, null, Content.version) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				for (String sql : Content.getAllCreate()) {
					d.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				// Any version change drops every table Content names and creates them again, so
				// going from version 1 to 2 loses all stored rows.
				for (String table : Content.getTableName()) {
					d.execSQL("DROP TABLE IF EXISTS " + table);
				}
				onCreate(d);
			}
		};
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	public void Open() {
		db = helper.getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		// Reopens after close, or when the database was closed elsewhere.
		if (!isOpen()) {
			Open();
		}
		return db;
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
