/*
 * Keeps favorite titles in a single SQLite table, with an auto-assigned integer id and one text
 * column, through Android's SQLiteOpenHelper. AddToFavorite inserts a title, getFavRow returns the
 * rows whose text equals a given title, getAllData returns every row, and RemoveFav deletes every
 * row with a title. The two write methods close the database after each call, while the two
 * queries leave it open. The nested DatabaseManager enum holds a helper and a writable database
 * opened on its first init.
 */
package com.landanex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FavDatabaseHandler extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "AddtoFavvideo";
	private static final String TABLE_NAME = "Favoritevideo";
	
	private static final String KEY_ID = "id";
	private static final String KEY_V_ID = "fvid";
	
	


	public FavDatabaseHandler(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// With INTEGER PRIMARY KEY, SQLite assigns id on insert; the schema itself does not stop
		// the same title being stored twice.
		String CREATE_FAVORITES_TABLE = "CREATE TABLE " + TABLE_NAME + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY," 
				+ KEY_V_ID + " TEXT"		+ ")";
		db.execSQL(CREATE_FAVORITES_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any version change drops the table, so every stored favorite is lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
	
	public void AddToFavorite(List_Item item) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_V_ID, item.getTitle());
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public List<List_Item> getAllData() {
		List<List_Item> itemList = new ArrayList<List_Item>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				List_Item item = new List_Item();
				// Index 1 is fvid, because SELECT * returns the columns in declared order: id
				// first, then fvid.
				item.setTitle(cursor.getString(1));
				itemList.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;

	}
	public List<List_Item> getFavRow(String check) {
		List<List_Item> itemList = new ArrayList<List_Item>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME+" WHERE "+KEY_V_ID+"=?";
		SQLiteDatabase db = this.getWritableDatabase();
		// The title is bound as a parameter, so quotes in it cannot change the SQL; String.valueOf
		// turns a null check into the text "null".
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(check) });
		if (cursor.moveToFirst()) {
			do {
				List_Item item = new List_Item();
				item.setTitle(cursor.getString(1));
				itemList.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;

	}
	public void RemoveFav(List_Item item) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row with this title, including any duplicates.
		db.delete(TABLE_NAME, KEY_V_ID + " = ?",	new String[] { String.valueOf(item.getTitle()) });
		db.close();
	}
	
	
	
	  /**
	   * init builds a new dbHelper on every call but opens the database only while isDbClosed is
	   * true; nothing in this enum sets it back to true.
	   */
	  public enum DatabaseManager { INSTANCE;

      FavDatabaseHandler dbHelper;
      private SQLiteDatabase db;

      private boolean isDbClosed = true;

      public void init(Context ctxt) {
          dbHelper = new FavDatabaseHandler(ctxt);

          if (isDbClosed) {
              isDbClosed = false;
              db = dbHelper.getWritableDatabase();
          }
      }

      public boolean isDatabaseClosed() {
          return isDbClosed;
      }

 }
}
