/*
 * Posts the member's phone as a customer-phone user to the auto-extend check endpoint and passes
 * the parsed Status and StatusMessage to the listener. It takes no parameters; the member comes
 * from the app's phone. The body is parsed whatever the HTTP code, and only an exception,
 * including a body that is not JSON, yields null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Asks whether the member's expiring discount can be extended, before DiscountExtendableDaysP2
 * extends it. Status "Ok" means it can; StatusMessage is the text to show. Null on failure.
 */
public class CheckDiscountExtendableP2 extends BaseAsyncTask<Void, Void, CheckDiscountExtendableP2.RedeemDiscountResult> {
    private TaxiApp app;
    private OnTaskCompleted<RedeemDiscountResult> listener;

    public CheckDiscountExtendableP2(TaxiApp app, OnTaskCompleted<RedeemDiscountResult> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected RedeemDiscountResult doInBackground(Void... params) {
        HttpConnection httpConnection = new HttpConnection();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User", app.getPhone());
            // Tells the service that User holds a phone number.
            jsonObject.put("UserType", "customer-phone");
            // The auto-extend service of DiscountExtendableDaysP2.
            httpConnection.setUrl("https://shopback.fleetapp.example/api/v1/auto-extend/check");
            httpConnection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            return new RedeemDiscountResult(new JSONObject(httpConnection.getResponseData()));
        } catch (Exception e) {
            // Logging the raw response keeps a non-JSON answer visible in the crash log.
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

    public class RedeemDiscountResult {
        private String status;
        private String statusMessage;

        private RedeemDiscountResult(JSONObject jsonObject) {
            // Keys start with a capital letter, unlike the lower-case status of the other tasks
            // here; each field is "" when absent.
            status = jsonObject.optString("Status");
            statusMessage = jsonObject.optString("StatusMessage");
        }

        public String getStatus() {
            return status;
        }

        public String getStatusMessage() {
            return statusMessage;
        }
    }
}
