/*
 * Posts a date to the flight list service, always asking for arrivals, and converts each entry of
 * the reply's data array into a FlightNumberInfo. The list is built in doInBackground and handed
 * to the listener in onPostExecute. A non-200 status, a missing or empty data array, or any
 * exception (which is logged) gives null instead of an empty list, so the listener sees either a
 * non-empty list or null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.bean.FlightNumberInfo;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFlightNumberList extends AsyncTask<GetFlightNumberList.Request, Void, ArrayList<FlightNumberInfo>> {
    private OnTaskCompleted<ArrayList<FlightNumberInfo>> listener;

    public GetFlightNumberList(OnTaskCompleted<ArrayList<FlightNumberInfo>> listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<FlightNumberInfo> doInBackground(Request... requests) {
        try {
            // Only the first Request is read. An empty call throws and is logged.
            Request request = requests[0];
            HttpConnection connection = new HttpConnection();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("date", request.date);
            // The direction is fixed, so departures cannot be requested through this task.
            jsonObject.put("type", "arrival");

            connection.setUrl("https://air-taxi.fleetdata.example/api/v2/flight/list");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject results = new JSONObject(connection.getResponseData());
                JSONArray data = results.optJSONArray("data");
                // optJSONArray returns null when data is absent or is not an array, which avoids
                // an exception in that case.
                if (data != null && data.length() > 0) {
                    ArrayList<FlightNumberInfo> flightNumberInfoArrayList = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        // getJSONObject throws if an entry is not an object, which discards the
                        // whole list rather than skipping that entry.
                        flightNumberInfoArrayList.add(new FlightNumberInfo(data.getJSONObject(i)));
                    }
                    return flightNumberInfoArrayList;
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<FlightNumberInfo> flightNumberInfoArrayList) {
        super.onPostExecute(flightNumberInfoArrayList);
        if (listener != null) {
            listener.onTaskCompleted(flightNumberInfoArrayList);
        }
    }

    /**
     * A non-static inner class, so it must be created through a task instance, for example
     * task.new Request(date).
     */
    public class Request {
        String date;

        public Request(String date) {
            this.date = date;
        }
    }
}
