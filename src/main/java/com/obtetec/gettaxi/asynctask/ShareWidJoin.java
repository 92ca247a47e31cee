/*
 * Joins the user to a shared work id by POSTing the OS type, app type, phone and the Request's wid
 * as JSON, then reduces the reply to its status string. The listener receives that string. It gets
 * an empty string when status is absent, or null when sending or parsing fails.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class ShareWidJoin extends AsyncTask<ShareWidJoin.Request, Void, String> {


    private TaxiApp app;
    private OnTaskCompleted<String> listener;

    public ShareWidJoin(TaxiApp app,  OnTaskCompleted listener) {
        this.app = app;
        this.listener = listener;
    }

    protected String doInBackground(Request... params) {

        String result = null;
        HttpConnection connection = new HttpConnection();
        try {
            Request param = params[0];

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("os_type", "android");
            jsonRequest.put("source", app.getString(R.string.appTypeNew));
            jsonRequest.put("phone", app.getPhone());
            jsonRequest.put("work_id", param.wid);

            connection.setUrl("https://share-api.example/ccapp/cgi/get.do/shareWidJoin");
            connection.post(jsonRequest.toString(), HttpConnection.MEDIA_TYPE_JSON);

            JSONObject jsonObject = new JSONObject(connection.getResponseData());
            // Because optString defaults to "" here, a reply without status gives "" rather than
            // null. Callers can then tell a missing field from a failed call.
            result = jsonObject.optString("status", "");
        } catch (Exception ex) {
            CrashUtil.logException(ex, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return result;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Any exception thrown while notifying the listener is caught and logged, so it does not
        // propagate out of onPostExecute.
        try {
            listener.onTaskCompleted(result);
        } catch (Exception ex) {
            CrashUtil.logException(ex);
        }
    }

    public class Request {

        private String wid;

        public Request(String wid) {
            this.wid = wid;
        }
    }
}
