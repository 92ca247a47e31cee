/*
 * Asks the work procedure endpoint to run WidPath for one work id and turns the payload array of
 * lat and lng pairs into LatLng points, kept in the server's order. The HTTP code decides success:
 * any code but 200 returns null without logging, and a parse failure is logged with the url and
 * response.
 */
package com.obtetec.gettaxi.asynctask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the path the car drove for a work (params[0]), in order. Null on failure.
 */
public class GetPath extends BaseAsyncTask<String, Void, ArrayList<LatLng>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<LatLng>> listener;

    public GetPath(TaxiApp app, OnTaskCompleted<ArrayList<LatLng>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<LatLng> doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject data = new JSONObject();
            data.put("exec_spid", "WidPath");
            data.put("wid", params[0]);
            // The work procedures of WidDetailTimeGet.
            conn.setUrl("https://payapi.backend.example/websp/websp.php");
            conn.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONArray payload = new JSONObject(conn.getResponseData()).getJSONArray("payload");
                // Presized to the payload length; an empty payload gives an empty path, not null.
                ArrayList<LatLng> path = new ArrayList<>(payload.length());
                for (int i = 0; i < payload.length(); i++) {
                    JSONObject point = payload.getJSONObject(i);
                    // getDouble throws on a missing or non-numeric lat or lng, so one bad point
                    // discards the whole path.
                    path.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
                }
                return path;
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<LatLng> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
