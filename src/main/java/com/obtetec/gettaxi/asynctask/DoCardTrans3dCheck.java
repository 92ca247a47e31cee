/*
 * Pays with a stored card token through a 3-D Secure flow. execute takes seven strings in a fixed
 * order: amount, pay id, EC id, card key, card token, a redeem flag and a card number. These go
 * into one JSON object with the member's short phone, an Ec_type chosen by app type and a Base64
 * callback string. The object is posted under the form key "json", and the raw response body, or
 * "" on failure, goes to the listener.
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

public class DoCardTrans3dCheck extends AsyncTask<String, Void, String> {

    TaxiApp app;
    OnTaskCompleted<String> listener;

    public DoCardTrans3dCheck(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        String purchAmt = params[0];
        String pay_id = params[1];
        String ec_id = params[2];
        String CardKey = params[3];
        String CartToken = params[4];
        // Only the exact string "1" gives true; any other value, including null, gives false.
        boolean Redeem = "1".equals(params[5]);
        // This runs before the try block, so a card number shorter than six characters throws from
        // doInBackground instead of yielding "". For example, "1234567890" is sent as "123456".
        String cardNo6 = params[6].substring(0, 6);


        String response = "";
        try {
            HashMap<String, String> map = new HashMap<String, String>();

            JSONObject json = new JSONObject();
            json.put("Memid",app.getShortPhone());
            // A non-numeric amount throws NumberFormatException. The catch below swallows it, so
            // the listener receives "".
            json.put("PurchAmt",Integer.valueOf(purchAmt));

            json.put("Pay_id",pay_id);
            json.put("Ec_id",ec_id);
            json.put("CardKey",CardKey);
            json.put("CardToken",CartToken);
            json.put("Redeem",Redeem);

            // App type "173" sends "173"; every other value sends "178".
            json.put("Ec_type", !"173".equals(app.getString(R.string.appTypeNew)) ? "178" : "173");
            json.put("Card_no6",cardNo6);

            String back = "javascript:window.param.mpay3dCheckReturn(\\'[#$1]\\')";
            json.put("ClientData", Base64.encodeToString(back.getBytes(), Base64.NO_WRAP));

            map.put("json", json.toString());
            String url = "https://payapi.cab-api.example/DirectPay/paytoken3dV2.php";
            // A test-flag resource of exactly "1" selects the test endpoint.
            if("1".equals(app.getString(R.string.tappay_test))) {
                url = "https://ap.cab-api.example:40069/DirectPay.test/paytoken3dV2.php";
            }
            HttpsURLConnection_POST post = new HttpsURLConnection_POST(app, url, map);

            post.setTimeout(30000);
            response = post.sendHttpURLConnectionPOST();

        } catch (Exception e) {
        }
        return response;

    }

    @Override
    protected void onPostExecute(String s) {
        if(listener!=null) listener.onTaskCompleted(s);
    }




}
