/*
 * Stores one account id per company id in a SQLite table named signing, using the db handle
 * inherited from MtaxiDb. The static onCreate and onUpgrade take a raw SQLiteDatabase so a shared
 * open helper can call them, and the instance methods insert, update, look up, list and clear
 * rows. CompanyId is the primary key, so each company has at most one row.
 */
package com.obtetec.gettaxi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.obtetec.gettaxi.bean.SigningAccountId;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

public class SigningDb extends MtaxiDb {
    private static final String TABLE_SIGNING = "signing";
    private static final String[] COLUMN_SIGNING = new String[]{"CompanyId", "AccountId"};
    /**
     * "if not exists" lets the same statement run from both onCreate and onUpgrade without failing
     * when the table is already there.
     */
    private static final String MAIN_SIGNING_CREATE = "create table if not exists signing(" +
            "CompanyId           TEXT primary key," +
            "AccountId           TEXT" + ");";

    public SigningDb(@NonNull Context context) {
        super(context);
    }


    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(MAIN_SIGNING_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases below version 23 have no signing table, so the upgrade only creates it; newer
        // files need no change.
        if(oldVersion < 23){
            onCreate(db);
        }
    }

    /**
     * Returns true only when SQLiteDatabase.insert gives a row id, not -1, so a second row for an
     * existing CompanyId yields false rather than replacing it; a thrown exception also yields
     * false.
     */
    public boolean insert(SigningAccountId signing){
        boolean flag = false;
        try {
            ContentValues value = new ContentValues();
            value.put("CompanyId", signing.getCompanyId());
            value.put("AccountId", signing.getAccountId());
            flag = db.insert(TABLE_SIGNING, null, value) >= 0;
        } catch (Exception ignore) {
        }
        return flag;
    }

    public boolean updateAccountId(String companyId, String accountId){
        ContentValues value = new ContentValues();
        value.put("AccountId", accountId);
        return db.update(TABLE_SIGNING, value,
                "CompanyId=?", new String[]{companyId})>=0;
    }

    /**
     * Returns the row for companyId, or null when none matches or the query throws; the cursor is
     * closed on every path.
     */
    public SigningAccountId getSigningMember(String companyId){
        SigningAccountId member = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_SIGNING, COLUMN_SIGNING,
                    "CompanyId=?", new String[]{companyId}, null, null, null);
            if (cursor.moveToFirst()) {
                member = new SigningAccountId(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return member;
    }

    /**
     * Never returns null: a failed query is logged and replaced by an empty list, and a row that
     * fails to read is logged and skipped so the other rows are still returned.
     */
    public ArrayList<SigningAccountId> getAll(){
        ArrayList<SigningAccountId> members = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_SIGNING, COLUMN_SIGNING, null,
                    null, null, null, null);
            members = new ArrayList<SigningAccountId>(cursor.getCount());
            if(cursor.getCount()>0 && cursor.moveToFirst()) {
                do {
                    try {
                        members.add(new SigningAccountId(cursor.getString(0), cursor.getString(1)));
                    } catch (Exception e) {
                        CrashUtil.logException(e);
                    }
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
            members = null;
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        if (members==null) {
            members = new ArrayList<SigningAccountId>();
        }
        return members;
    }

    /**
     * Returns the count of deleted rows; a null where clause matches every row.
     */
    public int deleteAll(){
        return db.delete(TABLE_SIGNING, null, null);
    }
}
