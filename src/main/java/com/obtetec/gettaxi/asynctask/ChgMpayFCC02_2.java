package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Withdraws the mobile payment of a work (params[0]) so the ride is paid another way. The
 * listener gets the answer's status ("OK" when withdrawn), or null when the request fails.
 */
public class ChgMpayFCC02_2 extends BaseAsyncTask<String, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public ChgMpayFCC02_2(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject data = new JSONObject();
            data.put("work_id", params[0]);
            data.put("memid", app.getPhone());
            data.put("evtid", "1");
            data.put("target", "pay_hgw");
            data.put("token", "FCC02-2");
            data.put("os_type", "android");
            data.put("source", app.getString(R.string.appTypeNew));
            HashMap<String, String> formDatas = new HashMap<>(1);
            formDatas.put("json", data.toString());
            // The pay events of the ride go where OnCarPressCheckFCC07_1 sends them.
            conn.setUrl("https://ccapi.taxiservice.example/ccapp/cgi/get.do/widMpayChg");
            conn.post(formDatas);
            return new JSONObject(conn.getResponseData()).optString("status");
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
