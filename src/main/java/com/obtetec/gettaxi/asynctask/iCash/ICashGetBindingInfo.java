/*
 * Looks up the iCash binding token for the current member, whose phone from TaxiApp serves as
 * memberId. It posts a JSON body to getBindingInfo and returns the token only when the HTTP status
 * is 200 and the token is not the text "null". Every other outcome gives the listener null.
 */
package com.obtetec.gettaxi.asynctask.iCash;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class ICashGetBindingInfo extends AsyncTask<Void, Void, String> {

    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public ICashGetBindingInfo(TaxiApp app, OnTaskCompleted<String> listener) {
        this.listener = listener;
        this.app = app;
    }

    @Override
    protected String doInBackground(Void... params) {

        HttpConnection conn = new HttpConnection();
        try {

            JSONObject json = new JSONObject();
            json.put("memberId", app.getPhone());

            conn.setUrl("https://payapi.taxipay.example/icpay/getBindingInfo.php");
            conn.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // The body is parsed before the status check, so an error body that is not JSON throws
            // and is logged with the url and the response.
            json = new JSONObject(conn.getResponseData());

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A reply without a token key yields "" from optString, and that "" is returned; a
                // token read as the text "null" is rejected and gives null.
                if (json.optString("token") != null && !json.optString("token").equals("null"))
                    return json.optString("token");
            }

        } catch (Exception e) {
            CrashUtil.logException(e,
                    "url", conn.getUrl(),
                    "response", conn.getResponseData());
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
