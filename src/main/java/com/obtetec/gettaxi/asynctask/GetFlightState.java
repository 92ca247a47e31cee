/*
 * Looks up a single flight by number and date-time with a JSON POST and returns its details as a
 * FlightNumberInfo built from the reply's data object. The listener gets null on a non-200 status,
 * on a missing data object, or on any exception, which is logged.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class GetFlightState extends AsyncTask<GetFlightState.Request, Void, FlightNumberInfo> {
    private OnTaskCompleted<FlightNumberInfo> listener;

    public GetFlightState(OnTaskCompleted<FlightNumberInfo> listener) {
        this.listener = listener;
    }

    @Override
    protected FlightNumberInfo doInBackground(Request... requests) {
        try {
            Request request = requests[0];
            HttpConnection connection = new HttpConnection();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("flightNo", request.flightNo);
            // The date string is passed through exactly as given, so the caller must already use
            // the service's expected format.
            jsonObject.put("dateTime", request.date);

            connection.setUrl("https://air-taxi.fleetdata.example/api/v1/flight/data");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject results = new JSONObject(connection.getResponseData());
                // optJSONObject returns null when data is missing or is not an object, so that
                // case returns null without throwing.
                JSONObject data = results.optJSONObject("data");
                if (data != null) {
                    return new FlightNumberInfo(data);
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(FlightNumberInfo flightNumberInfo) {
        super.onPostExecute(flightNumberInfo);
        if (listener != null) {
            listener.onTaskCompleted(flightNumberInfo);
        }
    }

    /**
     * A non-static inner class, so it is created through a task instance, for example task.new
     * Request(no, date).
     */
    public class Request {
        String flightNo;
        String date;

        public Request(String flightNo, String date) {
            this.flightNo = flightNo;
            this.date = date;
        }
    }
}
