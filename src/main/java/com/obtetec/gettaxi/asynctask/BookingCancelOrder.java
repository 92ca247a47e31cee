/*
 * Cancels a booking order by posting its type and numeric id as JSON. The listener, on the main
 * thread, receives "OK" when the reply's IsOK is true, and otherwise the reply's "Msg" text. The
 * HTTP status code is not checked; the body is parsed whatever the code.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class BookingCancelOrder extends AsyncTask<BookingCancelOrder.Request, Void, String> {

    private OnTaskCompleted<String> listener;

    public class Request {
        private String type;
        private int orderId;

        public Request(String type, int orderId) {
            this.type = type;
            this.orderId = orderId;
        }
    }

    public BookingCancelOrder(OnTaskCompleted<String> listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(BookingCancelOrder.Request... params) {
        HttpConnection request = new HttpConnection();
        // The empty start value is what the listener receives after an exception, such as a
        // network error or a non-JSON body. This keeps that case apart from "OK" and from server
        // messages; the exception itself is logged through CrashUtil.
        String errorMsg = "";
        try {
            Request data = params[0];
            JSONObject json = new JSONObject();

            json.put("Type", data.type);
            json.put("OrderId", data.orderId);

            request.setUrl("https://booking-api.cabnet.example/api/v3.2/cancelorder");

            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
                JSONObject result = new JSONObject(request.getResponseData());
                // optBoolean defaults to false, so a body lacking IsOK takes the Msg branch. If
                // Msg is also missing, optString returns "".
                final boolean isOK = result.optBoolean("IsOK");
                if (isOK) {
                    errorMsg = "OK";
                } else {
                    errorMsg = result.optString("Msg");
                }

        } catch (Exception e) {
            CrashUtil.logException(e,
                    "url", request.getUrl(),
                    "response", request.getResponseData());
        }

        return errorMsg;
    }

    @Override
    protected void onPostExecute(String errorMsg) {
        super.onPostExecute(errorMsg);
        if (listener != null) {
            listener.onTaskCompleted(errorMsg);
        }
    }
}
