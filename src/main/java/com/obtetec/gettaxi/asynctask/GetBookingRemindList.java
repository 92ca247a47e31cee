/*
 * Fetches bookings that have not yet started or finished and wraps each one in a BookingRemind for
 * the listener. The app type comes from the Request and the phone from the app object, and both
 * are sent as GET query parameters. The status code is not consulted: an empty body returns null
 * early, and any other body is parsed. Failures are written to the Android log and produce null.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.net.HttpConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBookingRemindList extends AsyncTask<GetBookingRemindList.Request, Void, ArrayList<BookingRemind>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<BookingRemind>> listener;

    public GetBookingRemindList(TaxiApp app, OnTaskCompleted<ArrayList<BookingRemind>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<BookingRemind> doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        try {
            // execute needs a Request. Calling it with none throws at this index, and the task
            // ends in null.
            Request request = requests[0];
            String url = "https://booking-api.example/api/v8.0/notyetstartedlist";

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("AppType", request.appType);
            builder.appendQueryParameter("Phone", app.getPhone());

            url = builder.toString();

            conn.setUrl(url);

            conn.send();

            // Returning here avoids parsing an empty string, which would throw and be logged as an
            // error.
            if(conn.getResponseData() == null || conn.getResponseData().isEmpty()) {
                return null;
            }

            JSONObject jo = new JSONObject(conn.getResponseData());
            JSONArray jaBookinRemind = jo.optJSONArray("NotYetStartedUnFinishList");

            ArrayList<BookingRemind> bookingRemindList = new ArrayList<>();

            // A missing NotYetStartedUnFinishList gives an empty list, not null. An entry that is
            // not an object throws, and the call logs the error and returns null.
            if(jaBookinRemind != null) {
                for(int i = 0; i < jaBookinRemind.length(); i++) {
                    bookingRemindList.add(new BookingRemind(jaBookinRemind.getJSONObject(i)));
                }
            }
            return bookingRemindList;
        } catch (Exception e) {
            Log.e("GetBookingRemindList", "Failed to get booking remind list", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<BookingRemind> bookingRemindList) {
        super.onPostExecute(bookingRemindList);
        if(listener != null) {
            listener.onTaskCompleted(bookingRemindList);
        }
    }

    /**
     * This is a non-static inner class, so a Request can only be created through an instance of
     * the enclosing task.
     */
    public class Request {
        private String appType;

        public Request(String appType) {
            this.appType = appType;
        }
    }
}
