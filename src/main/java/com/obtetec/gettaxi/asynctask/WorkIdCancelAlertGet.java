/*
 * Fetches cancel-alert information for one work id: whether the request succeeded, a penalty flag
 * and an alert mode string. doInBackground posts the work id, OS type, source, app version and the
 * last known location with its fix time as a form field named "json". It wraps whatever JSON comes
 * back in a Response, or null on an exception, and onPostExecute passes that to the listener. The
 * four constants name alert mode strings for comparison with getAlertMode().
 */
package com.obtetec.gettaxi.asynctask;

import android.location.Location;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WorkIdCancelAlertGet extends BaseAsyncTask<WorkIdCancelAlertGet.Request, Void, WorkIdCancelAlertGet.Response> {
    public static final String WORK_CANCEL_ALERT_MODE_DRV_NO_PENALTY = "NO_PENALTY";
    public static final String WORK_CANCEL_ALERT_MODE_DRV_NOT_ARRIVE = "DRV_NOT_ARRIVE";
    public static final String WORK_CANCEL_ALERT_MODE_DRV_TOARRIVE_OR_ARRIVE = "DRV_TOARRIVE_OR_ARRIVE";
    public static final String WORK_CANCEL_ALERT_MODE_BELOW_3MIN = "BELOW_3MIN";

    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public WorkIdCancelAlertGet(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... params) {
        // params[0] is read outside the try, so executing without a Request throws instead of
        // returning null.
        Request request = params[0];

        HttpConnection conn = new HttpConnection();
        JSONObject json = new JSONObject();
        DecimalFormat df = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        // The location is read before the try, so an exception from getLocation is not caught or
        // logged here.
        Location userLocation = UiHelper.getLocation(app);
        try {
            json.put("work_id", request.workId);
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));
            json.put("version", app.getVersionName());
            json.put("user_x", userLocation != null ? df.format(userLocation.getLongitude()) : "");
            json.put("user_y", userLocation != null ? df.format(userLocation.getLatitude()) : "");
            // The timestamp is the fix time from Location.getTime(), formatted in the device's
            // default time zone; Locale.TAIWAN affects only the format symbols. Without a fix it
            // is "".
            json.put("user_gps_dt", userLocation != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN).format(new Date(userLocation.getTime())) : "");
            conn.setUrl("https://cc.backend.example/ccapp/cgi/get.do/widCancelAlertGet");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            conn.post(map);

            // The HTTP status is not checked. A JSON error body still yields a Response with
            // isStatus() false, while a non-JSON body yields null after the exception is logged.
            JSONObject responseJson = new JSONObject(conn.getResponseData());
            return new Response(responseJson);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);
        try {
            listener.onTaskCompleted(result);
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
    }

    public class Request {
        private String workId;

        public Request(String workId) {
            this.workId = workId;
        }
    }

    public class Response {
        /**
         * status is false unless the reply's "status" equals "OK" exactly, and missing strings
         * become "".
         */
        private boolean status = false;
        private String penaltyFlag = "";
        private String alertMode = "";

        /**
         * The public no-argument constructor gives a failed Response with empty penalty flag and
         * alert mode.
         */
        public Response() {

        }

        public Response(JSONObject responseJson) {
            this();
            status = responseJson.optString("status").equals("OK");
            penaltyFlag = responseJson.optString("penalty_flag");
            alertMode = responseJson.optString("alertMode");
        }

        public boolean isStatus() {
            return status;
        }

        public String getPenaltyFlag() {
            return penaltyFlag;
        }

        public String getAlertMode() {
            return alertMode;
        }
    }
}
