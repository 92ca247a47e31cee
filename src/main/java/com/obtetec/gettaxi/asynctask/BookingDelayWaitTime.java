/*
 * Asks the server to extend a booking's waiting time by a number of minutes, posting the booking
 * id, type and minutes as JSON. The listener gets true on the main thread only for an HTTP 200
 * reply. Any other code or any exception gives false, and nothing is logged.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 延長等待時間
 */

public class BookingDelayWaitTime extends AsyncTask<BookingDelayWaitTime.Request, Void, Boolean> {
    /**
     * The constructor takes a raw OnTaskCompleted, so the compiler does not check its type
     * argument; the listener passed in must accept a Boolean.
     */
    private OnTaskCompleted<Boolean> listener;

    public class Request {
        private int bookingId;
        private String bookingType;
        private int minute;

        public Request(int bookingId, String bookingType, int minute) {
            this.bookingId = bookingId;
            this.bookingType = bookingType;
            this.minute = minute;
        }
    }

    public BookingDelayWaitTime(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(BookingDelayWaitTime.Request... params) {
        HttpConnection request = new HttpConnection();
        // Stays false on every path except a 200 reply, including when the first request is
        // missing.
        boolean success = false;
        try {
            BookingDelayWaitTime.Request data = params[0];
            JSONObject json = new JSONObject();

            json.put("BookingId", data.bookingId);
            json.put("BookingType", data.bookingType);
            json.put("Minute", data.minute);

            request.setUrl("https://booking-api.cabnet.example/api/v8.0/delaywaittime");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {
                success = true;
            }
        } catch (Exception e) {
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
