/*
 * Reports an on-car state for one work id with the user's current coordinates and ignores the
 * reply. The two constants are the state strings meant for Request. doInBackground posts work id,
 * OS type, source, coordinates and state as a form field named "json", swallows exceptions and
 * returns null. The nested Response maps status, penalty_flag and alertMode from JSON, but this
 * task's result type is Void, so doInBackground builds none.
 */
package com.obtetec.gettaxi.asynctask;

import android.location.Location;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.net.HttpConnection;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WorkIdOnCarStateUp extends BaseAsyncTask<WorkIdOnCarStateUp.Request, Void, Void> {
    public static final String ON_CAR_STATE_UP_CONFIRM = "oncar_cfm";
    public static final String ON_CAR_STATE_UP_FAIL = "oncar_fail";

    private TaxiApp app;

    public WorkIdOnCarStateUp(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(Request... params) {
        // params[0] is read outside the try, so executing without a Request throws on the
        // background thread.
        Request request = params[0];

        HttpConnection conn = new HttpConnection();
        JSONObject json = new JSONObject();
        DecimalFormat df = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        // The location is read before the try, so an exception from getLocation propagates instead
        // of being swallowed.
        Location userLocation = UiHelper.getLocation(app);
        try {
            json.put("work_id", request.workId);
            json.put("os_type", "android");
            json.put("source", app.getString(R.string.appTypeNew));
            // Coordinates use Locale.US and six decimals, or "" without a fix. No GPS time is sent
            // here, unlike the cancel tasks.
            json.put("user_x", userLocation != null ? df.format(userLocation.getLongitude()) : "");
            json.put("user_y", userLocation != null ? df.format(userLocation.getLatitude()) : "");
            json.put("state", request.state);

            conn.setUrl("https://ccapi.backend.example/ccapp/cgi/get.do/widOnCarStateUp");
            HashMap<String, String> map = new HashMap<>(1);
            map.put("json", json.toString());
            // The response is never read; the task returns null regardless of outcome.
            conn.post(map);
        } catch (Exception e) {
        }
        return null;
    }

    public class Request {
        private String workId;
        private String state;

        public Request(String workId, String state) {
            this.workId = workId;
            this.state = state;
        }
    }

    /**
     * status becomes true only when the JSON "status" equals "OK", and absent keys leave the
     * strings as "".
     */
    public class Response {
        private boolean status = false;
        private String penaltyFlag = "";
        private String alertMode = "";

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
