/*
 * Stores ride history in one SQLite table keyed by a unique workId, and converts between its rows
 * and History objects. A record starts hidden: insert writes valid=0, and every reader filters on
 * valid=1, so a row only appears after update(Work) or setValid marks it. Each reader selects the
 * same ordered column list and passes values into the History constructor by position, so the
 * projection arrays, the table's columns and the constructor arguments must change together. The
 * narrow update methods each rewrite a few columns of the row matching a workId, or of every row
 * matching a driver. The static onCreate and onUpgrade build or migrate the schema, copy rows from
 * the older HistoryDBAdapter store, and fill the JSON point column from the separate address
 * columns through addrToPoint.
 */
package com.obtetec.gettaxi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.util.CrashUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Every instance method goes through the db handle inherited from MtaxiDb. The static onCreate,
 * onUpgrade and addrToPoint instead work on the SQLiteDatabase passed to them.
 */
public class HistoryDb extends MtaxiDb {
    /**
     * Table name shared by every query, update, delete and schema statement below.
     */
    private static final String HISTORY_TABLE = "History";
    /**
     * Each ALTER constant adds one column to a table built by an older schema version. onUpgrade
     * runs them by version threshold, and each column they add is also named in TABLE_CREATE, so
     * fresh and upgraded installs end with the same column names.
     */
    private static final String ALTER_TABLE_ADD_CS_PHONE = "ALTER TABLE History ADD COLUMN csPhone TEXT;";
    private static final String ALTER_TABLE_ADD_MVPN = "ALTER TABLE History ADD COLUMN mvpn TEXT default '';";
    private static final String ALTER_TABLE_ADD_DRV_DISPLAY = "ALTER TABLE History ADD COLUMN drvDisplay TEXT default '';";
    private static final String ALTER_TABLE_ADD_SCORE = "ALTER TABLE History ADD COLUMN score TEXT default '';";
    private static final String ALTER_TABLE_ADD_VALID = "ALTER TABLE History ADD COLUMN valid INTEGER default 0;";
    private static final String ALTER_TABLE_ADD_POINT = "ALTER TABLE History ADD COLUMN point TEXT;";
    private static final String ALTER_TABLE_ADD_TIPS= "ALTER TABLE History ADD COLUMN tips INTEGER default 0;";
    private static final String ALTER_TABLE_ADD_READONLY= "ALTER TABLE History ADD COLUMN readOnly INTEGER default 0;";
    private static final String ALTER_TABLE_ADD_IS_SPECIFYDRV= "ALTER TABLE History ADD COLUMN isSpecifyDrv INTEGER default 0;";
    private static final String ALTER_TABLE_ADD_IS_BLACK_DRIVER= "ALTER TABLE History ADD COLUMN isBlackDriver INTEGER default 0;";

    /**
     * Rating and complaint columns; onUpgrade adds these eight together for tables older than
     * version 26.
     */
    private static final String ALTER_TABLE_ADD_RATING_TYPE_ID = "ALTER TABLE History ADD COLUMN ratingTypeId TEXT default '';";
    private static final String ALTER_TABLE_ADD_RATING_RECALL_ID = "ALTER TABLE History ADD COLUMN ratingRecallId TEXT default '';";
    private static final String ALTER_TABLE_ADD_NEW_COMPLAINT_LOST_COMMENT = "ALTER TABLE History ADD COLUMN newComplaintLostComment TEXT default '';";
    private static final String ALTER_TABLE_ADD_NEW_COMPLAINT_LOST_RECALL_ID = "ALTER TABLE History ADD COLUMN newComplaintLostRecallId TEXT default '';";
    private static final String ALTER_TABLE_ADD_NEW_COMPLAINT_DRIVER_MODE = "ALTER TABLE History ADD COLUMN newComplaintDriverMode TEXT default '';";
    private static final String ALTER_TABLE_ADD_NEW_COMPLAINT_DRIVER_COMMENT = "ALTER TABLE History ADD COLUMN newComplaintDriverComment INTEGER default '';";
    private static final String ALTER_TABLE_ADD_NEW_COMPLAINT_DRIVER_TYPE_ID = "ALTER TABLE History ADD COLUMN newComplaintDriverTypeId TEXT default '';";
    private static final String ALTER_TABLE_ADD_NEW_COMPLAINT_DRIVER_RECALL_ID = "ALTER TABLE History ADD COLUMN newComplaintDriverRecallId TEXT default '';";
    /**
     * A new row's state starts at -1 through the column default until updateState or setAbort
     * writes a value.
     */
    private static final String ALTER_TABLE_ADD_STATE = "ALTER TABLE History ADD COLUMN state INTEGER default -1;";
    private static final String ALTER_TABLE_ADD_NEW_COMPLAINT_COUNT = "ALTER TABLE History ADD COLUMN newComplaintCount INTEGER default 0;";


    /**
     * Added by onUpgrade for versions below 29; update(Work) fills it from the pay state's tip.
     */
    private static final String ALTER_TABLE_ADD_CALL_CAR_TIPS = "ALTER TABLE History ADD COLUMN callCarTips INTEGER default 0;";

    /**
     * Stored as 1 or 0 by updateIsHide; readers turn any nonzero value into true.
     */
    private static final String ALTER_TABLE_ADD_IS_HIDE= "ALTER TABLE History ADD COLUMN isHide INTEGER default 0;";

    /**
     * Filled by update(Work) from the car info's afltid name.
     */
    private static final String ALTER_TABLE_ADD_AFLTID= "ALTER TABLE History ADD COLUMN afltid TEXT default '';";

