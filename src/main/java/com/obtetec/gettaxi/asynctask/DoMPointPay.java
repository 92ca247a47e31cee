/*
 * Builds a pay request from the three string params and the app's phone, posts it as a JSON body
 * off the main thread, and hands the listener the wallet's message or null on the main thread. Any
 * exception is logged with the url and raw answer and ends the task with null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Pays a fare with M-Points. params are the amount, the pay id (aKey) and the ec id. The listener
 * gets the wallet's message on Status "Ok" (never empty), otherwise null.
 */
public class DoMPointPay extends BaseAsyncTask<String, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public DoMPointPay(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User", app.getPhone());
            jsonObject.put("UserType", "customer-phone");
            // Integer.valueOf throws on an amount such as "12.5" or "", which the catch below
            // turns into a null result.
            jsonObject.put("Amount", Integer.valueOf(params[0]));
            jsonObject.put("PayId", params[1]);
            jsonObject.put("EcId", params[2]);
            // The M-Point wallet of GetMPointBalance.
            connection.setUrl("https://e-wallet.cabservice.example/api/v1.1/p-amount/pay");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject json = new JSONObject(connection.getResponseData());
            // The match is case-sensitive, so "OK" or "ok" falls through to null; when Status is
            // "Ok" but StatusMessage is absent, "OK" is returned, so any non-null result means the
            // payment went through.
            if (json.optString("Status").equals("Ok"))
                return json.optString("StatusMessage", "OK");
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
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
