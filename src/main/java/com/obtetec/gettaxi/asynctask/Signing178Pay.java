/*
 * Sends a signing bill payment built from a Request and the member's phone, then hands the
 * server's aKey to the listener. The whole payload is serialized into one parameter named json. A
 * thrown exception is logged and yields null, and that includes a reply that is not JSON. A reply
 * lacking akey also yields null; a real aKey is what Signing178PayState then polls.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Pays a fare by signing bill (company account). The listener gets the aKey the server gives the
 * payment, whose state Signing178PayState then polls, or null.
 */
public class Signing178Pay extends BaseAsyncTask<Signing178Pay.Request, Void, String> {
    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public Signing178Pay(TaxiApp app, OnTaskCompleted<String> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Request... params) {
        HttpConnection conn = new HttpConnection();
        try {
            Request request = params[0];
            JSONObject json = new JSONObject();
            json.put("phone", app.getPhone());
            json.put("amount", request.amount);
            json.put("bonus", request.bonus);
            json.put("Qrid", request.qrId);
            json.put("encode", request.encode);
            json.put("akey", request.aKey);
            json.put("sysid", request.bookingType);
            json.put("sysid_no", request.bookingId);
            json.put("pay_method", "4");
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("os_type", "android");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            // The gateway _178Pay uses for pay method 8.
            conn.setUrl("https://wccws.taxipay.example/api.20160107/index.py/signingpay");
            conn.send(map);
            // optString with a null fallback makes a missing akey give null rather than an empty
            // string, so the listener can test for null alone.
            return new JSONObject(conn.getResponseData()).optString("akey", null);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String aKey) {
        super.onPostExecute(aKey);
        // A null listener is allowed; the result is then dropped.
        if (listener != null)
            listener.onTaskCompleted(aKey);
    }

    /**
     * Being a non-static inner class, a Request can only be made through a task instance, as
     * task.new Request(...); all seven values are sent as the strings given.
     */
    public class Request {
        private String amount;
        private String bonus;
        private String qrId;
        private String encode;
        private String aKey;
        private String bookingType;
        private String bookingId;

        public Request(String amount, String bonus, String qrId, String encode, String aKey, String bookingType, String bookingId) {
            this.amount = amount;
            this.bonus = bonus;
            this.qrId = qrId;
            this.encode = encode;
            this.aKey = aKey;
            this.bookingType = bookingType;
            this.bookingId = bookingId;
        }
    }
}
