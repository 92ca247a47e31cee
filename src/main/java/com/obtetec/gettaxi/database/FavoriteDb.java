package com.obtetec.gettaxi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The saved places in the "Favorite" table: one row per place with its name and its address,
 * stored as a one-element point array (the JSON the history tables use). The row id is the
 * favorite's id.
 */
public class FavoriteDb extends MtaxiDb {
    private static final String FAVORITE_TABLE = "Favorite";
    private static final String[] FAVORITE_COLUMN = new String[]{"id", "name", "address"};
    private static final String TABLE_CREATE =
            "create table if not exists " + FAVORITE_TABLE + "(" +
                    "id                  INTEGER primary key autoincrement," +
                    "name                TEXT default ''," +
                    "address             TEXT" + ");";

    public FavoriteDb(Context context) {
        super(context);
    }

    /**
     * Returns false when the row cannot be written.
     */
    public boolean insert(String name, Address address) {
        return db.insert(FAVORITE_TABLE, null, toValues(name, address)) >= 0;
    }

    /**
     * id is a favorite's getId(). Like the other updaters here, true also when no row has this id.
     */
    public boolean update(String id, String name, Address address) {
        return db.update(FAVORITE_TABLE, toValues(name, address), "id=?", new String[]{id}) >= 0;
    }

    /**
     * Returns the number of rows removed, 0 or 1.
     */
    public int delete(String id) {
        return db.delete(FAVORITE_TABLE, "id=?", new String[]{id});
    }

    /**
     * Every saved place in the order it was saved. Never null; a row that cannot be read is
     * logged and skipped.
     */
    public ArrayList<FavoriteBean> getAll() {
        ArrayList<FavoriteBean> favorites = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(FAVORITE_TABLE, FAVORITE_COLUMN, null, null, null, null, "id");
            if (cursor.moveToFirst()) {
                do {
                    try {
                        ArrayList<Address> point = Address.ArrayFromJson(new JSONArray(cursor.getString(2)));
                        favorites.add(new FavoriteBean(cursor.getString(0), cursor.getString(1), point.get(0)));
                    } catch (Exception e) {
                        CrashUtil.logException(e);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return favorites;
    }

    private static ContentValues toValues(String name, Address address) {
        ArrayList<Address> point = new ArrayList<>(1);
        point.add(address);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", Address.ArrayToJson(point).toString());
        return values;
    }

    /**
     * Creates the table and, while it is still empty, copies in the places of the older userLoc
     * database. A failed copy is swallowed, so the table exists either way.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
        try {
            if (DatabaseUtils.queryNumEntries(db, FAVORITE_TABLE) > 0)
                return;
            UserLocDBAdapter userLocDb = new UserLocDBAdapter(TaxiApp.getAppContext());
            for (FavoriteBean favorite : userLocDb.getAllFavorite()) {
                db.insert(FAVORITE_TABLE, null, toValues(favorite.getName(), favorite.getAddress()));
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    /**
     * "if not exists" and the empty-table check make a repeat create harmless.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 37) {
            onCreate(db);
        }
    }
}
