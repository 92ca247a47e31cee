/*
 * Queries the web-call config through GetPersonalPageButton.query on a connection it owns, then
 * turns the PreFare and Meter objects of the answer into a two-entry list for the listener.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.WebCallCarConfig;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the business and condition a web call uses: entry 0 for a prepaid (fixed fare) call,
 * entry 1 for a metered one. Null on failure.
 */
public class GetWebCallAppConfig extends BaseAsyncTask<Void, Void, ArrayList<WebCallCarConfig>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<WebCallCarConfig>> listener;

    public GetWebCallAppConfig(TaxiApp app, OnTaskCompleted<ArrayList<WebCallCarConfig>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<WebCallCarConfig> doInBackground(Void... voids) {
        // Owned here and passed into query so the catch can log the URL and response of the
        // request that failed.
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject root = GetPersonalPageButton.query(app, connection, "https://gettaxiapi.cabservice.example/api/v1/getwebcallappconfig");
            if (root != null) {
                ArrayList<WebCallCarConfig> list = new ArrayList<>(2);
                // getJSONObject throws when a key is missing, so both objects must be present or
                // the whole result is null; the boolean marks which entry is the prefare one.
                list.add(new WebCallCarConfig(true, root.getJSONObject("PreFare")));
                list.add(new WebCallCarConfig(false, root.getJSONObject("Meter")));
                return list;
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        // Also reached when query returns null, with nothing logged here.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<WebCallCarConfig> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
