/*
 * Fetches one booking reminder by serial number, putting Sn in the query string of the shared
 * reminder endpoint. It builds a BookingRemind from the reply's "NotYetStarted" object. The
 * listener receives that object on the main thread, or null when the code is not 200 or anything
 * throws.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 取得預約叫車詳細資訊
 */

public class BookingRemindGet extends AsyncTask<BookingRemindGet.Request, Void, BookingRemind> {
    private OnTaskCompleted<BookingRemind> listener;

    public class Request {
        private String sn;

        public Request(String sn) {
            this.sn = sn;
        }
    }

    public BookingRemindGet(OnTaskCompleted listener) {
        this.listener = listener;
    }
    @Override
    protected BookingRemind doInBackground(BookingRemindGet.Request... params) {
        HttpConnection request = new HttpConnection();
        BookingRemind result = null;
        try {
            Request data = params[0];
            Uri.Builder uriBuilder = Uri.parse("https://booking-api.cabnet.example/api/v8.0/notyetstarted").buildUpon();
            // appendQueryParameter encodes the value, so for example sn "12" yields the endpoint
            // followed by "?Sn=12".
            uriBuilder.appendQueryParameter("Sn", data.sn);

            request.setUrl(uriBuilder.toString());
            request.send();
            if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(request.getResponseData());
                // optJSONObject returns null when the key is missing or is not an object, and that
                // null is handed to the BookingRemind constructor.
                json = json.optJSONObject("NotYetStarted");
                result = new BookingRemind(json);
            }

        } catch (Exception e) {
            //忽略錯誤
        }
        return result;
    }

    @Override
    protected void onPostExecute(BookingRemind bookingRemind) {
        super.onPostExecute(bookingRemind);
        if (listener != null) {
            listener.onTaskCompleted(bookingRemind);
        }
    }
}