    /**
     * The "if not exists" clause lets onCreate run on a database that already has the table
     * without failing. workId is unique and not null, so a second insert with the same workId is
     * rejected. driverImg has no type affinity, so the PNG bytes are kept exactly as written.
     */
    private static final String TABLE_CREATE =
            "create table if not exists " + HISTORY_TABLE + "(" +
                    "id                            INTEGER primary key autoincrement," +
                    "workId                        TEXT unique not null," +
                    "createTime                    INTEGER," +
                    "csPhone                       TEXT," +
                    "valid                         INTEGER default 0," +
                    "state                         INTEGER default -1," +
                    "newComplaintCount             INTEGER default 0," +

                    "origAddr                      TEXT default ''," +
                    "origLat                       REAL," +
                    "origLng                       REAL," +
                    "destAddr                      TEXT default ''," +
                    "destLat                       REAL," +
                    "destLng                       REAL," +
                    "point                         TEXT," +

                    "dispCannedMsg                 TEXT default ''," +
                    "dispMemo                      TEXT default ''," +
                    "drvDisplay                    TEXT default ''," +
                    "mid                           TEXT default ''," +
                    "driver                        TEXT default '黃色計程車'," +
                    "mvpn                          TEXT default ''," +
                    "driverImg                     NONE," +
                    "score                         TEXT," +
                    "rating                        INTEGER default 0," +
                    "cannedMsg                     TEXT default ''," +
                    "comment                       TEXT default ''," +
                    "emailAgree                    INTEGER default 0," +
                    "memo                          TEXT default ''," +
                    "price                         INTEGER default 0," +
                    "paymethod                     TEXT default ''," +

                    "callCarTips                   INTEGER default 0," +
                    "tips                          INTEGER default 0," +
                    "readOnly                      INTEGER default 0," +
                    "isSpecifyDrv                  INTEGER default 0," +
                    "isBlackDriver                 INTEGER default 0," +
                    "ratingTypeId                  TEXT default ''," +
                    "ratingRecallId                TEXT default ''," +
                    "newComplaintLostComment       TEXT default ''," +
                    "newComplaintLostRecallId      TEXT default ''," +
                    "newComplaintDriverMode        TEXT default ''," +
                    "newComplaintDriverComment     TEXT default ''," +
                    "newComplaintDriverTypeId      TEXT default ''," +
                    "newComplaintDriverRecallId    TEXT default ''," +
                    "isHide                        INTEGER default 0," +
                    "afltid                        TEXT default ''" +
                    ");";

    /**
     * The context goes to MtaxiDb, which supplies the db handle used by the instance methods.
     */
    public HistoryDb(Context _context) { super(_context);}

    /**create a history record.*/
    public boolean insert(History h) {
        ContentValues createValues = new ContentValues();
        createValues.put("workId", h.getWorkId());
        createValues.put("createTime", h.getCreateTime());
        // The stop list is stored as JSON text; the readers rebuild it from the same column with
        // Address.ArrayFromJson.
        createValues.put("point", Address.ArrayToJson(h.getPoint()).toString());
        createValues.put("dispCannedMsg", h.getDispCannedMsg());
        createValues.put("dispMemo", h.getDispMemo());
        createValues.put("mid", h.getMid());
        createValues.put("driver", h.getDriver());
        // With no image the column stays NULL, and the readers then pass a null icon to History.
        if(h.getDriverImg() != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the bytes.
            h.getDriverImg().getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imgBytes = baos.toByteArray();
            createValues.put("driverImg", imgBytes);
        }
        createValues.put("rating", h.getRating());
        createValues.put("cannedMsg", h.getCannedMsg());
        createValues.put("comment", h.getComment());
        createValues.put("emailAgree", h.isEmailAgree() ? 1:0);
        createValues.put("memo", h.getDispMemo());
        createValues.put("price", h.getPrice());
        createValues.put("paymethod", h.getPaymethod());
        // Keeps the record out of every reader until it is marked valid.
        createValues.put("valid", 0);
        createValues.put("tips", h.getTips());
        createValues.put("readOnly", h.getReadOnly());
        createValues.put("isSpecifyDrv", h.isSpecifyDrv() ? 1:0);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any id of zero or
        // more counts as success.
        return db.insert(HISTORY_TABLE, null, createValues) >= 0;
    }

