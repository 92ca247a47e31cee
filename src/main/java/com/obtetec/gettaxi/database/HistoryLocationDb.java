/*
 * Keeps a history of chosen locations in one SQLite table. Each row holds a flattened Address,
 * with its guide, Dph and Danger parts split into separate columns, plus two display strings that
 * getAll returns beside the Address as a Triple. The shared open helper in MtaxiDb drives the
 * static onCreate and onUpgrade. The instance methods use the db handle that open() sets on this
 * object, so open() must run first. Lookup, update and delete all match rows on the "full" column,
 * which insert fills from Address.getDisplay().
 */
package com.obtetec.gettaxi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.Triple;

import java.util.ArrayList;

public class HistoryLocationDb extends MtaxiDb {

  private static final String TABLE_NAME = "HistoryLocation";

  /**
   * getAll reads cursor columns by these indices. That works because every query passes this array
   * as the projection, so cursor order follows the array even where the table's physical order
   * differs, as it does for localeDisplay. A new column goes at the end here, into TABLE_CREATE,
   * and into an ALTER step in onUpgrade.
   */
  private static final String[] TABLE_COLUMN = { "id", "address", "full", "name", "postalCode", "country", "district", "street", "number", "latitude", "longitude", "navi", "visible", "desc", "precise",
      "driverMsg", "userMsg", "guideUrl", "pageId", "cond", "condFlag", "dynamicFlag", "dynamicFlagFlag", "fleetId", "fleetIdFlag", "alert", "url", "dispCannedMsg", "dispMemo", "action", "preMessage",
      "postMessage", "startTime", "endTime", "abortTime", "specialRegion", "localeDisplay" };

  /**
   * A fresh table gets every column at once. Text columns default to ''. The flag columns visible,
   * condFlag, dynamicFlagFlag, fleetIdFlag and specialRegion default to 1, and abortTime defaults
   * to 60, so anything insert leaves out takes these values. latitude and longitude have no
   * default.
   */
  private static final String TABLE_CREATE =
      "create table if not exists " + TABLE_NAME + "(" + TABLE_COLUMN[0] + "                             INTEGER primary key autoincrement," + TABLE_COLUMN[1]
          + "                        TEXT default ''," + TABLE_COLUMN[2] + "                           TEXT default ''," + TABLE_COLUMN[3] + "                           TEXT default ''," + TABLE_COLUMN[4]
          + "                     TEXT default ''," + TABLE_COLUMN[5] + "                        TEXT default ''," + TABLE_COLUMN[6] + "                       TEXT default ''," + TABLE_COLUMN[7]
          + "                         TEXT default ''," + TABLE_COLUMN[8] + "                         TEXT default ''," + TABLE_COLUMN[9] + "                       REAL," + TABLE_COLUMN[10]
          + "                      REAL," + TABLE_COLUMN[11] + "                           TEXT default ''," + TABLE_COLUMN[12] + "                        INTEGER default 1," + TABLE_COLUMN[13]
          + "                           TEXT default ''," + TABLE_COLUMN[14] + "                        TEXT default ''," + TABLE_COLUMN[36]
          + "                  TEXT default ''," + TABLE_COLUMN[15] + "                      TEXT default ''," + TABLE_COLUMN[16] + "                        TEXT default ''," + TABLE_COLUMN[17]
          + "                       TEXT default ''," + TABLE_COLUMN[18] + "                         TEXT default ''," + TABLE_COLUMN[19] + "                           TEXT default ''," + TABLE_COLUMN[20]
          + "                       INTEGER default 1," + TABLE_COLUMN[21] + "                    TEXT default ''," + TABLE_COLUMN[22] + "                INTEGER default 1," + TABLE_COLUMN[23]
          + "                        TEXT default ''," + TABLE_COLUMN[24] + "                    INTEGER default 1," + TABLE_COLUMN[25] + "                          TEXT default ''," + TABLE_COLUMN[26]
          + "                            TEXT default ''," + TABLE_COLUMN[27] + "                  TEXT default ''," + TABLE_COLUMN[28] + "                       TEXT default ''," + TABLE_COLUMN[29]
          + "                         TEXT default ''," + TABLE_COLUMN[30] + "                     TEXT default ''," + TABLE_COLUMN[31] + "                    TEXT default ''," + TABLE_COLUMN[32]
          + "                      TEXT default ''," + TABLE_COLUMN[33] + "                        TEXT default ''," + TABLE_COLUMN[34] + "                      INTEGER default 60," + TABLE_COLUMN[35] + "                  INTEGER default 1);";

