/*
 * Sends the position as a latitude,longitude Location query to the place service's nearby endpoint
 * and turns the Results array into NearbyResult objects for the listener. Any failure, including
 * an answer without Results, is logged with the url and response and yields null.
 */
package com.obtetec.gettaxi.asynctask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lists the landmarks around a position (params[0]), nearest first. Each one carries the
 * DetailNext url that GetAddressFromPlaceIdUrl resolves. Null on failure.
 */
public class GetNearby extends BaseAsyncTask<LatLng, Void, ArrayList<NearbyResult>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<NearbyResult>> listener;

    public GetNearby(TaxiApp app, OnTaskCompleted<ArrayList<NearbyResult>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<NearbyResult> doInBackground(LatLng... params) {
        HttpConnection conn = new HttpConnection();
        try {
            LatLng pos = params[0];
            HashMap<String, String> map = new HashMap<>(2);
            // The doubles print through string concatenation, so a position of 25.0 and 121.5 is
            // sent as Location=25.0,121.5.
            map.put("Location", pos.latitude + "," + pos.longitude);
            // Only the en locale asks for English; other locales send no lang and get the
            // service's default.
            if (app.getLocaleStr().equals("en"))
                map.put("lang", "en");
            conn.get("https://maps.place-service.example/api/place/v4.0/nearby", map);
            return NearbyResult.initByJsonArray(new JSONObject(conn.getResponseData()).getJSONArray("Results"));
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<NearbyResult> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
