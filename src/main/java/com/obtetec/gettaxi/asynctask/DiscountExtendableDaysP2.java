/*
 * Asks a remote service to auto-extend a discount for the current user's phone and reports the
 * parsed outcome to a listener. doInBackground posts User and UserType as a JSON body and builds a
 * RedeemDiscountResult from whatever JSON comes back. onPostExecute passes the result on; null
 * means the request or the parsing threw.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class DiscountExtendableDaysP2 extends AsyncTask<Void, Void, DiscountExtendableDaysP2.RedeemDiscountResult> {
    private TaxiApp app;
    private OnTaskCompleted<RedeemDiscountResult> listener;

    public class RedeemDiscountResult {
        private String status;
        private String statusCode;
        private String statusMessage;

        /**
         * Fields start as empty strings, and optString returns "" for missing keys, so the getters
         * never return null.
         */
        public RedeemDiscountResult() {
            status = "";
            statusCode = "";
            statusMessage = "";
        }

        public RedeemDiscountResult(JSONObject jsonObject) {
            this();
            status = jsonObject.optString("Status");
            statusCode = jsonObject.optString("StatusCode");
            statusMessage = jsonObject.optString("StatusMessage");
        }

        public String getStatus() {
            return status;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }
    }

    public DiscountExtendableDaysP2(TaxiApp app, OnTaskCompleted<RedeemDiscountResult> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected RedeemDiscountResult doInBackground(Void... params) {
        HttpConnection httpConnection = new HttpConnection();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User", app.getPhone());
            jsonObject.put("UserType", "customer-phone");
            httpConnection.setUrl("https://shopback.fleetapp.example/api/v1/auto-extend");
            httpConnection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // There is no HTTP status check here. An error reply with a JSON body still becomes a
            // result, so callers judge success from Status and StatusCode.
            JSONObject responseObj = new JSONObject(httpConnection.getResponseData());
            return new RedeemDiscountResult(responseObj);
        } catch (Exception e) {
            // Both the URL and the raw response are logged, so a body that failed to parse as JSON
            // can be inspected.
            CrashUtil.logException(e, "url", httpConnection.getUrl(), "response", httpConnection.getResponseData());
        }

        return null;
    }

    @Override
    protected void onPostExecute(RedeemDiscountResult result) {
        super.onPostExecute(result);

        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