    /**get my history*/
    public ArrayList<History> getAll(TaxiApp app) {
        Cursor cursor = null;
        ArrayList<History> histArray;

        try {
            // Positions in this column list are the indexes used below, for example 13 is
            // driverImg, 26 is point, 39 is state, 40 is newComplaintCount and 43 is afltid. Only
            // rows with valid=1 are returned, newest createTime first, and the trimming step
            // relies on that order.
            cursor = db.query(HISTORY_TABLE,
                    new String[]{"id", "workId", "createTime", "origAddr",
                            "origLat", "origLng", "destAddr",
                            "destLat", "destLng", "dispCannedMsg",
                            "dispMemo", "mid", "driver", "driverImg",
                            "rating", "cannedMsg", "comment",
                            "emailAgree", "memo", "price", "paymethod",
                            "csPhone", "mvpn", "drvDisplay",
                            "valid", "score", "point",
                            "tips", "readOnly", "isSpecifyDrv",
                            "isBlackDriver", "ratingTypeId", "ratingRecallId",
                            "newComplaintLostComment", "newComplaintLostRecallId", "newComplaintDriverMode",
                            "newComplaintDriverComment", "newComplaintDriverTypeId", "newComplaintDriverRecallId",
                            "state", "newComplaintCount", "callCarTips","isHide", "afltid"},
                    "valid=?", new String[]{String.valueOf(1)}, null, null, "createTime DESC");
            // Capacity is the row count, but rows that fail to parse are skipped, so the list can
            // end up shorter.
            histArray = new ArrayList<History>(cursor.getCount());

            // An empty result gives a new empty list without entering the loop.
            if(cursor.getCount() == 0)
                return new ArrayList<History>();

            // Guards the do-while, which reads the current row before it moves; without
            // moveToFirst the first getBlob would fail.
            if(cursor.getCount() <= 0 || !cursor.moveToFirst())
                return histArray;

            do {
                BitmapDrawable icon = null;
                // An empty or NULL blob leaves icon null. The decode sits outside the per-row try,
                // so an exception here ends the whole call through the outer catch rather than
                // skipping one row.
                if (cursor.getBlob(13) != null && cursor.getBlob(13).length > 0)
                    icon = new BitmapDrawable(TaxiApp.getAppContext().getResources(),
                            BitmapFactory.decodeByteArray(cursor.getBlob(13), 0, cursor.getBlob(13).length));

                // Only the construction of each History is guarded, so a bad point JSON drops that
                // row and the loop goes on.
                try {
                    // Columns 3 to 8 (the separate address and coordinate columns) and 24 (valid)
                    // are selected but not passed; origin and destination come only from the JSON
                    // in column 26. emailAgree becomes true only for exactly 1, while isHide
                    // becomes true for any nonzero value.
                    History h = new History(cursor.getLong(0), cursor.getString(1),
                            cursor.getLong(2),
                            Address.ArrayFromJson(new JSONArray(cursor.getString(26))),
                            cursor.getString(9), cursor.getString(10),
                            cursor.getString(11), cursor.getString(12),
                            icon, cursor.getInt(14), cursor.getString(15),
                            cursor.getString(16), (cursor.getInt(17) == 1) ? true : false, cursor.getString(18),
                            cursor.getInt(19), cursor.getString(20),
                            cursor.getString(21), cursor.getString(22),
                            cursor.getString(23), cursor.getString(25),
                            cursor.getInt(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30),
                            cursor.getString(31), cursor.getString(32), cursor.getString(33),
                            cursor.getString(34), cursor.getString(35), cursor.getString(36),
                            cursor.getString(37), cursor.getString(38), cursor.getInt(39),
                            cursor.getInt(40), cursor.getInt(41), cursor.getInt(42) != 0, cursor.getString(43));
                    histArray.add(h);

                } catch (Exception e) {
                    // rows that cannot be parsed are skipped
                }
            } while (cursor.moveToNext());

            // drop the oldest records beyond the configured saving count
            int excessCount = histArray.size() - app.getDispatchSettings().getHistorySavingCounts();
            // Rows are newest first, so repeatedly taking the last element drops the oldest.
            // Example: 12 parsed rows and a saving count of 10 give an excess of 2, so the two
            // oldest are deleted from the table and from the list. A saving count at or above the
            // list size gives zero or less, and nothing is removed. Rows skipped by the parse step
            // are neither counted nor deleted.
            if (histArray.size() > 0 && excessCount > 0) {
                for (int checkHist = 0; checkHist < excessCount; checkHist = checkHist + 1) {
                    // The row is deleted from the table before it leaves the list, so it is gone
                    // for later calls as well as for this result.
                    deleteByWorkId(histArray.get(histArray.size() - 1).getWorkId());
                    histArray.remove(histArray.size() - 1);
                }
            }

            return histArray;
        } catch (Exception e) {
            // Any failure, including one from the settings lookup or the trimming deletes, is
            // logged and the caller gets an empty list instead of an exception.
            CrashUtil.logException(e);
            return new ArrayList<History>();
        } finally {
            // Runs on every path, including the early returns, so the cursor is always released.
            if (cursor != null)
                cursor.close();
        }
    }

