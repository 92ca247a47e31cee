/*
 * Fetches the negotiation messages for one negotiation id through the payment gateway. The id
 * comes in as the first execute argument and is sent with the phone number in a pipe-delimited
 * payload. Each entry of the reply's pkt_json array becomes a PpeNegoMsgBean. Entries that fail
 * are skipped, any other error gives null, and the listener receives the result on the UI thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SigningNegoGet extends AsyncTask<String, Void, ArrayList<PpeNegoMsgBean>> {

    private TaxiApp app;

    private OnTaskCompleted<ArrayList<PpeNegoMsgBean>> listener;

    public SigningNegoGet(TaxiApp app, OnTaskCompleted<ArrayList<PpeNegoMsgBean>> listener){
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<PpeNegoMsgBean> doInBackground(String... params) {
        try {
            String ppNegoId = params[0];

            JSONObject entityJsonObject = new JSONObject();
            entityJsonObject.put("mid", app.getPhone());
            entityJsonObject.put("target", "pay_sgw_b64");
            // For a phone P and id 55, the payload is "ppe_nego_msg|P|55". An id that itself
            // contains '|' adds an extra field to it.
            entityJsonObject.put("payload", String.format("ppe_nego_msg|%s|%s", app.getPhone(), ppNegoId));
            entityJsonObject.put("token", "ppe_nego_msg");

            HashMap<String, String> postData = new HashMap<>(1);

            postData.put("json",entityJsonObject.toString());
            HttpConnection connection = new HttpConnection();
            connection.setUrl("https://paygw.ride-pay.example/redir/get.do/redir");
            connection.post(postData);
            JSONObject responseJsonObject = new JSONObject(connection.getResponseData());
            // getJSONArray throws when pkt_json is missing or is not an array, so such a reply
            // ends in the outer catch and returns null. An empty array gives an empty list.
            JSONArray jsonArray = responseJsonObject.getJSONArray("pkt_json");

            ArrayList<PpeNegoMsgBean> signingBeans = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // An entry that fails is logged and skipped, so the list can be shorter than
                    // the array.
                    signingBeans.add(new PpeNegoMsgBean(jsonArray.getJSONObject(i)));
                } catch (Exception e) {
                    CrashUtil.logException(e);
                }
            }
            return signingBeans;
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<PpeNegoMsgBean> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
