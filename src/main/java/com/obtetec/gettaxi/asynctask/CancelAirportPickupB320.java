/*
 * Posts a cancel request with the pick-up pin and the member's phone in international form, then
 * passes the answer's status to the listener. The body is parsed whatever the HTTP code; a body
 * that is not JSON, or any other exception, gives null.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Cancels an airport pick-up of fleet B320 by its pin (params[0]). The listener gets the answer,
 * whose status is "Ok" when cancelled, or null when the request fails.
 */
public class CancelAirportPickupB320 extends BaseAsyncTask<String, Void, CancelAirportPickupB320.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    public CancelAirportPickupB320(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(String... params) {
        HttpConnection httpConnection = new HttpConnection();
        // The appointment service of DoAirportPickupB320.
        httpConnection.setUrl("https://air-taxi.airportride.example/api/appointment/cancel");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pin", params[0]);
            // Drops the phone's first character and prefixes +886; for example a phone 0900000000
            // is sent as +886900000000.
            jsonObject.put("tel", "+886" + app.getMemberProfile().getPhone().substring(1));
            httpConnection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            return new Response(new JSONObject(httpConnection.getResponseData()));
        } catch (Exception e) {
            // The raw response is logged so a body that failed to parse stays visible in the crash
            // log.
            CrashUtil.logException(e, "url", httpConnection.getUrl(), "response", httpConnection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }

    public class Response {
        private String status;

        private Response(JSONObject jsonObject) {
            // "" when the answer has no status field; comparing it with "Ok" is left to the
            // listener.
            status = jsonObject.optString("status");
        }

        public String getStatus() {
            return status;
        }
    }
}
