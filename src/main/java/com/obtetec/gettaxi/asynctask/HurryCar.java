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
 * Sends a message to the driver of a work: params[0] is the work id, params[1] the text (without
 * one the driver is asked to hurry). The listener gets the answer's status, or null when the
 * message did not go through.
 */
public class HurryCar extends BaseAsyncTask<String, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public HurryCar(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject data = new JSONObject();
            data.put("work_id", params[0]);
            data.put("msg", params.length > 1 ? params[1] : "");
            data.put("phone", app.getPhone());
            data.put("os_type", "android");
            data.put("source", app.getString(R.string.appTypeNew));
            HashMap<String, String> formDatas = new HashMap<>(1);
            formDatas.put("json", data.toString());
            // Messages to the driver go where OnCarToDriver sends its own.
            conn.setUrl("https://ccapi.taxiservice.example/ccapp/cgi/get.do/widHurry2Drv");
            conn.post(formDatas);
            String status = new JSONObject(conn.getResponseData()).optString("status");
            if ("OK".equals(status))
                return status;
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
