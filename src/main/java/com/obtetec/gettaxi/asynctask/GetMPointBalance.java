/*
 * Posts the user's phone to the wallet balance service and turns a 200 reply into an
 * MPointBalance. An "Ok" status builds the balance from the JSON and also caches it on the app
 * object. Any other status builds one from err_msg and leaves the cache unchanged. Non-200
 * statuses and exceptions, which are logged with the URL and body, give null. The string params
 * are not read.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * 取得M-Pont餘額
 */
public class GetMPointBalance extends AsyncTask<String, Void, MPointBalance> {
    private TaxiApp app;
    private OnTaskCompleted<MPointBalance> listener;

    public GetMPointBalance(TaxiApp app, OnTaskCompleted<MPointBalance> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected MPointBalance doInBackground(String... params) {
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User", app.getPhone());
            jsonObject.put("UserType", "customer-phone");
            connection.setUrl("https://e-wallet.cabservice.example/api/v1.1/p-amount/balance");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(connection.getResponseData());
                MPointBalance bean;
                // optString returns an empty string when Status is missing. The comparison is
                // exact and case-sensitive, so "ok" takes the error branch.
                if (json.optString("Status").equals("Ok")) {
                    bean = new MPointBalance(json);
                    app.setmPointBalance(bean);
                } else {
                    // A missing err_msg passes an empty string to the constructor.
                    bean = new MPointBalance(json.optString("err_msg"));
                }
                return bean;
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(MPointBalance mPointBalance) {
        super.onPostExecute(mPointBalance);
        if (listener != null) {
            listener.onTaskCompleted(mPointBalance);
        }
    }
}
