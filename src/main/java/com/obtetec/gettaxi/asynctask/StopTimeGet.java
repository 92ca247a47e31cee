/*
 * Posts the member's phone, group and app type as JSON and turns a successful reply into a
 * Response holding three stop times, which the listener receives. The reply is parsed only when
 * the HTTP code is 200 and its status field is exactly "OK". Any other code or status, or any
 * exception, gives null, so a null result means "unknown", not "no stop".
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * Fetches until when the member may not call (ms since 1970, 0 for no stop) after a no-show, after
 * cancels and after late cancels. Null on failure.
 */
public class StopTimeGet extends BaseAsyncTask<Void, Void, StopTimeGet.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public StopTimeGet(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", app.getPhone());
            jsonObject.put("group", app.getGroup());
            jsonObject.put("source", app.getString(R.string.appTypeNew));
            // The customer cancel service of CustomerCancelCntNeedUseCardInfo.
            connection.setUrl("https://ccapiext.fleetapp.example/ccApiExt/cgi/get.do/custStopTimeGet");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // A non-200 reply skips parsing entirely, so a body saying status OK under another
            // code still yields null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject responseObject = new JSONObject(connection.getResponseData());
                if ("OK".equals(responseObject.optString("status")))
                    return new Response(responseObject);
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    /**
     * Built only inside this task, since its constructor is private; being a non-static inner
     * class it also holds a reference to the task.
     */
    public class Response {
        private long noshowStopTime;
        private long cancelStopTime;
        private long latecancelStopTime;

        private Response(JSONObject json) {
            // optLong gives 0 for a missing or non-numeric key, which reads as no stop: a reply
            // with only noshow_stop_time set leaves the cancel and late cancel times at 0.
            noshowStopTime = json.optLong("noshow_stop_time");
            cancelStopTime = json.optLong("cancel_stop_time");
            latecancelStopTime = json.optLong("latecancel_stop_time");
        }

        public long getNoshowStopTime() {
            return noshowStopTime;
        }

        public long getCancelStopTime() {
            return cancelStopTime;
        }

        public long getLatecancelStopTime() {
            return latecancelStopTime;
        }
    }
}
