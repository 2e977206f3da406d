package com.example.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites, kept in SQLite: each a category and an image file name.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "favorites.db";
	private static final String TABLE_FAVORITES = "favorites";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_IMAGE_URL = "image_url";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (id INTEGER PRIMARY KEY, "
				+ KEY_CATEGORY + " TEXT, " + KEY_IMAGE_URL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addFavorite(FavoriteItem item) {
		ContentValues values = new ContentValues();
		values.put(KEY_CATEGORY, item.getCategory());
		values.put(KEY_IMAGE_URL, item.getImageUrl());
		getWritableDatabase().insert(TABLE_FAVORITES, null, values);
	}

	/** The favorites stored with this file name; empty when there are none. */
	public List<FavoriteItem> findFavorites(String imageUrl) {
		List<FavoriteItem> items = new ArrayList<FavoriteItem>();
		Cursor cursor = getReadableDatabase().query(TABLE_FAVORITES,
				new String[] { KEY_CATEGORY, KEY_IMAGE_URL }, KEY_IMAGE_URL + " = ?",
				new String[] { imageUrl }, null, null, null);
		while (cursor.moveToNext()) {
			items.add(new FavoriteItem(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return items;
	}

	/** Removes every favorite with the item's file name. */
	public void removeFavorite(FavoriteItem item) {
		getWritableDatabase().delete(TABLE_FAVORITES, KEY_IMAGE_URL + " = ?",
				new String[] { item.getImageUrl() });
	}

	/**
	 * The shared database of the favorites, opened while an activity that uses it is in front.
	 */
	public enum DatabaseManager {
		INSTANCE;

		private SQLiteDatabase database;

		public void init(Context context) {
			database = new DatabaseHandler(context).getWritableDatabase();
		}

		public void closeDatabase() {
			database.close();
		}

		public boolean isDatabaseClosed() {
			return database == null || !database.isOpen();
		}
	}
}
