/*
 * Asks the black-list service for the member's black-listed drivers, keyed by the member phone in
 * the query string. It returns one History row per element of "List". The result is null if the
 * request throws, the HTTP code is not 200 or Status is not "OK".
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the drivers the member has black-listed, one History row each. Null on failure.
 */
public class GetBlackListDriver extends BaseAsyncTask<Void, Void, ArrayList<History>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<History>> listener;

    public GetBlackListDriver(TaxiApp app, OnTaskCompleted<ArrayList<History>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<History> doInBackground(Void... voids) {
        HttpConnection connection = new HttpConnection();
        try {
            // The black list service of SetBlackListDriver.
            Uri.Builder baseUri = Uri.parse("https://driver-msg.example/BlackListAction/GetBlackFromCust.ashx").buildUpon();
            // Uri.Builder percent-encodes the phone value.
            baseUri.appendQueryParameter("memid", app.getPhone());
            connection.setUrl(baseUri.toString());
            connection.send();
            // The body is parsed before the code check, so a non-JSON body throws and is logged
            // even on HTTP 200.
            JSONObject jsonResult = new JSONObject(connection.getResponseData());
            // Both checks must pass. Otherwise the method falls through to null without any log.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && "OK".equals(jsonResult.optString("Status"))) {
                JSONArray list = jsonResult.optJSONArray("List");
                ArrayList<History> drivers = new ArrayList<>();
                // A missing "List" gives an empty list. An element that is not an object makes
                // getJSONObject throw, and the whole result becomes null.
                for (int i = 0; list != null && i < list.length(); i++)
                    drivers.add(new History(list.getJSONObject(i)));
                return drivers;
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<History> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
