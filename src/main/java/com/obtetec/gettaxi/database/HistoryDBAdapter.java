package com.obtetec.gettaxi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtetec.net.L;

/**
 * The older ride history store (history.db). Only read now: HistoryDb.onCreate copies its rows
 * into the History table of mtaxi.db.
 */
public class HistoryDBAdapter {
	private static final String DATABASE_NAME = "history.db";
	private static final String DATABASE_TABLE = "historyItems";
	private static final int DATABASE_VERSION = 1;

	/** Column order of getAllHistoryCursor; HistoryDb.onCreate reads the cursor by these indices. */
	private static final String[] COLUMNS = {
			"_id", "workId", "state", "carNo", "origAddr",					// 0 - 4
			"dispMemo", "origAddrName", "origAddrDesc", "destAddrName", "destAddrDesc",	// 5 - 9
			"destAddr", "price", "memo", "_when", "comment",				// 10 - 14
			"origLat", "origLng", "eta", "rating", "cannedMsg",				// 15 - 19
			"dispCannedMsg", "mid", "destLat", "destLng", "reserveTime",	// 20 - 24
			"email", "emailAgree", "tips"									// 25 - 27
	};

	private static class historyDBOpenHelper extends SQLiteOpenHelper {

		private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " "
				+ "(_id integer primary key autoincrement,"
				+ "workId varchar(40), "
				+ "state INTEGER, "
				+ "carNo varchar(20), "
				+ "origAddr varchar(80), "
				+ "dispMemo varchar(80), "
				+ "origAddrName varchar(80), "
				+ "origAddrDesc varchar(60), "
				+ "destAddrName varchar(80), "
				+ "destAddrDesc varchar(60), "
				+ "destAddr varchar(80), "
				+ "price INTEGER, "
				+ "memo varchar(80), "
				+ "_when LONG, "
				+ "comment varchar(200), "
				+ "origLat DOUBLE, "
				+ "origLng DOUBLE, "
				+ "eta INTEGER, "
				+ "rating INTEGER, "
				+ "cannedMsg varchar(80), "
				+ "dispCannedMsg varchar(80), "
				+ "mid varchar(20), "
				+ "destLat DOUBLE, "
				+ "destLng DOUBLE, "
				+ "reserveTime LONG, "
				+ "email varchar(80), "
				+ "emailAgree INTEGER, "
				+ "tips INTEGER"
				+ ")";

		public historyDBOpenHelper(Context context, String dbName,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, dbName, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			// Only one version of this store exists.
		}
	}

	private final Context mCtx;

	private historyDBOpenHelper mDbHelper;
	private SQLiteDatabase mDb;

	public HistoryDBAdapter(Context ctx) {
		this.mCtx = ctx;
		mDbHelper = new historyDBOpenHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** Falls back to a read-only handle when the writable open throws. */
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
		// Valid only after open() has set mDb.
		mDb.close();
	}

	/** Every history row, oldest first, with the columns in COLUMNS order. Needs open(). */
	public Cursor getAllHistoryCursor() {
		return mDb.query(DATABASE_TABLE, COLUMNS, null, null, null, null, "_id");
	}
}
