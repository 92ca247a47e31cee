/*
 * Fetches the time fields of one work id on a background thread and passes them to the listener on
 * the UI thread. doInBackground posts {"exec_spid":"WidDetail","wid":...} as a JSON body. It wraps
 * the reply's "payload" object in a Result only when the response is HTTP 200, the body is
 * non-empty and the payload is present. Any other outcome, including any thrown exception, ends as
 * null, and onPostExecute passes the Result or null to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class WidDetailTimeGet extends AsyncTask<String, Void, WidDetailTimeGet.Result> {
    private TaxiApp app;
    private OnTaskCompleted<Result> listener;

    public WidDetailTimeGet(TaxiApp app, OnTaskCompleted<Result> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(String... params) {
        try {
            // The work id must be the first execute argument and later arguments are ignored.
            // Calling with no arguments throws ArrayIndexOutOfBoundsException, which the catch
            // turns into a null result.
            String wid = params[0];

            HttpConnection conn = new HttpConnection();

            JSONObject data = new JSONObject();
            data.put("exec_spid", "WidDetail");
            data.put("wid", wid);

            conn.setUrl("https://payapi.backend.example/websp/websp.php");
            conn.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // The null and empty checks run before parsing, so an empty or missing body never
            // reaches new JSONObject and gives null instead of a parse exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK &&
                    conn.getResponseData() != null && !conn.getResponseData().isEmpty()) {
                JSONObject responseJsonRoot = new JSONObject(conn.getResponseData());
                // optJSONObject gives null when "payload" is missing or is not an object, so a
                // reply such as {"payload":"x"} also ends as null.
                JSONObject responseJsonBody = responseJsonRoot.optJSONObject("payload");

                if (responseJsonBody != null) {
                    return new Result(responseJsonBody);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        try {
            // The listener gets null for every failure, so it must check for null. An exception
            // thrown inside the listener is logged rather than escaping onPostExecute.
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    /**
     * Each field is read with an empty-string fallback, so a key missing from the payload shows up
     * as "" from its getter.
     */
    public class Result {
        private String createTime;
        private String doneTime;
        private String actualTime;
        private String customerTime;
        private String customerTime2;
        private String custCancelTime;
        private String drvGiveUpTm;

        public Result(JSONObject responseJsonBody) {
            createTime = responseJsonBody.optString("createTime", "");
            doneTime = responseJsonBody.optString("donetime", "");
            actualTime = responseJsonBody.optString("actualtime", "");
            customerTime = responseJsonBody.optString("customertime", "");
            customerTime2 = responseJsonBody.optString("customertime2", "");
            custCancelTime = responseJsonBody.optString("cust_cancel_tm", "");
            drvGiveUpTm = responseJsonBody.optString("drv_giveup_tm", "");
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDoneTime() {
            return doneTime;
        }

        public String getActualTime() {
            return actualTime;
        }

        public String getCustomerTime() {
            return customerTime;
        }

        public String getCustomerTime2() {
            return customerTime2;
        }

        public String getCustCancelTime() {
            return custCancelTime;
        }

        public String getDrvGiveUpTm() {
            return drvGiveUpTm;
        }
    }
}
