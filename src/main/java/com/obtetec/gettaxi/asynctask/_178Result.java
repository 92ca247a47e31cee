/*
 * Fetches payment details for one Wid on a background thread and passes the raw response text to
 * the listener. It posts a JSON request to the "/redir" path of the first configured base URL. Any
 * exception is swallowed, and the listener then gets an empty string instead of null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompletedOld;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.util.HashMap;

import org.json.JSONObject;

public class _178Result extends AsyncTask<String, Void, String> {

    private TaxiApp app;
    private OnTaskCompletedOld listener;

    public _178Result(TaxiApp app, OnTaskCompletedOld listener){
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        try {
            String Wid = params[0];

            JSONObject json = new JSONObject();
            json.put("mid", app.getPhone());
            json.put("target", "pay_sgw");
            // The payload joins three parts with "|": the token, a procedure name and the Wid from
            // params[0]; for Wid "A1", the string ends in "|A1".
            json.put("payload", "YOUR_SGW_TOKEN|sp_get_wid_pay_dtl_s|" + Wid);
            json.put("token", "YOUR_SGW_TOKEN");

            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());

            HttpConnection conn = new HttpConnection();
            conn.setUrl(TaxiApp.url0[0] + "/redir");

            conn.post(map);

            return conn.getResponseData();
        } catch (Exception e) {
        }
        // An empty string, not null, signals failure here, unlike the null that _178Pay returns.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

}
