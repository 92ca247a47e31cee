/*
 * Polls the state of one signing bill payment by sending the member's phone and the aKey from
 * Signing178Pay, wrapped as the single parameter json. The reply body goes to the listener
 * unparsed, so the caller reads its code itself.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the state of a signing bill payment by its aKey. The listener gets the raw answer, whose
 * "code" is "1" once paid, or null when there is none.
 */
public class Signing178PayState extends BaseAsyncTask<Signing178PayState.Request, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public Signing178PayState(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Request... params) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            json.put("phone", app.getPhone());
            json.put("akey", params[0].aKey);
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            // Same gateway as Signing178Pay.
            conn.setUrl("https://wccws.taxipay.example/api.20160107/index.py/signingpaystate");
            conn.send(map);
            // The HTTP status is not checked here, so a body from any status code reaches the
            // listener; only a thrown exception turns the result into null.
            return conn.getResponseData();
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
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
     * A non-static inner class: create it through a task instance, as task.new Request(aKey).
     */
    public class Request {
        private String aKey;

        public Request(String aKey) {
            this.aKey = aKey;
        }
    }
}
