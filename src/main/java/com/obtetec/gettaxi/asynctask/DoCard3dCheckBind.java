/*
 * Asks the payment API to bind a card through a 3-D Secure check, using the prime token and card
 * type passed to execute. The member's short phone, full name and mail go into one JSON object
 * together with a Base64-encoded JavaScript callback string as ClientData. That object is posted
 * under the form key "json". The listener gets the raw response body, or "" if anything fails.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;
import android.util.Base64;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpsURLConnection_POST;

import java.util.HashMap;

import org.json.JSONObject;

public class DoCard3dCheckBind extends AsyncTask<String, Void, String> {

    private TaxiApp app;
    private OnTaskCompleted listener;

    public DoCard3dCheckBind(TaxiApp app, OnTaskCompleted listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        String prime = params[0];
        String card_type = params[1];

        String response = "";
        try {
            String url = "https://payapi.cab-api.example/DirectPay/BindCard3D.php";
            // A test-flag string resource of exactly "1" switches to the test endpoint; any other
            // value keeps the production one.
            if("1".equals(app.getString(R.string.tappay_test))) {
                url = "https://ap.cab-api.example:40069/DirectPay.test/BindCard3D.php";
            }

            HashMap<String, String> map = new HashMap<String, String>();

            JSONObject json = new JSONObject();
            json.put("Memid",app.getShortPhone());

            json.put("Name",app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName());
            json.put("Email",app.getMemberProfile().getMail());

            json.put("Prime",prime);
            // Encoded with NO_WRAP so the Base64 text contains no line breaks inside the JSON
            // value.
            String back = "javascript:window.param.card3dCheckReturn(\\'[#$1]\\')";
            json.put("ClientData", Base64.encodeToString(back.getBytes(), Base64.NO_WRAP));
            json.put("CardType",card_type);

            map.put("json", json.toString());
            HttpsURLConnection_POST post = new HttpsURLConnection_POST(app, url, map);
            post.setTimeout(30000);
            response = post.sendHttpURLConnectionPOST();

        } catch (Exception e) {
        }

        // Stays "" when an exception is thrown before the response is read.
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        if(listener != null) {
            listener.onTaskCompleted(s);
        }
    }

}
