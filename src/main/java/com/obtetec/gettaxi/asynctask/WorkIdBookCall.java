/*
 * Asks the server to place a call for one work id and returns the "Calledno" string from the
 * reply. doInBackground posts the phone, work id, OS type and source as a form field named "json".
 * It returns that value only when the response is HTTP 200 with status "OK", and null otherwise.
 * Unlike the silent tasks, it logs exceptions through CrashUtil before returning null, and
 * onPostExecute hands the string or null to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class WorkIdBookCall extends BaseAsyncTask<WorkIdBookCall.Request, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public WorkIdBookCall(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Request... params) {
        // params[0] is read outside the try, so executing with no Request throws rather than
        // returning null.
        Request request = params[0];

        HttpConnection conn = new HttpConnection();
        JSONObject json = new JSONObject();
        try {
            json.put("phone", app.getPhone());
            json.put("work_id", request.workId);
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));

            conn.setUrl("https://ccwid.backend.example/ccapp/cgi/get.do/widBookCall");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            conn.post(map);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject responseJson = new JSONObject(conn.getResponseData());
                if (responseJson.optString("status").equals("OK")) {
                    // If "Calledno" is absent, optString returns "" rather than null. The listener
                    // sees "" for a successful reply without a number and null for a failure.
                    return responseJson.optString("Calledno");
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    public class Request {
        private String workId;

        public Request(String workId) {
            this.workId = workId;
        }
    }
}
