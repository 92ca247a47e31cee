/*
 * Deletes a not-yet-started booking reminder by serial number. It sends {"Sn": sn} as the JSON
 * body of an HTTP DELETE to the same endpoint that BookingRemindGet reads and BookingRemindPut
 * writes. The listener gets true only for a 200 reply; other codes and exceptions give false with
 * no logging.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 預約叫車提醒刪除
 */

public class BookingRemindDelete extends AsyncTask<BookingRemindDelete.Request, Void, Boolean> {
    /**
     * The constructor takes a raw OnTaskCompleted, so the listener passed in must accept a
     * Boolean.
     */
    private OnTaskCompleted<Boolean> listener;

    public class Request {
        private int sn;

        public Request(int sn) {
            this.sn = sn;
        }
    }

    public BookingRemindDelete(OnTaskCompleted listener) {
        this.listener = listener;
    }
    @Override
    protected Boolean doInBackground(BookingRemindDelete.Request... params) {
        HttpConnection request = new HttpConnection();
        boolean result = false;
        try {
            Request data = params[0];
            final JSONObject json = new JSONObject();
            json.put("Sn", data.sn);

            request.setUrl("https://booking-api.cabnet.example/api/v8.0/notyetstarted");
            request.delete(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            if (request.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = true;
            }

        } catch (Exception e) {
            //忽略錯誤
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (listener != null) {
            listener.onTaskCompleted(success);
        }
    }
}
