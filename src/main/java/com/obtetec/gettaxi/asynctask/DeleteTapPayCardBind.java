/*
 * Sends a request to remove a bound payment card. It puts the first PayCardBean's key and token
 * into a JSON string and posts that string under the form field "json". The task returns nothing
 * and has no callback, so callers cannot learn whether removal succeeded; failures are only
 * written to the log.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.net.HttpsURLConnection_POST;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteTapPayCardBind extends AsyncTask<PayCardBean, Void, Void> {

    TaxiApp app;

    public DeleteTapPayCardBind(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(PayCardBean... cardBeans) {

        // Only the first argument is used. This index sits outside the try block, so executing
        // with no argument throws instead of being logged.
        PayCardBean cardBean = cardBeans[0];

        try {
            HashMap<String, String> post = new HashMap<>();
            JSONObject jObject = new JSONObject();

            jObject.put("CardKey", cardBean.getCardKey());
            jObject.put("CardToken", cardBean.getCardToken());

            post.put("json", jObject.toString());
            String urlStr = "https://payapi.fleetapp.example/DirectPay/removecard.php";

            HttpsURLConnection_POST httpconn = new HttpsURLConnection_POST(app, urlStr, post);
            httpconn.setTimeout(30000);
            httpconn.sendHttpURLConnectionPOST();

        } catch (Exception e) {
            Log.e("DeleteTapPayCardBind", "Card removal request failed", e);
        }

        return null;
    }
}
