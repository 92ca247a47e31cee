/*
 * Sends a QR id and an encode value to the payment gateway and hands the raw reply string to the
 * listener on the UI thread. The request JSON travels URL-encoded in the json query parameter of a
 * POST. Failures are logged to Crashlytics and produce an empty string.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpURLConnection_POST;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MpayQueryMvpn extends AsyncTask<String, Void, String> {

    TaxiApp app;
    OnTaskCompleted listener;

    public MpayQueryMvpn(TaxiApp app, OnTaskCompleted listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... m) {
        // Callers pass the encode value first and the QR id second.
        String encode = m[0];
        String response = "";

        try
        {
            String qrid = m[1];

            JSONObject request = new JSONObject();
            request.put("target", "pay_sgw");
            request.put("mid", app.getPhone());
            request.put("token", "sp_mem_app_get_qrid2pin12_s_mirror");
            request.put("version", app.getVersionCode());
            request.put("encode", encode);
            // The payload is always sent empty, and the token is a fixed value.
            request.put("payload", "");
            request.put("qrid", qrid);
            // UTF-8 URL encoding percent-escapes the braces and quotes so the whole JSON is one
            // query value, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
            String url = "https://pay.taxiservice.example/redir/get.do/redir?json=" + URLEncoder.encode(request.toString(), "UTF-8");

            HttpURLConnection_POST connection = new HttpURLConnection_POST(app,url, null);
            connection.setTimeout(30000);
            response = connection.sendHttpURLConnectionPOST();
        }
        catch (Exception e)
        {
            // The response stays "" in this case, and that empty string is what the listener
            // receives.
            FirebaseCrashlytics.getInstance().log("Phone=" + app.getPhone() + " GetEcId ErrInfo1=" + e.getMessage());
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // If the listener throws, it is called a second time with "", so it must cope with an
            // empty reply.
            listener.onTaskCompleted(s);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onTaskCompleted("");
        }
    }
}