  /**
   * This column is added without a default, so rows that existed before this step hold NULL and
   * getString returns null for them. The same holds for the action column below.
   */
  private static final String ALTER_TABLE_ADD_PAGE_ID = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[18] + " TEXT;";
  private static final String ALTER_TABLE_ADD_ACTION = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[29] + " TEXT;";
  private static final String ALTER_TABLE_ADD_PREMESSAGE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[30] + " TEXT default '';";
  private static final String ALTER_TABLE_ADD_POSTMESSAGE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[31] + " TEXT default '';";
  private static final String ALTER_TABLE_ADD_STARTTIME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[32] + " TEXT default '';";
  private static final String ALTER_TABLE_ADD_ENDTIME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[33] + " TEXT default '';";
  /**
   * Existing rows get 60, the same default a freshly created table uses.
   */
  private static final String ALTER_TABLE_ADD_ABORTTIME = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[34] + " INTEGER default 60;";
  private static final String ALTER_TABLE_ADD_SPECIAL_REGION = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[35] + " INTEGER default 1;";
  private static final String ALTER_TABLE_ADD_LOCALE_DISPLAY = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TABLE_COLUMN[36] + " TEXT default '';";

  public HistoryLocationDb( Context context ) {
    super( context );
  }

  public static void onCreate( SQLiteDatabase db ) {
    db.execSQL( TABLE_CREATE );
  }

