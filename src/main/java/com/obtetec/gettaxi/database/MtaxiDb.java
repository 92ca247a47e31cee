/*
 * Base for the table classes, which all share one SQLite file. Each open() builds a helper whose
 * create and upgrade callbacks call all six table classes' static methods in a fixed order. open()
 * must run before a subclass uses db. close() also needs open() first, because the helper is
 * created there.
 */
package com.obtetec.gettaxi.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class MtaxiDb {

  protected SQLiteDatabase db;
  private DatabaseHelper dbHelper;
  private static final String DATABASE_NAME = "mtaxi.db";

  /**
   * Raising this makes the helper call onUpgrade with the stored version, which each table class
   * compares against its own thresholds.
   */
  private static final int DATABASE_VERSION = 37;

  private Context context;

  private static final Object dbLock = new Object();

  public MtaxiDb( Context ctx ) {
    context = ctx;
  }

  public synchronized void open() throws SQLException {
    try {
      dbHelper = new DatabaseHelper( context );
      synchronized( dbLock ) {
        // getReadableDatabase normally returns a writable database, which the subclasses' inserts,
        // updates and deletes need.
        db = dbHelper.getReadableDatabase();
      }
    }
    catch( Exception ex ) {
      // Failures while opening are ignored; db stays unset.
    }
  }

  public void close() {
    dbHelper.close();
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper( Context context ) {
      super( context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
      HistoryDb.onCreate( db );
      WorkDb.onCreate( db );
      MainMenuAdDb.onCreate( db );
      FavoriteDb.onCreate( db );
      SigningDb.onCreate( db );
      HistoryLocationDb.onCreate( db );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
      HistoryDb.onUpgrade( db, oldVersion, newVersion );
      WorkDb.onUpgrade( db, oldVersion, newVersion );
      MainMenuAdDb.onUpgrade( db, oldVersion, newVersion );
      FavoriteDb.onUpgrade( db, oldVersion, newVersion );
      SigningDb.onUpgrade( db, oldVersion, newVersion );
      HistoryLocationDb.onUpgrade( db, oldVersion, newVersion );
    }
  }
}
