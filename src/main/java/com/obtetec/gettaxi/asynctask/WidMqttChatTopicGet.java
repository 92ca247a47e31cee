/*
 * Asks the server for the publish and subscribe topic names of the chat tied to one work id and
 * reports them to a listener. The caller first builds a Request through this task instance, which
 * fills the client id and user name from the app. doInBackground sends those with the phone, OS
 * type and app source as a form field named "json". A Result is built only for HTTP 200 with
 * status "OK"; otherwise, or on any exception, the listener receives null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class WidMqttChatTopicGet extends BaseAsyncTask<WidMqttChatTopicGet.Request, Void, WidMqttChatTopicGet.Result> {
    private TaxiApp app;
    private OnTaskCompleted<Result> listener;

    public WidMqttChatTopicGet(TaxiApp app, OnTaskCompleted<Result> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Request... params) {
        try {
            // A Request must be passed as the first argument; with none, the index error is caught
            // and the task returns null.
            Request request = params[0];

            HttpConnection conn = new HttpConnection();

            JSONObject data = new JSONObject();
            data.put("phone", app.getPhone());
            data.put("work_id", request.workId);
            data.put("client_id", request.clientId);
            data.put("username", request.userName);
            data.put("os_type", "android");
            data.put("source", app.getString(R.string.appTypeNew));

            conn.setUrl("https://ccwid.backend.example/ccapp/cgi/get.do/widMqttChatTopicGet");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", data.toString());
            conn.post(map);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject responseJson = new JSONObject(conn.getResponseData());
                // optString gives "" when "status" is absent, so such a reply fails this test and
                // yields null.
                if (responseJson.optString("status").equals("OK")) {
                    return new Result(responseJson);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        try {
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    public class Result {
        private String publish;
        private String subscribe;

        public Result(JSONObject responseJson) {
            // Missing topic keys become "" through optString, so a Result can hold empty topic
            // names.
            publish = responseJson.optString("publish");
            subscribe = responseJson.optString("subscribe");
        }

        public String getPublish() {
            return publish;
        }

        public String getSubscribe() {
            return subscribe;
        }
    }

    /**
     * This is a non-static inner class that reads app from the enclosing task. It is created as
     * task.new Request(workId) after the task has a non-null app.
     */
    public class Request {
        private String workId;
        private String clientId;
        private String userName;

        public Request(String workId) {
            this.workId = workId;
            // The client id is the phone prefixed with "user.", so a phone P gives "user.P".
            this.clientId = "user." + app.getPhone();
            // The family name is joined directly before the given name with no separator. The
            // profile is read on the calling thread, so a null profile throws there, not in the
            // task.
            this.userName = app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName();
        }
    }
}
