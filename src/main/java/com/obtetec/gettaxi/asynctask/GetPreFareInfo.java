/*
 * Reuses GetPreFareDirection.get against the quote-info endpoint, builds a PreFare from the answer
 * and attaches the route parsed from that same answer, then passes it to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Reads back a fixed-fare quote by its uuid (params[0]), with its route. Null on failure.
 */
public class GetPreFareInfo extends BaseAsyncTask<String, Void, PreFare> {
    private TaxiApp app;
    private OnTaskCompleted<PreFare> listener;

    public GetPreFareInfo(TaxiApp app, OnTaskCompleted<PreFare> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected PreFare doInBackground(String... params) {
        JSONObject json = GetPreFareDirection.get(app, "https://fare.cabservice.example/api/v6.0/estfare/getprefareinfo", params[0]);
        try {
            // optString gives "" for a missing uuid, so an answer without one counts as no quote
            // and the task returns null.
            if (json != null && json.optString("uuid").length() > 0) {
                PreFare preFare = new PreFare(json);
                preFare.setDirection(GetPreFare.direction(json));
                return preFare;
            }
        } catch (Exception e) {
            // Only reachable once json passed the null check, so its text can be logged.
            CrashUtil.logException(e, "prefare", json.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(PreFare preFare) {
        super.onPostExecute(preFare);
        if (listener != null)
            listener.onTaskCompleted(preFare);
    }
}
