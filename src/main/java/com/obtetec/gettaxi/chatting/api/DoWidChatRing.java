/*
 * Sends a ring request for a work id to the MQTT gateway and marks the ringing side as agent or
 * mid. The request fields travel as a Request object passed to execute. The JSON response is
 * turned into a ChatRingResult only when the HTTP status is 200. Any other status, and any
 * exception, is swallowed and delivered to the listener as null.
 */
package com.obtetec.gettaxi.chatting.api;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.item.ChatRingResult;
import com.obtetec.gettaxi.net.HttpConnection;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * WIDChatRing
 */
public class DoWidChatRing extends AsyncTask<DoWidChatRing.Request, Void, ChatRingResult> {
    private TaxiApp app;
    private OnTaskCompleted<ChatRingResult> listener;

    /**
     * A non-static inner class, so an instance needs an enclosing DoWidChatRing, for example
     * task.new Request(...).
     */
    public class Request {
        private String clientId;
        private String workId;
        private boolean isAgent;

        public Request(String clientId, String workId, boolean isAgent) {
            this.clientId = clientId;
            this.workId = workId;
            this.isAgent = isAgent;
        }
    }

    public DoWidChatRing(TaxiApp a, OnTaskCompleted<ChatRingResult> l) {
        app = a;
        listener = l;
    }

    @Override
    protected ChatRingResult doInBackground(Request... cmds) {
        HttpConnection conn = new HttpConnection();

        try {
            // Only the first argument is used; executing with no arguments throws here and is
            // caught, giving null.
            Request request = cmds[0];

            JSONObject object = new JSONObject();
            object.put("work_id", request.workId);
            object.put("client_id", request.clientId);
            // isAgent true sends "agent" and false sends "mid"; the same flag is passed to
            // ChatRingResult.
            object.put("ring_id", request.isAgent ? "agent" : "mid");

            StringBuilder sb = new StringBuilder("https://mqtt.rideapp.example/ccMqtt/cgi.py36/get.do/widChatRing?json=");
            sb.append(object);

            conn.setUrl(sb.toString());
            conn.send();

            // The body is parsed before the status is checked, so a non-JSON body yields null even
            // with status 200.
            JSONObject JSON_Obj = new JSONObject(conn.getResponseData());

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return new ChatRingResult(JSON_Obj, request.isAgent);
            }
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    @Override
    protected void onPostExecute(ChatRingResult result) {
        super.onPostExecute(result);
        listener.onTaskCompleted(result);
    }
}
