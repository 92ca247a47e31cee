/*
 * Checks, with a GET to a URL built from the ppe id, whether negotiation mode applies, and hands
 * the negotiation serial number or null to the listener on the UI thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * 檢查是否為協商模式
 *
 */
public class SigningNegoCheck extends AsyncTask<SigningNegoCheck.Request, Void, Integer> {

    private TaxiApp app;

    private OnTaskCompleted<Integer> listener;

    public SigningNegoCheck(TaxiApp app, OnTaskCompleted<Integer> listener){
        this.app = app;
        this.listener = listener;
    }

    /**
     * Returns negoSn only when the response is HTTP 200, status is exactly "Ok" and negoSn is at
     * least 0. Every other case, including any error, yields null; errors are logged.
     */
    @Override
    protected Integer doInBackground(Request... params) {
        HttpConnection connection = new HttpConnection();
        try {
            Request request = params[0];

            // The id replaces the {ppid} placeholder by plain string substitution, so it is
            // inserted without encoding, and a '/' or '?' in the id changes the path or starts a
            // query. A null ppeId throws here and ends in null.
            Uri.Builder uriBuilder = Uri.parse("https://feservice.cab-hub.example/api/pp/v1/PpNegoCheck/{ppid}".replace("{ppid}",request.ppeId)).buildUpon();
            connection.setUrl(uriBuilder.toString());
            connection.send();

            // The body is parsed before the status code is checked, so a non-200 reply whose body
            // is not JSON ends in the catch and is logged.
            JSONObject responseJson = new JSONObject(connection.getResponseData());
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && "Ok".equals(responseJson.optString("status"))) {
                // optInt gives 0 when negoSn is absent or not numeric, so an "Ok" reply without
                // negoSn returns 0, not null.
                int negoSn = responseJson.optInt("negoSn");
                if(negoSn > -1) {
                    return negoSn;
                }
            }
        } catch (Exception e) {
            Log.e("SigningNegoCheck", "Negotiation check failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    public class Request {
        private String ppeId;

        public Request(String ppeId) {
            this.ppeId = ppeId;
        }
    }

}