  /**
   * Each step runs when oldVersion is below its threshold, so a jump across several versions
   * applies all later steps in ascending order; below 31 the table is created with every column
   * and the later steps are skipped. SQLite rejects ADD COLUMN for a column that
   * already exists, so each ALTER must only reach tables that lack it. newVersion is not
   * consulted.
   */
  public static void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
    if( oldVersion < 31 ) {
      onCreate( db );
      return;
    }
    if( oldVersion < 32 ) {
      db.execSQL( ALTER_TABLE_ADD_PAGE_ID );
    }
    if( oldVersion < 33 ) {
      db.execSQL( ALTER_TABLE_ADD_ACTION );
      db.execSQL( ALTER_TABLE_ADD_PREMESSAGE );
      db.execSQL( ALTER_TABLE_ADD_POSTMESSAGE );
      db.execSQL( ALTER_TABLE_ADD_STARTTIME );
      db.execSQL( ALTER_TABLE_ADD_ENDTIME );
      db.execSQL( ALTER_TABLE_ADD_ABORTTIME );
    }
    if( oldVersion < 34 ) {
      db.execSQL( ALTER_TABLE_ADD_SPECIAL_REGION );
    }
    // A database at version 34 or 35 also reaches this step.
    if( oldVersion < 36 ) {
      db.execSQL( ALTER_TABLE_ADD_LOCALE_DISPLAY );
    }    
  }
 

  /**
   * Returns every row as a Triple of the rebuilt Address, the dispCannedMsg text and the dispMemo
   * text. A failed query is logged and yields an empty list, including one made on a db handle
   * left unset by a failed open(). An empty table also yields an empty list. The cursor is closed
   * in finally on every path, including after the return inside try.
   */
  public ArrayList<Triple<Address, String, String>> getAll() {
    ArrayList<Triple<Address, String, String>> addressAryList;

    Cursor c = null;
    try {
      c = db.query( TABLE_NAME, TABLE_COLUMN, null, null, null, null, null );
      addressAryList = new ArrayList<Triple<Address, String, String>>( c.getCount() );

      if( c.moveToFirst() ) {
        do {
          // Read one history row; a broken row is logged and skipped
          try {
            String address = c.getString( 1 );
            String full = c.getString( 2 );
            String name = c.getString( 3 );
            String postalCode = c.getString( 4 );
            String country = c.getString( 5 );
            String district = c.getString( 6 );
            String street = c.getString( 7 );
            String number = c.getString( 8 );
            LatLng location = new LatLng( c.getDouble( 9 ), c.getDouble( 10 ) );
            String navi = c.getString( 11 );
            // Only a stored 1 reads as true, so 0 or any other integer reads as false. The Dph
            // flags and specialRegion below follow the same rule.
            boolean visibility = ( c.getInt( 12 ) == 1 );
            String desc = c.getString( 13 );
            String precise = c.getString( 14 );
            Address.Guide guide = new Address.Guide( c.getString( 15 ), c.getString( 16 ), c.getString( 17 ) );
            // Dph reads columns 19 to 26 and skips 18, which holds pageId and is passed to Address
            // separately.
            Address.Dph dph = new Address.Dph( c.getString( 19 ), ( c.getInt( 20 ) == 1 ), c.getString( 21 ), ( c.getInt( 22 ) == 1 ), c.getString( 23 ), ( c.getInt( 24 ) == 1 ), c.getString( 25 ), c.getString( 26 ) );
            String pageId = c.getString( 18 );
            String action = c.getString( 29 );
            String preMessage = c.getString( 30 );
            String postMessage = c.getString( 31 );
            String startTime = c.getString( 32 );
            String endTime = c.getString( 33 );
            int abortTime = c.getInt( 34 );
            Address.Danger danger = new Address.Danger( action, preMessage, postMessage, startTime, endTime, abortTime );            
            boolean specialRegion = ( c.getInt( 35 ) == 1 );
            String localeDisplay = c.getString( 36 );
            Address address2 = new Address( address, full, name, postalCode, country, district, street,
                    number, location, navi, visibility, desc, precise, guide, dph, pageId, danger, specialRegion, localeDisplay );
            // Columns 27 and 28 stay out of the Address and become the Triple's second and third
            // values, mirroring the two extra parameters of insert.
            addressAryList.add( new Triple<Address, String, String>( address2, c.getString( 27 ), c.getString( 28 ) ) );
          }
          catch( Exception ex ) {
            CrashUtil.logException( ex );
          }

        } while( c.moveToNext() );
      }

      return addressAryList;
    }
    catch( Exception ex ) {
      CrashUtil.logException( ex );
    }
    finally {
      if( c != null ) {
        c.close();
      }
    }
    return new ArrayList<Triple<Address, String, String>>();
  }

  /**
   * Returns true when at least one row's "full" value exactly equals addressDisplay, the value
   * insert stores from getDisplay(). Any exception is logged and reported as false, so false means
   * either no match or a failed query.
   */
  public boolean isAlreadyHave( String addressDisplay ) {
    boolean result = false;

    Cursor c = null;
    try {
      c = db.query( TABLE_NAME, TABLE_COLUMN, TABLE_COLUMN[2] + "=?", new String[] { addressDisplay }, null, null, null );
      if( c.moveToFirst() ) {
        result = true;
      }
    }
    catch( Exception ex ) {
      CrashUtil.logException( ex );
    }
    finally {
      if( c != null ) {
        c.close();
      }
    }

    return result;
  }

  /**
   * Adds a new row and returns true when SQLite assigns a row id. SQLiteDatabase.insert returns -1
   * on failure, and any exception, such as from a null location, is logged; both give false.
   * Nothing makes "full" unique, so inserting the same display twice stores two rows.
   * isAlreadyHave can tell whether one already exists.
   */
  public boolean insert( Address address, String dispCannedMessage, String dispMemo ) {
    boolean result = false;

    try {
      ContentValues initialValues = new ContentValues();
      initialValues.put( TABLE_COLUMN[1], address.getAddress() );
      initialValues.put( TABLE_COLUMN[2], address.getDisplay() );
      initialValues.put( TABLE_COLUMN[3], address.getName() );
      initialValues.put( TABLE_COLUMN[4], address.getPostalCode() );
      initialValues.put( TABLE_COLUMN[5], address.getCountry() );
      initialValues.put( TABLE_COLUMN[6], address.getDistrict() );
      initialValues.put( TABLE_COLUMN[7], address.getStreet() );
      initialValues.put( TABLE_COLUMN[8], address.getNumber() );
      initialValues.put( TABLE_COLUMN[9], address.getLocation().latitude );
      initialValues.put( TABLE_COLUMN[10], address.getLocation().longitude );
      initialValues.put( TABLE_COLUMN[11], address.getNavi() );
      initialValues.put( TABLE_COLUMN[12], ( address.isVisible() ? 1 : 0 ) );
      initialValues.put( TABLE_COLUMN[13], address.getDesc() );
      initialValues.put( TABLE_COLUMN[14], address.getPrecise() );
      // Without a Guide these three columns are left out and keep their '' defaults.
      if( address.getGuide() != null ) {
        initialValues.put( TABLE_COLUMN[15], address.getGuide().getDriverMsg() );
        initialValues.put( TABLE_COLUMN[16], address.getGuide().getUserMsg() );
        initialValues.put( TABLE_COLUMN[17], address.getGuide().getGuideUrl() );
      }
      // pageId and the two caller-supplied strings are written only inside this block. With no Dph
      // they keep the column defaults even when the arguments are non-empty.
      if( address.getDph() != null ) {
        initialValues.put( TABLE_COLUMN[19], address.getDph().getCond() );
        initialValues.put( TABLE_COLUMN[20], ( address.getDph().isCondFlag() ? 1 : 0 ) );
        initialValues.put( TABLE_COLUMN[21], address.getDph().getDynamicFlag() );
        initialValues.put( TABLE_COLUMN[22], ( address.getDph().isDynamicFlagFlag() ? 1 : 0 ) );
        initialValues.put( TABLE_COLUMN[23], address.getDph().getFleetId() );
        initialValues.put( TABLE_COLUMN[24], ( address.getDph().isFleetIdFlag() ? 1 : 0 ) );
        initialValues.put( TABLE_COLUMN[25], address.getDph().getAlert() );
        initialValues.put( TABLE_COLUMN[26], address.getDph().getUrl() );

        initialValues.put( TABLE_COLUMN[27], dispCannedMessage );
        initialValues.put( TABLE_COLUMN[28], dispMemo );
        initialValues.put( TABLE_COLUMN[18], address.getPageId() );
      }
      // With no Danger these six columns keep their defaults, so abortTime becomes 60.
      if( address.getDanger() != null ) {
        initialValues.put( TABLE_COLUMN[29], address.getDanger().getAction() );
        initialValues.put( TABLE_COLUMN[30], address.getDanger().getPreMessage() );
        initialValues.put( TABLE_COLUMN[31], address.getDanger().getPostMessage() );
        initialValues.put( TABLE_COLUMN[32], address.getDanger().getStartTime() );
        initialValues.put( TABLE_COLUMN[33], address.getDanger().getEndTime() );
        initialValues.put( TABLE_COLUMN[34], address.getDanger().getAbortTime() );
      }
      // ContentValues stores the boolean, and SQLite keeps it as 1 or 0, which matches the == 1
      // check in getAll.
      initialValues.put( TABLE_COLUMN[35], address.isSpecialRegion() );
      // A null or empty locale display is skipped, so a new row keeps the '' default.
      if( address.getLocaleDisplay() != null && address.getLocaleDisplay().length() > 0 ) {
        initialValues.put( TABLE_COLUMN[36], address.getLocaleDisplay() );
      }

      result = db.insert( TABLE_NAME, null, initialValues ) >= 0;
    }
    catch( Exception ex ) {
      CrashUtil.logException( ex );
    }

    return result;
  }

  /**
   * Updates every row whose "full" equals address.getDisplay(). It leaves address, full, name,
   * latitude, longitude, pageId, the two display strings, the Danger columns and specialRegion
   * unchanged. update returns the count of changed rows, so the >= 0 test passes even with no
   * match. For a display not in the table, update returns 0 and the method still returns true.
   * Only a logged exception gives false.
   */
  public boolean updateByAddress( Address address ) {
    boolean result = false;

    try {
      ContentValues initialValues = new ContentValues();
      initialValues.put( TABLE_COLUMN[4], address.getPostalCode() );
      initialValues.put( TABLE_COLUMN[5], address.getCountry() );
      initialValues.put( TABLE_COLUMN[6], address.getDistrict() );
      initialValues.put( TABLE_COLUMN[7], address.getStreet() );
      initialValues.put( TABLE_COLUMN[8], address.getNumber() );
      initialValues.put( TABLE_COLUMN[11], address.getNavi() );
      initialValues.put( TABLE_COLUMN[12], ( address.isVisible() ? 1 : 0 ) );
      initialValues.put( TABLE_COLUMN[13], address.getDesc() );
      initialValues.put( TABLE_COLUMN[14], address.getPrecise() );
      if( address.getGuide() != null ) {
        initialValues.put( TABLE_COLUMN[15], address.getGuide().getDriverMsg() );
        initialValues.put( TABLE_COLUMN[16], address.getGuide().getUserMsg() );
        initialValues.put( TABLE_COLUMN[17], address.getGuide().getGuideUrl() );
      }
      // Dph is read here with no null check, so an Address without one throws. The exception is
      // logged, no row changes and false is returned.
      initialValues.put( TABLE_COLUMN[19], address.getDph().getCond() );
      initialValues.put( TABLE_COLUMN[20], ( address.getDph().isCondFlag() ? 1 : 0 ) );
      initialValues.put( TABLE_COLUMN[21], address.getDph().getDynamicFlag() );
      initialValues.put( TABLE_COLUMN[22], ( address.getDph().isDynamicFlagFlag() ? 1 : 0 ) );
      initialValues.put( TABLE_COLUMN[23], address.getDph().getFleetId() );
      initialValues.put( TABLE_COLUMN[24], ( address.getDph().isFleetIdFlag() ? 1 : 0 ) );
      initialValues.put( TABLE_COLUMN[25], address.getDph().getAlert() );
      initialValues.put( TABLE_COLUMN[26], address.getDph().getUrl() );
      // When the column is omitted, a null or empty locale display leaves the stored value as it
      // was.
      if( address.getLocaleDisplay() != null && address.getLocaleDisplay().length() > 0 ) {
        initialValues.put( TABLE_COLUMN[36], address.getLocaleDisplay() );
      }

      result = db.update( TABLE_NAME, initialValues, TABLE_COLUMN[2] + "=?", new String[] { address.getDisplay() } ) >= 0;

    }
    catch( Exception ex ) {
      CrashUtil.logException( ex );
    }

    return result;
  }

  /**
   * Removes all rows and returns true only if at least one was deleted, so an empty table gives
   * false. Exceptions are dropped without logging and also give false.
   */
  public boolean deleteAll() {
    boolean result = false;

    try {
      int deleteCount = db.delete( TABLE_NAME, null, null );
      if( deleteCount > 0 ) {
        result = true;
      }
    }
    catch( Exception ex ) {
    }
    return result;
  }

  /**
   * Deletes rows whose "full" equals display. It returns true whenever the call completes, even
   * when nothing matched. Exceptions are not caught here and reach the caller.
   */
  public boolean deleteByDisplay( String display ) {
    return db.delete( TABLE_NAME, TABLE_COLUMN[2] + "=?", new String[] { display } ) >= 0;
  }
}
