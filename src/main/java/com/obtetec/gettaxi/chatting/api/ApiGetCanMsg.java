/*
 * Fetches the chat room's default messages in the background with an HTTP request that carries the
 * app id as the AppId query parameter. The response JSON is handed back as text to the listener on
 * the UI thread. Any failure is logged and the listener gets null instead. Each instance runs once
 * through executeTask.
 */
package com.obtetec.gettaxi.chatting.api;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiGetCanMsg extends AsyncTask<String, Void, String> {
    OnTaskCompleted<String> listener;

    public ApiGetCanMsg(OnTaskCompleted listener) throws JSONException {
        this.listener = listener;
    }


    @Override
    protected String doInBackground(String... arg0) {

        HttpConnection httpConn = new HttpConnection();

        try {
            StringBuilder sb = new StringBuilder("https://api.rideapp.example/api/v1/getchatroomdefaultmessage");
            Uri.Builder builder = Uri.parse(sb.toString()).buildUpon();
            builder.appendQueryParameter("AppId", TaxiApp.getAppContext().getString(R.string.app_id));

            httpConn.setUrl(builder.toString());
            httpConn.send();

            // Parsing into a JSONObject and serializing again checks that the body is a JSON
            // object; any other body throws and produces null.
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
        // Called with null after a failure, so listeners must check for it.
        listener.onTaskCompleted(result);
    }

    /**
     * An AsyncTask can be executed only once, so a new ApiGetCanMsg is needed for each request.
     */
    public void executeTask() {
        ApiGetCanMsg.this.execute();
    }


    /**
     * Writes only a fixed breadcrumb to Crashlytics; the throwable is not recorded.
     */
    public static void exceptionHandler(Throwable e) {
        FirebaseCrashlytics.getInstance().log("ApiGetCanMsgbuild Json Error");
    }
}
