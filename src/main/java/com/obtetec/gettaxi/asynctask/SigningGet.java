/*
 * Recalls one signing bill by its ride UI token through the payment gateway and returns it as a
 * PaySigningBean. The token, passed as the first execute argument, goes into a pipe-delimited
 * payload, and the phone number is sent as mid. The whole gateway reply is handed to the bean
 * constructor. Any failure is logged and gives null for the listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SigningGet extends AsyncTask<String, Void, PaySigningBean> {

    private TaxiApp app;

    private OnTaskCompleted<PaySigningBean> listener;

    public SigningGet(TaxiApp app, OnTaskCompleted<PaySigningBean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected PaySigningBean doInBackground(String... strings) {
        try {
            // Only the first argument is read, and calling execute with no arguments throws here,
            // which the catch logs.
            String rideUiToken = strings[0];

            JSONObject entityJsonObject = new JSONObject();
            entityJsonObject.put("mid", app.getPhone());
            entityJsonObject.put("target", "pay_sgw_b64");
            entityJsonObject.put("payload", String.format("ppe_recall_rideui|%s", rideUiToken));
            entityJsonObject.put("token", "ppe_recall_rideui");

            HashMap<String, String> postData = new HashMap<>(1);
            postData.put("json",entityJsonObject.toString());
            HttpConnection connection = new HttpConnection();
            connection.setUrl("https://paygw.ride-pay.example/redir/get.do/redir");
            connection.post(postData);
            JSONObject responseObject = new JSONObject(connection.getResponseData());
            // The reply's status is not checked, so any parseable JSON reply is passed to the
            // bean.
            return new PaySigningBean(responseObject);
        } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(PaySigningBean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
