/*
 * Sends a redemption code to a redeem endpoint and wraps the reply in a RedeemDiscountResult.
 * doInBackground places the user's phone twice: once as ChangerInfo.ChangerPhone and once under
 * Other.Operator with a fixed operator code. It adds the app type as Source, then POSTs the JSON.
 * Network or parse failures are logged with the URL and raw response and yield null. onPostExecute
 * hands the result, or null, to the listener on the main thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class RedeemDiscountBillP2 extends AsyncTask<RedeemDiscountBillP2.Request, Void, RedeemDiscountBillP2.RedeemDiscountResult> {

    private TaxiApp app;
    private OnTaskCompleted<RedeemDiscountResult> listener;

    public RedeemDiscountBillP2(TaxiApp app, OnTaskCompleted<RedeemDiscountResult> listener) {
        this.app = app;
        this.listener = listener;
    }

    protected RedeemDiscountResult doInBackground(Request... params) {
        RedeemDiscountResult result = null;
        HttpConnection connection = new HttpConnection();
        try {
            // The Request's redemptionCode is sent as RedemptionCode.
            Request param = params[0];

            JSONObject changerInfo = new JSONObject();
            changerInfo.put("ChangerPhone", app.getPhone());

            JSONObject other = new JSONObject();
            JSONObject operator = new JSONObject();
            operator.put("Phone", app.getPhone());
            // OperatorCode is a fixed literal, identical for every request.
            operator.put("OperatorCode", "叫車客戶");
            other.put("Operator", operator);

            JSONObject data = new JSONObject();
            data.put("RedemptionCode", param.redemptionCode);
            data.put("ChangerInfo", changerInfo);
            data.put("Source", app.getString(R.string.appTypeNew));
            data.put("Other", other);

            connection.setUrl("https://redeem-api.example/api/v1/redeem");
            connection.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // A null or non-JSON body throws here and leaves result null.
            JSONObject jsonResult = new JSONObject(connection.getResponseData());
            result = new RedeemDiscountResult(jsonResult);
        } catch (Exception ex) {
            CrashUtil.logException(ex, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return result;
    }

    protected void onPostExecute(RedeemDiscountResult result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    public class Request {

        private String redemptionCode;

        public Request(String redemptionCode) {
            this.redemptionCode = redemptionCode;
        }
    }

    public class RedeemDiscountResult {

        /**
         * These defaults ("" and true) remain only in objects made with the no-argument
         * constructor, because the JSON constructor overwrites all three fields.
         */
        private String statusCode = "";
        private String statusMessage = "";
        private boolean isValid = true;

        public RedeemDiscountResult() {

        }

        public RedeemDiscountResult(JSONObject json) {
            this();
            // The Status key is stored as statusCode; a missing key gives an empty string.
            this.statusCode = json.optString("Status");
            this.statusMessage = json.optString("StatusMessage");
            // optBoolean gives false when IsValid is missing or cannot be read as a boolean. So a
            // reply without it counts as invalid, unlike the true default.
            this.isValid = json.optBoolean("IsValid");
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public boolean isValid() {
            return isValid;
        }
    }
}
