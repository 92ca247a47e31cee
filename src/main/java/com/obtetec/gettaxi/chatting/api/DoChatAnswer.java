/*
 * Sends a chat answer for a work id (wid) to the MQTT gateway's CGI endpoint. The request JSON
 * carries the work id, the current user's client id and the sender's client id. The raw response
 * text and the wid are wrapped in a ChatAnsResult for the listener on the UI thread. A failed call
 * is logged and still reported, with a null response, so the listener can tell which work id it
 * belonged to.
 */
package com.obtetec.gettaxi.chatting.api;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.item.ChatAnsResult;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DoChatAnswer extends AsyncTask<String, Void, String> {
    OnTaskCompleted<ChatAnsResult> listener;
    private String mFromClientId = "";
    private String mWid;

    public DoChatAnswer(String wid, String fromClientId, OnTaskCompleted listener) throws JSONException {
        mFromClientId = fromClientId;
        mWid = wid;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... arg0) {

        HttpConnection httpConn = new HttpConnection();

        try {
            // The request JSON is built here on the background thread and appended right after
            // "json=" in the query string.
            StringBuilder sb = new StringBuilder("https://mqtt.rideapp.example/ccMqtt/cgi.py36/get.do/widChatAnswer?json="+buildRequestJson().toString());
            httpConn.setUrl(sb.toString());
            httpConn.send();

            JSONObject JSON_Obj = new JSONObject(httpConn.getResponseData());
            return JSON_Obj.toString();

        } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Built even when result is null, so the wid always reaches the listener.
        ChatAnsResult chatAnsResult = new ChatAnsResult();
        chatAnsResult.set_response(result);
        chatAnsResult.set_wid(mWid);
        listener.onTaskCompleted(chatAnsResult);
    }

    private JSONObject buildRequestJson()throws JSONException{
        TaxiApp app = (TaxiApp) TaxiApp.getAppContext();
        // The client id is "user." followed by the member's phone, e.g. phone 0912345678 gives
        // "user.0912345678".
        String clientId = "user." + app.getMemberProfile().getPhone();

        JSONObject object = new JSONObject();
        object.put("work_id", mWid);
        object.put("client_id", clientId);
        object.put("from_client_id", mFromClientId);

        return object;
    }

}
