/*
 * Posts the member phone and the device push token, then returns the "token" field of an HTTP 200
 * reply to the listener. A non-200 status or any exception gives null. Exceptions here are
 * swallowed without logging.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class PxPayGetBindingInfo extends AsyncTask<Void, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public PxPayGetBindingInfo(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpConnection connection = new HttpConnection();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AppMemberId", app.getPhone());
            jsonObject.put("DeviceToken", app.getFcmToken());
            connection.setUrl("https://wallet-binding.example/BindingInfo");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject result = new JSONObject(connection.getResponseData());
                // optString returns "" when "token" is missing, so the listener gets an empty
                // string for that case and null for failures.
                return result.optString("token");
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (listener != null) {
            listener.onTaskCompleted(s);
        }
    }
}
