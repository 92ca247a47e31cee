/*
 * Reads saved places from a separate SQLite file, userLoc.db, whose table keeps a name, address
 * and coordinates per row. The nested open helper creates the table at version 2 and adds the lat
 * and lng columns to a version 1 file. getAllFavorite opens the database, turns each row into a
 * FavoriteBean holding an Address with a LatLng, and closes it again, so callers do not call open
 * or close around it.
 */
package com.obtetec.gettaxi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.net.L;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

public class UserLocDBAdapter {
	public static final String KEY_ID = "_id";
	private static final String DATABASE_NAME = "userLoc.db";

	private static final String DATABASE_TABLE = "userLocItems";
	private static final int DATABASE_VERSION = 2;

	private static class userLocDBOpenHelper extends SQLiteOpenHelper {

		private static final String DATABASE_CREATE = "create table userLocItems "
				+ "(_id integer primary key autoincrement,"
				+ "group_id char(4), "
				+ "addr_name varchar(80), "
				+ "addr varchar(80), "
				+ "addr_desc varchar(60),"
				+ "_when LONG,"
				+ "lat DOUBLE ,"
				+ "lng DOUBLE"
				+ ")";
		
		public userLocDBOpenHelper(Context context, String dbName,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, dbName, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			//待資料表有變更時，需做升級處理
			if(oldVersion < 2) {
				// Version 1 tables lack coordinates, so both columns are added; a fresh install
				// gets them from DATABASE_CREATE instead.
				_db.execSQL(ALTER_TABLE_ADD_LAT);
				_db.execSQL(ALTER_TABLE_ADD_LNG);
			}
		}
	}

	private static final String ALTER_TABLE_ADD_LAT = "ALTER TABLE " + DATABASE_TABLE + " ADD lat DOUBLE;";
	private static final String ALTER_TABLE_ADD_LNG = "ALTER TABLE " + DATABASE_TABLE + " ADD lng DOUBLE;";
	
	private final Context mCtx;
	
	private userLocDBOpenHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	public UserLocDBAdapter(Context ctx) {
		this.mCtx = ctx;
		mDbHelper = new userLocDBOpenHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Falls back to a read-only handle when a writable one cannot be opened; if that fallback also
	 * fails, the exception reaches the caller.
	 */
	public void open() throws SQLiteException {
		try {
			mDb = mDbHelper.getWritableDatabase();
			L.msg("open writable\n");
		} catch (SQLiteException ex) {
			mDb = mDbHelper.getReadableDatabase();
			L.msg("open readable\n");
		}
	}
	public void close() {
		mDb.close();
	}
	//取得全部的資料
	public ArrayList<FavoriteBean> getAllFavorite(){
		ArrayList<FavoriteBean> favorites = new ArrayList<FavoriteBean>();
		Cursor c = null;
		try {
			open();
			c = mDb.query(DATABASE_TABLE, new String[] {
					"addr_name", "addr", "lat", "lng"
				}, null, null, null, null, null);
			// The list is rebuilt with the cursor's row count as capacity only when rows exist;
			// with none, the empty list made above is returned.
			if(c.getCount()>0&&c.moveToFirst()){
				favorites = new ArrayList<FavoriteBean>(c.getCount());
				do {
					try {
						favorites.add(new FavoriteBean("", c.getString(0),
								new Address(c.getString(1), new LatLng(c.getDouble(2), c.getDouble(3)))));
					} catch (Exception e) {
						CrashUtil.logException(e);
					}
				} while (c.moveToNext());
			}
			c.close();
			
		} catch (Exception e) {
			CrashUtil.logException(e);
		} finally {
			// mDb stays null when no handle was ever opened, and then there is nothing to close.
			if (mDb != null) {
				close();
			}
		}
		
		return favorites;
	}
}
