/*
 * Checks in the background whether a card qualifies for bonus use, identified by its first six
 * digits plus the user's phone. The JSON payload is form-posted as a single "json" field, and the
 * reply body is parsed into a Response. That Response, or null on any failure, reaches the
 * listener on the main thread through onPostExecute. Callers must therefore null-check before
 * reading isValid or getBankName.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紅利金有效性檢查
 */

public class BonusValidate extends AsyncTask<String, Void, BonusValidate.Response> {
    private TaxiApp app;

    private OnTaskCompleted<BonusValidate.Response> listener;

    /**
     * Parsed straight from the reply. The flag is compared after upper-casing, so "y" and "Y" both
     * mean valid. A missing bonus_valid_flag throws JSONException, which doInBackground catches,
     * so the listener then gets null.
     */
    public class Response {
        private boolean valid; //是否為有效卡號
        private String bankName;

        public Response(JSONObject json) throws JSONException {
            valid = "Y".equals(json.getString("bonus_valid_flag").toUpperCase());
            // If bank_name is missing, the fixed placeholder string is used in its place.
            bankName = json.optString("bank_name", "●●●●");
        }

        public boolean isValid() { return valid; }
        public String getBankName() { return bankName; }
    }

    public BonusValidate(TaxiApp app, OnTaskCompleted<BonusValidate.Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected BonusValidate.Response doInBackground(String... params) {
        BonusValidate.Response result = null;
        try {
            String cardNum6 = params[0];
            final JSONObject json = new JSONObject();
            json.put("phone", app.getPhone());
            json.put("card_no_6", cardNum6);
            // The map holds one entry: the serialized JSON under the form field "json".
            HashMap<String, String> post = new HashMap<>(1);
            post.put("json", json.toString());

            HttpConnection request = new HttpConnection();
            request.setUrl("https://paygw.cabnet.example/paygw.20141020/act.do/iin_extra_info");
            request.post(post);

            JSONObject jsonResult = new JSONObject(request.getResponseData());
            result = new Response(jsonResult);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }

        return result;
    }

    /**
     * Runs on the main thread after doInBackground. A null listener simply discards the result.
     */
    @Override
    protected void onPostExecute(BonusValidate.Response result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
