/*
 * Acknowledges one old work id to the server and reports success as a Boolean. doInBackground
 * posts only {"work_id": oldWordId} as a form field named "json". On HTTP 200 it clears that id's
 * chat data and returns whether the body's status is "OK". Other codes and any swallowed exception
 * return false, and onPostExecute hands the Boolean to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class WorkIdListRedoAck extends BaseAsyncTask<WorkIdListRedoAck.Request, Void, Boolean> {
    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public WorkIdListRedoAck(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Request... params) {
        // params[0] is read outside the try, so executing without a Request throws rather than
        // returning false.
        Request request = params[0];

        HttpConnection conn = new HttpConnection();
        JSONObject json = new JSONObject();
        try {
            json.put("work_id", request.oldWordId);

            conn.setUrl("https://ccapi.backend.example/ccapp/cgi/get.do/widListRedoAck");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            conn.post(map);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Chat data is cleared on any HTTP 200 before the body is parsed. A reply whose
                // status is not "OK", or whose body is not JSON, still removes it.
                ChatPreferences.removeUnvalidChat(request.oldWordId, false);
                JSONObject responseJson = new JSONObject(conn.getResponseData());
                return responseJson.optString("status").equals("OK");
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    public class Request {
        private String oldWordId;

        public Request(String oldWordId) {
            this.oldWordId = oldWordId;
        }
    }
}
