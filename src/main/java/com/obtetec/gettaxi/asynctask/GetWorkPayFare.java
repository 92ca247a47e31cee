package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the fare record of a payment (params[0] is its aKey): "work_id", "amt", "mvpn" and
 * "mid", each "" when absent. Null when there is no answer.
 */
public class GetWorkPayFare extends BaseAsyncTask<String, Void, HashMap<String, String>> {
    private TaxiApp app;
    private OnTaskCompleted<HashMap<String, String>> listener;

    public GetWorkPayFare(TaxiApp app, OnTaskCompleted<HashMap<String, String>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        return fare(app, params[0]);
    }

    /**
     * The fare record of a work or payment key through the pay record gateway of _178Result;
     * null when there is no answer.
     */
    static HashMap<String, String> fare(TaxiApp app, String key) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("mid", app.getPhone());
            json.put("target", "pay_sgw");
            json.put("payload", "sp_get_wid_pay_fare_s|" + key);
            json.put("token", "sp_get_wid_pay_fare_s");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            conn.setUrl(TaxiApp.url0[0] + "/redir");
            conn.post(map);
            JSONObject pkt = new JSONObject(conn.getResponseData()).getJSONArray("pkt_json").getJSONObject(0);
            HashMap<String, String> fare = new HashMap<>(4);
            for (String k : new String[]{"work_id", "amt", "mvpn", "mid"})
                fare.put(k, pkt.optString(k));
            return fare;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
