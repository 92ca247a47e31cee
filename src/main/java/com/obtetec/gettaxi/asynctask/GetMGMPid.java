/*
 * Queries the pids endpoint with the app id and phone. If the status is 200 and the reply holds a
 * non-empty Pids array, it records a flag and the current time in milliseconds in the PickTeam
 * shared preferences, then reports true. Every other outcome, including logged exceptions, reports
 * false and leaves the preferences untouched, so an earlier stored true is never cleared here. The
 * string params are not read.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取得MGM是否為廣告代言人
 */
public class GetMGMPid extends AsyncTask<String, Void, Boolean> {
    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public GetMGMPid(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpConnection connection = new HttpConnection();
        try {
            Uri.Builder builder = Uri.parse("https://ads-mgm.cabservice.example/api/pids").buildUpon();
            builder.appendQueryParameter("AppId", app.getString(R.string.appTypeNew));
            builder.appendQueryParameter("Phone", app.getPhone());
            connection.setUrl(builder.toString());
            connection.send();
            // The body is parsed before the status check, so a non-JSON error body throws and is
            // logged instead of simply returning false.
            JSONObject json = new JSONObject(connection.getResponseData());
            JSONArray jsonArray = json.optJSONArray("Pids");

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (jsonArray != null && jsonArray.length() > 0) {
                    SharedPreferences sp = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE);
                    // These are two separate edits, each applied asynchronously: the flag first,
                    // then the time it was set.
                    sp.edit().putBoolean("isBrandAmbassador", true).apply();
                    sp.edit().putLong("isBrandAmbassadorTimeStamp", System.currentTimeMillis()).apply();
                    return true;
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (listener != null) {
            listener.onTaskCompleted(success);
        }
    }
}
