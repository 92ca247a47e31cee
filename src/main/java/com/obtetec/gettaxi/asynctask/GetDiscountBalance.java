/*
 * Reads the point balance of the current member from the wallet service and returns it to a
 * callback as a PrePayBalanceP2. The phone number is sent as the user with user type
 * customer-phone, and execute() needs no arguments. The reply counts as valid only when Status is
 * exactly "Ok"; any other reply gives null, and exceptions are also reported through CrashUtil.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * 取得點數 餘額
 */
public class GetDiscountBalance extends AsyncTask<String, Void, PrePayBalanceP2> {
    private TaxiApp app;
    private OnTaskCompleted<PrePayBalanceP2> listener;

    public GetDiscountBalance(TaxiApp taxiApp, OnTaskCompleted<PrePayBalanceP2> callback) {
        app = taxiApp;
        listener = callback;
    }

    @Override
    protected PrePayBalanceP2 doInBackground(String... args) {
        HttpConnection con = new HttpConnection();
        try {
            JSONObject data = new JSONObject();
            data.put("User", app.getPhone());
            data.put("UserType", "customer-phone");
            con.setUrl("https://wallet.example/api/v1.1/d-amount/balance");
            con.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // The HTTP status code is not read; the body is parsed whatever the status, and a
            // non-JSON body goes to the catch block.
            JSONObject jObject = new JSONObject(con.getResponseData());
            // optString returns an empty string for a missing Status, so this comparison never
            // sees null; the match is case-sensitive, so "OK" would fail.
            if (jObject.optString("Status").equals("Ok")) {
                return new PrePayBalanceP2(jObject);
            }
        }
        catch (Exception e) {
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(PrePayBalanceP2 balance) {
        super.onPostExecute(balance);
        // Runs on the UI thread and passes the balance or null on only when a listener was set.
        if (listener != null) {
            listener.onTaskCompleted(balance);
        }
    }

}
