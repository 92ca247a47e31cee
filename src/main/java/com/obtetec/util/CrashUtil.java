/*
 * Sends each key/value pair to Crashlytics as a custom key, then records the exception and logs it
 * with the pairs.
 */
package com.obtetec.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Records a caught exception, with optional key/value pairs (url, response...) set as custom keys first.
 */
public class CrashUtil {
    private static final String TAG = "CrashUtil";

    public static void logException(Throwable e, Object... keyValues) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        StringBuilder keys = new StringBuilder();
        // Arguments are taken in pairs; an odd last one is ignored, so ("url", u, "code") sets
        // only url.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            String value = String.valueOf(keyValues[i + 1]);
            crashlytics.setCustomKey(key, value);
            keys.append(' ').append(key).append('=').append(value);
        }
        crashlytics.recordException(e);
        Log.e(TAG, keys.toString(), e);
    }
}