    /**get my history of the last given number of days*/
    public ArrayList<History> getThreeMonthList(String maxDays) {
        Cursor cursor = null;
        ArrayList<History> histArray;

        try {
            // Same projection, filter and newest-first order as getAll, so the indexes below
            // match; unlike getAll, nothing is trimmed or deleted here.
            cursor = db.query(HISTORY_TABLE, new String[]{"id", "workId", "createTime", "origAddr",
                            "origLat", "origLng", "destAddr", "destLat", "destLng", "dispCannedMsg",
                            "dispMemo", "mid", "driver", "driverImg",
                            "rating", "cannedMsg", "comment",
                            "emailAgree", "memo", "price", "paymethod",
                            "csPhone", "mvpn", "drvDisplay",
                            "valid", "score", "point",
                            "tips", "readOnly", "isSpecifyDrv",
                            "isBlackDriver", "ratingTypeId", "ratingRecallId",
                            "newComplaintLostComment", "newComplaintLostRecallId", "newComplaintDriverMode",
                            "newComplaintDriverComment", "newComplaintDriverTypeId", "newComplaintDriverRecallId",
                            "state", "newComplaintCount", "callCarTips","isHide", "afltid"},
                    "valid=?", new String[]{String.valueOf(1)}, null, null, "createTime DESC");
            histArray = new ArrayList<History>(cursor.getCount());

            if(cursor.getCount() == 0)
                return new ArrayList<History>();

            if(cursor.getCount() <= 0 || !cursor.moveToFirst())
                return histArray;

            do {
                BitmapDrawable icon = null;
                if (cursor.getBlob(13) != null && cursor.getBlob(13).length > 0)
                    icon = new BitmapDrawable(TaxiApp.getAppContext().getResources(),
                            BitmapFactory.decodeByteArray(cursor.getBlob(13), 0, cursor.getBlob(13).length));
                try {
                    // Measures the age of each row from its createTime in milliseconds up to the
                    // current time.
                    Calendar calendarDateOne = Calendar.getInstance();
                    calendarDateOne.setTimeInMillis(cursor.getLong(2));
                    Calendar calendarDateCurrent = Calendar.getInstance();
                    long time = calendarDateCurrent.getTime().getTime() - calendarDateOne.getTime().getTime();
                    // TimeUnit.DAYS.convert truncates, so an age of 90 days and 20 hours counts as
                    // 90 and passes a maxDays of "90", while 91 full days is excluded. A
                    // createTime in the future gives a negative count, which passes any maxDays of
                    // zero or more.
                    int dayCount = (int) TimeUnit.DAYS.convert(time, TimeUnit.MILLISECONDS);
                    // maxDays must be a day count in decimal text, such as "90". It is parsed for
                    // each row inside the per-row try, so text that is not a number skips every
                    // row and the method returns an empty list.
                    if (dayCount <= Integer.valueOf(maxDays)) {
                        History h = new History(cursor.getLong(0), cursor.getString(1),
                                cursor.getLong(2),
                                Address.ArrayFromJson(new JSONArray(cursor.getString(26))),
                                cursor.getString(9), cursor.getString(10),
                                cursor.getString(11), cursor.getString(12),
                                icon, cursor.getInt(14), cursor.getString(15),
                                cursor.getString(16), (cursor.getInt(17) == 1) ? true : false, cursor.getString(18),
                                cursor.getInt(19), cursor.getString(20),
                                cursor.getString(21), cursor.getString(22),
                                cursor.getString(23), cursor.getString(25),
                                cursor.getInt(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30),
                                cursor.getString(31), cursor.getString(32), cursor.getString(33),
                                cursor.getString(34), cursor.getString(35), cursor.getString(36),
                                cursor.getString(37), cursor.getString(38), cursor.getInt(39), cursor.getInt(40), cursor.getInt(41),
                                 cursor.getInt(42) != 0,  cursor.getString(43));
                        histArray.add(h);
                    }
                } catch (Exception e) {
                    // rows that cannot be parsed are skipped
                }
            } while (cursor.moveToNext());
            // Holds only valid rows inside the day limit, still newest first.
            return histArray;
        } catch (Exception e) {
            CrashUtil.logException(e);
            return new ArrayList<History>();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /** get the history record of the specific work id.*/
    public History getByWorkId(String workId) {
        Cursor cursor = null;
        try {
            // workId is unique, so at most one row can match; a row that exists but has valid=0 is
            // treated as absent.
            cursor = db.query(HISTORY_TABLE, new String[]{"id", "workId", "createTime", "origAddr",
                            "origLat", "origLng", "destAddr", "destLat", "destLng", "dispCannedMsg",
                            "dispMemo", "mid", "driver", "driverImg",
                            "rating", "cannedMsg", "comment",
                            "emailAgree", "memo", "price", "paymethod",
                            "csPhone", "mvpn", "drvDisplay",
                            "valid", "score", "point",
                            "tips", "readOnly", "isSpecifyDrv",
                            "isBlackDriver", "ratingTypeId", "ratingRecallId",
                            "newComplaintLostComment", "newComplaintLostRecallId", "newComplaintDriverMode",
                            "newComplaintDriverComment", "newComplaintDriverTypeId", "newComplaintDriverRecallId",
                            "state", "newComplaintCount", "callCarTips", "isHide", "afltid"},
                    "workId=? AND valid=?", new String[]{workId, String.valueOf(1)},  null, null, "createTime DESC");
            // A missing or not yet valid record returns null.
            if (cursor.getCount() <= 0 || !cursor.moveToFirst())
                return null;

            BitmapDrawable icon = null;
            // The same blob decode as the list readers; an empty or NULL blob gives a null icon.
            if (cursor.getBlob(13) != null && cursor.getBlob(13).length > 0)
                icon = new BitmapDrawable(TaxiApp.getAppContext().getResources(),
                        BitmapFactory.decodeByteArray(cursor.getBlob(13), 0, cursor.getBlob(13).length));

                // Same positional mapping as getAll. Here there is no per-row try, so a bad point
                // JSON reaches the outer catch, is logged, and the method returns null.
                History h = new History(cursor.getLong(0), cursor.getString(1),
                        cursor.getLong(2),
                        Address.ArrayFromJson(new JSONArray(cursor.getString(26))),
                        cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(12),
                        icon, cursor.getInt(14), cursor.getString(15),
                        cursor.getString(16), (cursor.getInt(17)==1)?true:false, cursor.getString(18),
                        cursor.getInt(19), cursor.getString(20),
                        cursor.getString(21), cursor.getString(22),
                        cursor.getString(23), cursor.getString(25),
                        cursor.getInt(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30),
                        cursor.getString(31), cursor.getString(32), cursor.getString(33),
                        cursor.getString(34), cursor.getString(35), cursor.getString(36),
                        cursor.getString(37), cursor.getString(38), cursor.getInt(39), cursor.getInt(40), cursor.getInt(41),
                        cursor.getInt(42) != 0, cursor.getString(43));

                return h;
            } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**get new complaint count of the specific work id.*/
    public int getNewComplaintCountByWorkId(String mWorkId) {
        Cursor cursor = null;
        try {
            // The single entry "isBlackDriver, ratingTypeId, ratingRecallId" still yields three
            // result columns, because the query joins projection entries with commas. Positions
            // therefore match the other readers, and the list ends at newComplaintCount, index 40.
            cursor = db.query(HISTORY_TABLE, new String[]{"id", "workId", "createTime", "origAddr",
                            "origLat", "origLng", "destAddr", "destLat", "destLng", "dispCannedMsg",
                            "dispMemo", "mid", "driver", "driverImg",
                            "rating", "cannedMsg", "comment",
                            "emailAgree", "memo", "price", "paymethod",
                            "csPhone", "mvpn", "drvDisplay",
                            "valid", "score", "point",
                            "tips", "readOnly", "isSpecifyDrv",
                            "isBlackDriver, ratingTypeId, ratingRecallId", "newComplaintLostComment", "newComplaintLostRecallId",
                            "newComplaintDriverMode", "newComplaintDriverComment", "newComplaintDriverTypeId",
                            "newComplaintDriverRecallId", "state", "newComplaintCount"},
                    "workId=? AND valid=?", new String[]{mWorkId, String.valueOf(1)},  null, null, "createTime DESC");
            // No valid row gives 0, the same value as a stored count of zero, so callers cannot
            // tell the two cases apart.
            if (cursor.getCount() <= 0 || !cursor.moveToFirst())
                return 0;

            return cursor.getInt(40);
        } catch (Exception e) {
            CrashUtil.logException(e);
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**get DriverHistory*/
    public ArrayList<History> getDriverHistory(String mdriver) {
        Cursor cursor = null;
        ArrayList<History> histArray;

        try {
            // Matches the driver column exactly, and update(Work) writes the car id into that
            // column. The combined three-column entry keeps the usual indexes, so 40 to 43 still
            // line up with the other readers.
            cursor = db.query(HISTORY_TABLE, new String[]{"id", "workId", "createTime", "origAddr",
                            "origLat", "origLng", "destAddr", "destLat", "destLng", "dispCannedMsg",
                            "dispMemo", "mid", "driver", "driverImg",
                            "rating", "cannedMsg", "comment",
                            "emailAgree", "memo", "price", "paymethod",
                            "csPhone", "mvpn", "drvDisplay",
                            "valid", "score", "point",
                            "tips", "readOnly", "isSpecifyDrv",
                            "isBlackDriver, ratingTypeId, ratingRecallId", "newComplaintLostComment", "newComplaintLostRecallId",
                            "newComplaintDriverMode", "newComplaintDriverComment", "newComplaintDriverTypeId",
                            "newComplaintDriverRecallId", "state", "newComplaintCount", "callCarTips", "isHide", "afltid"},
                    "driver=? AND valid=?", new String[]{mdriver, String.valueOf(1)}, null, null, "createTime DESC");
            // Unlike getAll, this applies no saving-count trim and deletes nothing.
            histArray = new ArrayList<History>(cursor.getCount());

            if(cursor.getCount() == 0)
                return new ArrayList<History>();

            if(cursor.getCount() <= 0 || !cursor.moveToFirst())
                return histArray;

            // Same per-row handling as getAll: a decode failure ends the call, while a parse
            // failure skips only that row.
            do {
                BitmapDrawable icon = null;
                if (cursor.getBlob(13) != null && cursor.getBlob(13).length > 0)
                    icon = new BitmapDrawable(TaxiApp.getAppContext().getResources(),
                            BitmapFactory.decodeByteArray(cursor.getBlob(13), 0, cursor.getBlob(13).length));

                try {
                    // Same positional mapping into History as in getAll.
                    History h = new History(cursor.getLong(0), cursor.getString(1),
                            cursor.getLong(2),
                            Address.ArrayFromJson(new JSONArray(cursor.getString(26))),
                            cursor.getString(9), cursor.getString(10),
                            cursor.getString(11), cursor.getString(12),
                            icon, cursor.getInt(14), cursor.getString(15),
                            cursor.getString(16), (cursor.getInt(17) == 1) ? true : false, cursor.getString(18),
                            cursor.getInt(19), cursor.getString(20),
                            cursor.getString(21), cursor.getString(22),
                            cursor.getString(23), cursor.getString(25),
                            cursor.getInt(27), cursor.getInt(28), cursor.getInt(29), cursor.getInt(30),
                            cursor.getString(31), cursor.getString(32), cursor.getString(33),
                            cursor.getString(34), cursor.getString(35), cursor.getString(36),
                            cursor.getString(37), cursor.getString(38), cursor.getInt(39), cursor.getInt(40), cursor.getInt(41),
                            cursor.getInt(42) != 0, cursor.getString(43));

                    histArray.add(h);

                } catch (Exception e) {
                    // rows that cannot be parsed are skipped
                }
            } while (cursor.moveToNext());
            return histArray;
        } catch (Exception e) {
            CrashUtil.logException(e);
            return new ArrayList<History>();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * update a history record with workid.
     * @param mdata Work value
     * @return  true : if all of columns had been update correctly<br>
     *              false: if error
     */
    public boolean update(Work mdata) {
        try {
            ContentValues mcreateValues = new ContentValues();
            // Writing workId back with the same value as the where clause leaves the key
            // unchanged.
            mcreateValues.put("workId", mdata.getWorkId());
            mcreateValues.put("csPhone", mdata.getDispatchState().getServicePhone());
            mcreateValues.put("origAddr", mdata.getDispatchState().getOrigAddr());
            mcreateValues.put("point", Address.ArrayToJson(mdata.getDispatchState().getPoint()).toString());
            mcreateValues.put("drvDisplay", mdata.getCarInfo().getDrvDisplay());
            mcreateValues.put("mid", mdata.getCarInfo().getMid());
            mcreateValues.put("driver", mdata.getCarInfo().getCarId());
            // The car number goes into the mvpn column, the same mapping updateMid uses.
            mcreateValues.put("mvpn", mdata.getCarInfo().getCarNo5());
            mcreateValues.put("score", mdata.getCarInfo().getRating());
            // This is the step that makes a record written by insert visible to every reader.
            mcreateValues.put("valid", 1);
            mcreateValues.put("callCarTips", mdata.getPayState().getTip());
            mcreateValues.put("afltid", mdata.getCarInfo().getAfltidName());
            return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mdata.getWorkId()}) >= 0;
        } catch(Exception e)
        {
            return false;
        }
    }

    /** update a history record with workid and address.*/
    public boolean updatePoint(String mWorkId, ArrayList<Address> mAddressPtList) {
        // Replaces the whole stored stop list with the JSON of the given list; nothing is merged
        // with the old value.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("point",  Address.ArrayToJson(mAddressPtList).toString());
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** update a history record with workid and dispatch state value.*/
    public boolean updateState(String mWorkId, int dispatchState) {
        // Writes the same column as setAbort; readers return it from index 39.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("state",  dispatchState);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** update a new complaint count*/
    public boolean updateNewComplaintCount(String mWorkId, int newComplaintCount) {
        // Overwrites the count rather than adding to it; getNewComplaintCountByWorkId reads it
        // back.
        ContentValues mNewComplaintValues = new ContentValues();
        mNewComplaintValues.put("newComplaintCount",  newComplaintCount);
        return db.update(HISTORY_TABLE, mNewComplaintValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** update a memo of history record with workid.*/
    public boolean updateMemo(String mWorkId, String mMemo) {
        // Changes only memo, which readers return from index 18.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("memo",  mMemo);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** update a rating of history record with workid.*/
    public boolean updateRating(String mWorkId, int mRating, String mComment, boolean mEmailAgree, String mRatingTypeId, String mRatingRecallId) {
        // Rewrites the rating, comment, email consent and both rating ids together. Any exception
        // gives false.
        try {
            ContentValues mcreateValues = new ContentValues();
            mcreateValues.put("rating", mRating);
            mcreateValues.put("comment", mComment);
            // The boolean is stored as 1 or 0, which matches the readers' check of emailAgree
            // against 1.
            mcreateValues.put("emailAgree", mEmailAgree);
            mcreateValues.put("ratingTypeId", mRatingTypeId);
            mcreateValues.put("ratingRecallId", mRatingRecallId);
            return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**update isBlackListDriver*/
    public boolean updateIsBlackListDriver(String mDriver, int mIsBlackDriver) {
        // Matches by driver, so every row for that driver changes, including rows with valid=0.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("isBlackDriver", mIsBlackDriver);
        return db.update(HISTORY_TABLE, mcreateValues, "driver=?", new String[]{mDriver}) >= 0;
    }

    /** update a mid of history record with workid.*/
    public boolean updateMid(String mWorkId, String mMid, String mDriver, String mCarNo5, String mDrvDisplay) {
        // Rewrites the car identity columns of one record without touching valid.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("mid",  mMid);
        mcreateValues.put("driver",  mDriver);
        mcreateValues.put("mvpn",  mCarNo5);
        mcreateValues.put("drvDisplay",  mDrvDisplay);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** update a driver image of history record with workid.*/
    public boolean updateDriverImg(String mWorkId, BitmapDrawable icon) {
        // icon must not be null, and nothing here catches the exception that follows, so it
        // reaches the caller. The new PNG bytes replace any image already stored.
        ContentValues mcreateValues = new ContentValues();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        icon.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imgBytes = baos.toByteArray();
        mcreateValues.put("driverImg", imgBytes);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** update a comment of history record with workid.*/
    public boolean updateComment(String mWorkId, String mComment, boolean emailAgree, String mRatingTypeId, String mRatingRecallId) {
        // Same as updateRating except that the rating value is left as it was.
        try {
            ContentValues mcreateValues = new ContentValues();
            mcreateValues.put("comment",  mComment);
            mcreateValues.put("emailAgree", emailAgree);
            mcreateValues.put("ratingTypeId", mRatingTypeId);
            mcreateValues.put("ratingRecallId", mRatingRecallId);
            return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
        }catch (Exception e) {
            return false;
        }
    }

    /** update a new complaintLostComment of history record with workid.*/
    public boolean updateNewComplaintLostComment(String mWorkId, String mNewComplaintLostComment, String mNewComplaintLostRecallId) {
        // Sets the lost-item comment and its recall id together; any exception gives false.
        try {
            ContentValues mcreateValues = new ContentValues();
            mcreateValues.put("newComplaintLostComment",  mNewComplaintLostComment);
            mcreateValues.put("newComplaintLostRecallId", mNewComplaintLostRecallId);
            return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
        }catch (Exception e) {
            return false;
        }
    }

    /** update a pay of history record with workid.*/
    public boolean updatePay(String mWorkId, int mPrice, String mPaymethod) {
        // Writes price and payment method together; any exception gives false.
        try {
            ContentValues mcreateValues = new ContentValues();
            mcreateValues.put("price",  mPrice);
            mcreateValues.put("paymethod", mPaymethod);
            return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
        }catch (Exception e) {
            return false;
        }
    }

    /** update a tip of history record with workid.*/
    public boolean updateTip(String mWorkId, int mtips) {
        // Writes tips, which is separate from callCarTips, the column update(Work) fills.
        try {
            ContentValues mcreateValues = new ContentValues();
            mcreateValues.put("tips",  mtips);
            return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
        }catch (Exception e) {
            return false;
        }
    }

    /** update a callCar of history record with workid.*/
    public boolean updateForCallcar(String mWorkId) {
        // Puts -1 into price, replacing any amount; readers return it unchanged from index 19.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("price",  -1);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** update a score of history record with workid.*/
    public boolean updateScore(String mWorkId, String mScore) {
        // Stores the score as text, the same column update(Work) fills from the car rating.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("score",  mScore);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /**
     * updateIsHide
     * @param mWorkId  work id
     * @param mIsHide IsHide
     * @return result
     */
    public boolean updateIsHide(String mWorkId, boolean mIsHide) {
        // Stored as 1 or 0; readers turn any nonzero value back into true.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("isHide", mIsHide ? 1:0);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /**updateReadOnly*/
    public boolean updateReadOnly(String mWorkId, int readOnly) {
        // Readers return this value from index 28.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("readOnly",  readOnly);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** mark the history record of the work id as valid.*/
    public boolean setValid(String mWorkId) {
        // Makes a record visible to the readers without copying any Work details, unlike
        // update(Work).
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("valid",  1);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** set the paymethod to cancel*/
    public boolean setCancel(String mWorkId) {
        ContentValues mcreateValues = new ContentValues();
        // Puts a fixed text label into paymethod, which readers return at index 20 in place of a
        // payment method.
        mcreateValues.put("paymethod",  "取消叫車");
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** set the state to the abort value*/
    public boolean setAbort(String mWorkId, int mAbort) {
        // Writes into state, the same column updateState uses.
        ContentValues mcreateValues = new ContentValues();
        mcreateValues.put("state",  mAbort);
        return db.update(HISTORY_TABLE, mcreateValues, "workId=?", new String[]{mWorkId}) >= 0;
    }

    /** delete all of history record.*/
    public boolean deleteAll() {
        // Returns true only when at least one row was deleted, so an already empty table gives
        // false, as does any exception.
        try {
            if (db.delete(HISTORY_TABLE, null, null) > 0)
                return true;
            return false;
        } catch(Exception e) {
            return false;
        }
    }

    /** delete history record with the work id.*/
    public int deleteByWorkId(String mWorkId) {
        // Ignores valid, so hidden rows are removed too; the result is the deleted count, 0 or 1
        // because workId is unique. getAll uses this to trim old records.
        return db.delete(HISTORY_TABLE, "workId=?", new String[] {mWorkId});
    }

    /**
     * Creates the table, then copies rows from the older HistoryDBAdapter store into it. The table
     * is created before the try, so it exists even if the copy fails.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
        HistoryDBAdapter histdb = null;
        Cursor cHistory = null;
        try {
            // The old store is opened on the application context; the column positions read from
            // its cursor are defined by HistoryDBAdapter.
            histdb = new HistoryDBAdapter(TaxiApp.getAppContext());
            histdb.open();
            ContentValues createValues;
            cHistory = histdb.getAllHistoryCursor();

            // An empty old store skips both the copy and addrToPoint.
            if(cHistory.getCount() > 0 && cHistory.moveToFirst()) {
                do{
                    createValues = new ContentValues();
                    createValues.put("workId", cHistory.getString(1));
                    createValues.put("createTime", cHistory.getLong(13));
                    createValues.put("origAddr", cHistory.getString(4));
                    createValues.put("origLat", cHistory.getDouble(15));
                    createValues.put("origLng", cHistory.getDouble(16));
                    createValues.put("destAddr", cHistory.getString(10));
                    createValues.put("destLat", cHistory.getDouble(22));
                    createValues.put("destLng", cHistory.getDouble(23));
                    createValues.put("dispCannedMsg", cHistory.getString(20));
                    createValues.put("dispMemo", cHistory.getString(5));
                    createValues.put("mid", cHistory.getString(21));
                    // Each copied row gets a fixed driver text in place of the column default.
                    createValues.put("driver", "司機");
                    createValues.put("rating", cHistory.getInt(18));
                    createValues.put("cannedMsg", cHistory.getString(19));
                    createValues.put("comment", cHistory.getString(14));
                    // The Boolean is stored as 1 or 0, which the readers check for 1.
                    createValues.put("emailAgree", (1 == cHistory.getInt(26))?true:false);
                    createValues.put("memo", cHistory.getString(12));
                    createValues.put("price", cHistory.getInt(11));
                    createValues.put("paymethod", "");
                    createValues.put("tips", cHistory.getInt(27));
                    // Copied rows are marked valid, and their point is filled from the address
                    // columns by addrToPoint after the loop. A workId already present makes this
                    // insert return -1, and the loop goes on to the next row.
                    createValues.put("valid", 1);
                    db.insert(HISTORY_TABLE, null, createValues);
                }while(cHistory.moveToNext());
                // Runs only after rows were copied, and builds the point JSON from the origin and
                // destination columns just written.
                addrToPoint(db);
            }
        }catch(Exception e) {
        } finally {
            if (cHistory != null)
                cHistory.close();
            // Failures while closing the old store are ignored, so they cannot break table
            // creation.
            if (histdb != null) {
                try {
                    histdb.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Versions below 2 get the full current schema from onCreate. From version 2 on, every block
     * whose threshold is above oldVersion runs, in order; for example oldVersion 25 runs the
     * blocks for 26, 28, 29, 35 and 37.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        if (oldVersion < 2) {
            onCreate(db);
        } else {
            if (oldVersion < 3) {
                // Only this group, the point step and onCreate cover versions below 3; each later
                // block assumes the earlier columns already exist.
                db.execSQL(ALTER_TABLE_ADD_CS_PHONE);
                db.execSQL(ALTER_TABLE_ADD_MVPN);
                db.execSQL(ALTER_TABLE_ADD_DRV_DISPLAY);
            }
            if (oldVersion < 6) {
                db.execSQL(ALTER_TABLE_ADD_SCORE);
                // The valid column must be added before the update below can set it.
                db.execSQL(ALTER_TABLE_ADD_VALID);

                ContentValues createValues = new ContentValues();
                createValues.put("valid",  1);
                // Marks every existing row valid, so records created before the column existed
                // stay visible to the readers, which filter on valid=1.
                db.update(HISTORY_TABLE, createValues, null, null);
            }

            if (oldVersion < 9) {
                try {
                    // This block alone is wrapped: a failed ALTER or backfill is ignored here,
                    // while a failure in any other block leaves onUpgrade with an exception.
                    db.execSQL(ALTER_TABLE_ADD_POINT);
                    // Backfills point for rows that only had the separate address columns.
                    addrToPoint(db);
                }catch (Exception e){
                }

            }

            if (oldVersion < 19) {
                db.execSQL(ALTER_TABLE_ADD_TIPS);
            }

            if (oldVersion < 22) {
                db.execSQL(ALTER_TABLE_ADD_READONLY);
            }

            if (oldVersion < 24) {
                db.execSQL(ALTER_TABLE_ADD_IS_SPECIFYDRV);
            }

            if (oldVersion < 25) {
                db.execSQL(ALTER_TABLE_ADD_IS_BLACK_DRIVER);
            }

            if (oldVersion < 26) {
                db.execSQL(ALTER_TABLE_ADD_RATING_TYPE_ID);
                db.execSQL(ALTER_TABLE_ADD_RATING_RECALL_ID);

                db.execSQL(ALTER_TABLE_ADD_NEW_COMPLAINT_LOST_COMMENT);
                db.execSQL(ALTER_TABLE_ADD_NEW_COMPLAINT_LOST_RECALL_ID);

                db.execSQL(ALTER_TABLE_ADD_NEW_COMPLAINT_DRIVER_MODE);
                db.execSQL(ALTER_TABLE_ADD_NEW_COMPLAINT_DRIVER_COMMENT);
                db.execSQL(ALTER_TABLE_ADD_NEW_COMPLAINT_DRIVER_TYPE_ID);
                db.execSQL(ALTER_TABLE_ADD_NEW_COMPLAINT_DRIVER_RECALL_ID);
            }

            if (oldVersion < 28) {
                db.execSQL(ALTER_TABLE_ADD_STATE);
                db.execSQL(ALTER_TABLE_ADD_NEW_COMPLAINT_COUNT);
            }

            if (oldVersion < 29) {
                db.execSQL(ALTER_TABLE_ADD_CALL_CAR_TIPS);
            }

            if (oldVersion < 35) {
                db.execSQL(ALTER_TABLE_ADD_IS_HIDE);
            }

            // A new column needs its own ALTER constant, an entry in TABLE_CREATE, a block here
            // with the next version threshold, and matching entries in the reader projections and
            // History arguments.
            if (oldVersion < 37) {
                db.execSQL(ALTER_TABLE_ADD_AFLTID);
            }
        }
    }

    /**
     * Builds the JSON point list for rows whose point is NULL or empty, using the origin and
     * destination address columns.
     */
    private static void addrToPoint(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Positions used below: 1 is origAddr, 2 and 3 are origin latitude and longitude, 4 is
            // destAddr, 5 and 6 are destination latitude and longitude.
            cursor = db.query(HISTORY_TABLE, new String[]{"id", "origAddr", "origLat", "origLng", "destAddr", "destLat", "destLng"},
                    "point IS NULL OR point=''",
                    null, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    LatLng originLatlng = null;
                    LatLng destLatlng = null;

                    // A zero in either coordinate counts as missing; for example latitude 25.03
                    // with longitude 0 gives no origin.
                    if (cursor.getDouble(2) != 0 && cursor.getDouble(3) != 0) {
                        originLatlng = new LatLng(cursor.getDouble(2), cursor.getDouble(3));
                    }

                    if (cursor.getDouble(5) != 0 && cursor.getDouble(6) != 0) {
                        destLatlng = new LatLng(cursor.getDouble(5), cursor.getDouble(6));
                    }

                    ArrayList<Address> mPointList = new ArrayList<>(2);
                    Address mAddressPt;

                    // A point list is written only when there is an origin with a non-empty
                    // address; a row without one keeps its NULL or empty point. A NULL origAddr
                    // throws, which the catch logs, and the remaining rows are left unprocessed.
                    if (cursor.getString(1).length() > 0 && originLatlng != null) {
                        mAddressPt = new Address(cursor.getString(1), originLatlng);
                        mPointList.add(mAddressPt);
                        // The destination is added only after an origin, so the list holds either
                        // the origin alone or origin then destination.
                        if (cursor.getString(4).length() > 0 && destLatlng != null) {
                            mAddressPt = new Address(cursor.getString(4), destLatlng);
                            mPointList.add(mAddressPt);
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("point", Address.ArrayToJson(mPointList).toString());
                        // Each row is updated by its id, read as text for the where argument.
                        db.update(HISTORY_TABLE, cv, "id=?", new String[]{cursor.getString(0)});
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
