/*
 * Requests an iCash link URL for the current member. The body carries the phone as memberId, a
 * random ecId and the caller's callback URL. The listener gets the reply's linkUrl only when the
 * HTTP status is 200 and Api_ret is 1. Every other outcome, including an exception, yields null,
 * and exceptions are logged with the url and the response.
 */
package com.obtetec.gettaxi.asynctask.iCash;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.UUID;

import org.json.JSONObject;

public class ICashPayGetLinkUrl extends AsyncTask<ICashPayGetLinkUrl.Request, Void, String> {

    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public ICashPayGetLinkUrl(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Request... params) {

        HttpConnection conn = new HttpConnection();
        try {

            Request cur_params = params[0];
            JSONObject json = new JSONObject();
            json.put("memberId", app.getPhone());
            json.put("ecId", UUID.randomUUID());
            // A null callBackUrl is sent as "", so the key is always present in the request.
            json.put("callbackUrl", cur_params.callBackUrl != null ? cur_params.callBackUrl : "");

            conn.setUrl("https://payapi.taxipay.example/icpay/getLinkUrl.php");
            conn.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);

            json = new JSONObject(conn.getResponseData());

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Api_ret must be exactly 1, and a missing Api_ret reads as 0 and fails; if
                // Api_ret is 1 but linkUrl is absent, optString gives "" and that empty string is
                // returned.
                if (json.optInt("Api_ret") == 1 && json.optString("linkUrl") != null)
                    return json.optString("linkUrl");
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

    /**
     * Inner non-static class that carries only the callback URL; create it through a task instance
     * with task.new Request(url).
     */
    public class Request {

        private String callBackUrl;

        public Request(String callBackUrl) {
            this.callBackUrl = callBackUrl;
        }
    }

}
