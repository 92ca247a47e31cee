/*
 * Caches main-menu entries in one SQLite table keyed by a text id. insert and insertAll write
 * rows, and getAll turns each row back into a MainMenuAd. The static onCreate and onUpgrade run
 * from the shared open helper in MtaxiDb, and the instance methods need open() to have set the db
 * handle first. getAll reads page_id back, but neither insert method writes it, so stored rows
 * keep its '' default.
 */
package com.obtetec.gettaxi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtetec.gettaxi.data.MainMenuAd;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

public class MainMenuAdDb extends MtaxiDb {
  private static final String TABLE_MAIN_MENU_AD = "main_menu";

  /**
   * getAll reads columns by these positions, which line up because the same array is the query
   * projection.
   */
  private static final String[] COLUMN_MAIN_MENU_AD = { "id", "type", "img", "link", "is_phone", "is_gps", "is_web_view", "title", "description", "page_id" };

  private static final String MAIN_MENU_AD_CREATE = "create table if not exists " + TABLE_MAIN_MENU_AD + "(" + COLUMN_MAIN_MENU_AD[0] + "             TEXT primary key," + COLUMN_MAIN_MENU_AD[1]
      + "           TEXT," + COLUMN_MAIN_MENU_AD[2] + "            TEXT," + COLUMN_MAIN_MENU_AD[3] + "           TEXT," + COLUMN_MAIN_MENU_AD[4] + "       INTEGER," + COLUMN_MAIN_MENU_AD[5]
      + "         INTEGER," + COLUMN_MAIN_MENU_AD[6] + "    INTEGER," + COLUMN_MAIN_MENU_AD[7] + "          TEXT," + COLUMN_MAIN_MENU_AD[8] + "    TEXT," + COLUMN_MAIN_MENU_AD[9] + "        TEXT default ''"
      + ");";

  private static final String ALTER_TABLE_ADD_PAGE_ID = "ALTER TABLE " + TABLE_MAIN_MENU_AD + " ADD COLUMN " + COLUMN_MAIN_MENU_AD[9] + " TEXT default '';";

  public MainMenuAdDb( Context context ) {
    super( context );
  }

  public static void onCreate( SQLiteDatabase db ) {
    db.execSQL( MAIN_MENU_AD_CREATE );
  }

  /**
   * Before version 12 the table is created with page_id already in it. The else keeps the ALTER
   * off that table, where SQLite would reject the duplicate column. Versions 12 to 19 get page_id
   * added.
   */
  public static void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {

    if( oldVersion < 12 ) {
      onCreate( db );
    }
    else if( oldVersion < 20 ) {
      db.execSQL( ALTER_TABLE_ADD_PAGE_ID );
    }
  }

  public boolean insert( MainMenuAd mainMenu ) {

    ContentValues initialValues = new ContentValues();
    initialValues.put( COLUMN_MAIN_MENU_AD[0], mainMenu.getId() );
    initialValues.put( COLUMN_MAIN_MENU_AD[1], mainMenu.getType() );
    initialValues.put( COLUMN_MAIN_MENU_AD[2], mainMenu.getImg() );
    initialValues.put( COLUMN_MAIN_MENU_AD[3], mainMenu.getLink() );
    initialValues.put( COLUMN_MAIN_MENU_AD[4], ( mainMenu.isPhone() ? 1 : 0 ) );
    initialValues.put( COLUMN_MAIN_MENU_AD[5], ( mainMenu.isGps() ? 1 : 0 ) );
    initialValues.put( COLUMN_MAIN_MENU_AD[6], ( mainMenu.isWebView() ? 1 : 0 ) );
    initialValues.put( COLUMN_MAIN_MENU_AD[7], mainMenu.getTitle() );
    initialValues.put( COLUMN_MAIN_MENU_AD[8], mainMenu.getDescription() );
    // id is the primary key, so inserting an id that is already stored fails.
    // SQLiteDatabase.insert then returns -1 and this method returns false.
    return db.insert( TABLE_MAIN_MENU_AD, null, initialValues ) >= 0;
  }

  /**
   * Inserts each item separately, with no transaction, and returns how many succeeded. An empty
   * list gives 0. Items whose id is already stored, or repeats an earlier item, fail and are not
   * counted.
   */
  public int insertAll( ArrayList<MainMenuAd> data ) {
    ContentValues initialValues;

    int insertSize = 0;
    for( MainMenuAd item : data ) {

      initialValues = new ContentValues();
      initialValues.put( COLUMN_MAIN_MENU_AD[0], item.getId() );
      initialValues.put( COLUMN_MAIN_MENU_AD[1], item.getType() );
      initialValues.put( COLUMN_MAIN_MENU_AD[2], item.getImg() );
      initialValues.put( COLUMN_MAIN_MENU_AD[3], item.getLink() );
      initialValues.put( COLUMN_MAIN_MENU_AD[4], ( item.isPhone() ? 1 : 0 ) );
      initialValues.put( COLUMN_MAIN_MENU_AD[5], ( item.isGps() ? 1 : 0 ) );
      initialValues.put( COLUMN_MAIN_MENU_AD[6], ( item.isWebView() ? 1 : 0 ) );
      initialValues.put( COLUMN_MAIN_MENU_AD[7], item.getTitle() );
      initialValues.put( COLUMN_MAIN_MENU_AD[8], item.getDescription() );
      boolean result = db.insert( TABLE_MAIN_MENU_AD, null, initialValues ) >= 0;
      if( result )
        insertSize += 1;
    }
    return insertSize;
  }

  /**
   * Returns all entries, or an empty list for an empty table. A failed query is logged and also
   * returns an empty list. A row that cannot be read is logged and skipped.
   */
  public ArrayList<MainMenuAd> getAll() {
    ArrayList<MainMenuAd> mainMenuAdAry = null;
    Cursor c = null;
    try {
      c = db.query( TABLE_MAIN_MENU_AD, COLUMN_MAIN_MENU_AD, null, null, null, null, null );
      mainMenuAdAry = new ArrayList<MainMenuAd>( c.getCount() );
      if( c.getCount() > 0 ) {
        if( c.moveToFirst() ) {
          do {
            // Read one menu row; a broken row is logged and skipped
            try {
              MainMenuAd mainMenuAd = new MainMenuAd( c.getString( 0 ), c.getString( 1 ), c.getString( 2 ), c.getString( 3 ), ( c.getInt( 4 ) == 1 ), ( c.getInt( 5 ) == 1 ), // isGPS
                  ( c.getInt( 6 ) == 1 ), c.getString( 7 ), c.getString( 8 ), c.getString( 9 ) );

              mainMenuAdAry.add( mainMenuAd );

            }
            catch( Exception ex ) {
              CrashUtil.logException( ex );
            }

          } while( c.moveToNext() );
        }
      }
    }
    catch( Exception ex ) {
      CrashUtil.logException( ex );
      mainMenuAdAry = new ArrayList<MainMenuAd>();
    }
    finally {
      if( c != null ) {
        c.close();
      }
    }

    return mainMenuAdAry;
  }

  /**
   * Returns the number of rows removed.
   */
  public int deleteAll() {
    return db.delete( TABLE_MAIN_MENU_AD, null, null );
  }
}
