package com.obtetec.gettaxi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtetec.gettaxi.data.Work;
import com.obtetec.util.CrashUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The rides in progress in the "Work" table, one row per workId holding the whole Work as it was
 * saved. The row changes only through the updaters here, so the pay method and the answered
 * on-car ask time kept in it survive the works refreshed by polling.
 */
public class WorkDb extends MtaxiDb {
    private static final String WORK_TABLE = "Work";
    private static final String TABLE_CREATE =
            "create table if not exists " + WORK_TABLE + "(" +
                    "workId              TEXT primary key," +
                    "createTime          INTEGER," +
                    "work                BLOB" + ");";

    public WorkDb(Context context) {
        super(context);
    }

    /**
     * Saves a new work. A workId already stored, or a work that cannot be serialized, gives false
     * and leaves the stored row as it is.
     */
    public boolean insert(Work work) {
        try {
            ContentValues values = new ContentValues();
            values.put("workId", work.getWorkId());
            values.put("createTime", work.getCreateTime());
            values.put("work", toBytes(work));
            return db.insert(WORK_TABLE, null, values) >= 0;
        } catch (Exception e) {
            CrashUtil.logException(e);
            return false;
        }
    }

    /**
     * Returns null when no row has this workId or the row cannot be read.
     */
    public Work getWorkById(String workId) {
        Cursor cursor = null;
        try {
            cursor = db.query(WORK_TABLE, new String[]{"work"}, "workId=?", new String[]{workId}, null, null, null);
            if (!cursor.moveToFirst())
                return null;
            return fromBytes(cursor.getBlob(0));
        } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Stores the work's pay method, card and bonus flag. False when the work is not stored.
     */
    public boolean updatePaymethod(String workId, int paymethod, String paymethodV2, String encodeCardNo, boolean bonus) {
        Work work = getWorkById(workId);
        if (work == null)
            return false;
        work.getPayState().setPaymethod(paymethod, paymethodV2);
        work.getPayState().setCard(encodeCardNo, bonus);
        return update(work);
    }

    /**
     * Stores the on-car ask time the user has answered, so the same ask is not shown again. False
     * when the work is not stored.
     */
    public boolean updateOnCarAskTime(String workId, String onCarAskTime) {
        Work work = getWorkById(workId);
        if (work == null)
            return false;
        work.getDispatchState().setOnCarAskTime(onCarAskTime);
        return update(work);
    }

    /**
     * Returns the number of rows removed, 0 or 1.
     */
    public int deleteByWorkId(String workId) {
        return db.delete(WORK_TABLE, "workId=?", new String[]{workId});
    }

    private boolean update(Work work) {
        try {
            ContentValues values = new ContentValues();
            values.put("work", toBytes(work));
            return db.update(WORK_TABLE, values, "workId=?", new String[]{work.getWorkId()}) >= 0;
        } catch (Exception e) {
            CrashUtil.logException(e);
            return false;
        }
    }

    private static byte[] toBytes(Work work) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(work);
        out.close();
        return bytes.toByteArray();
    }

    private static Work fromBytes(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return (Work) in.readObject();
        } finally {
            in.close();
        }
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    /**
     * "if not exists" makes a repeat create harmless.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 37) {
            onCreate(db);
        }
    }
}
