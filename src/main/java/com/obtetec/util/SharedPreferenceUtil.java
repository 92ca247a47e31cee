/*
 * Static wrappers that read or write one value in a named private SharedPreferences file. Every
 * write calls commit, so it is written synchronously on the calling thread before returning. Reads
 * without a default return an empty string, -1 for int and long, or false for booleans.
 */
package com.obtetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference儲存資料類
 */

public class SharedPreferenceUtil {

    /**
     * Preference file names for callers to pass as shared_name.
     */
    public static final String PickTeam = "PickTeam";
    public static final String BusSetting = "BusSetting";
    public static final String BankSetting = "BankSetting";//銀行設定

    /**
     * MODE_PRIVATE keeps the file readable only by this app's uid.
     */
    public static SharedPreferences getSharedPreferences (Context appContext, String shared_name){
        return appContext.getSharedPreferences(shared_name, Context.MODE_PRIVATE);
    }

    public static void putString(Context appContext, String shared_name, String key, String value){
        // commit reports whether the write succeeded, but that result is dropped here.
        getSharedPreferences(appContext, shared_name).edit().putString(key, value).commit();
    }

    public static String getString(Context appContext, String shared_name, String key){
        return getSharedPreferences(appContext, shared_name).getString(key, "");
    }

    public static String getString(Context appContext, String shared_name, String key, String default_value){
        return getSharedPreferences(appContext, shared_name).getString(key, default_value);
    }


    public static void putInt(Context appContext, String shared_name, String key, int value){
        getSharedPreferences(appContext, shared_name).edit().putInt(key, value).commit();
    }

    public static int getInt(Context appContext, String shared_name, String key){
        // A stored -1 looks the same as a missing key; use contains or the default overload when
        // -1 is a real value.
        return getSharedPreferences(appContext, shared_name).getInt(key, -1);
    }

    public static int getInt(Context appContext, String shared_name, String key, int default_value){
        return getSharedPreferences(appContext, shared_name).getInt(key, default_value);
    }


    public static void putBoolean(Context appContext, String shared_name, String key, boolean value){
        getSharedPreferences(appContext, shared_name).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context appContext, String shared_name, String key){
        // A stored false looks the same as a missing key; contains tells them apart.
        return getSharedPreferences(appContext, shared_name).getBoolean(key, false);
    }

    public static boolean getBoolean(Context appContext, String shared_name, String key, boolean default_value){
        return getSharedPreferences(appContext, shared_name).getBoolean(key, default_value);
    }


    public static void putLong(Context appContext, String shared_name, String key, long value){
        getSharedPreferences(appContext, shared_name).edit().putLong(key, value).commit();
    }

    public static long getLong(Context appContext, String shared_name, String key){
        // Same -1 rule as getInt.
        return getSharedPreferences(appContext, shared_name).getLong(key, -1);
    }

    public static long getLong(Context appContext, String shared_name, String key, long default_value){
        return getSharedPreferences(appContext, shared_name).getLong(key, default_value);
    }

    public static boolean contains(Context appContext, String shared_name, String key) {
        // True even when the stored value is the same as a getter's default.
        return getSharedPreferences(appContext, shared_name).contains(key);
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public static void remove(Context appContext, String shared_name, String key) {
        getSharedPreferences(appContext, shared_name).edit().remove(key).commit();
    }

}
