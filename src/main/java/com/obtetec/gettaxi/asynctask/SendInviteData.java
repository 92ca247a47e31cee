/*
 * Sends an invite statistic and expects nothing back. The app type, member phone and the Request's
 * dflag are JSON-encoded into a single json form field and sent to a CallStat endpoint. Nothing is
 * returned and any failure is silently dropped, so callers get no completion signal.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.util.HashMap;

import org.json.JSONObject;

public class SendInviteData extends AsyncTask<SendInviteData.Request, Void, Void> {

    private TaxiApp app;

    public SendInviteData(TaxiApp app) {
        this.app = app;
    }

    protected Void doInBackground(Request... params) {
        HttpConnection connection = new HttpConnection();
        try {
            Request param = params[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", app.getString(R.string.appTypeNew));
            jsonObject.put("memid", app.getPhone());
            jsonObject.put("dflag", param.dynamicFlag);

            // Capacity 1 because exactly one field, json, is sent. connection.send receives this
            // map rather than a JSON body.
            HashMap<String, String> data = new HashMap<>(1);
            data.put("json", jsonObject.toString());

            connection.setUrl("https://refer-service.example/ReferDef/CallStat.ashx");
            connection.send(data);
        } catch (Exception ex) {
            // do nothing
        }

        return null;
    }

    public class Request {

        private String dynamicFlag;

        public Request(String dynamicFlag) {
            this.dynamicFlag = dynamicFlag;
        }
    }
}
