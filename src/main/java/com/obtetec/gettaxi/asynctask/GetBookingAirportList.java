/*
 * Fetches the member's airport bookings created from one month before to one month after now, and
 * splits them into open and finished groups for a listener. doInBackground posts a JSON query and
 * parses the reply on the worker thread. onPostExecute then hands the two-list result, or null on
 * any failure, to the listener on the main thread. The phone is read from the member profile on
 * the app object, so a profile must be loaded before execute is called.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBookingAirportList extends AsyncTask<Void, Void, ArrayList<ArrayList<BookingState>>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<ArrayList<BookingState>>> listener;

    public GetBookingAirportList(TaxiApp app, OnTaskCompleted<ArrayList<ArrayList<BookingState>>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<ArrayList<BookingState>> doInBackground(Void... voids) {
        HttpConnection conn = new HttpConnection();
        try {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The window spans two months around the current instant. Run on 15 March, it covers
            // 15 February to 15 April, and both ends are formatted without a time zone by the
            // patterns below.
            start.add(Calendar.MONTH, -1);
            end.add(Calendar.MONTH, 1);

            // The first character of the stored phone is dropped, and the fixed prefix takes its
            // place in the body. An empty phone throws here, and the task returns null.
            String phone = app.getMemberProfile().getPhone().substring(1);

            JSONObject jb = new JSONObject();
            jb.put("phone", "+886" + phone);
            jb.put("noDefaultQueryRestrict", true);
            jb.put("startCreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.TAIWAN).format(start.getTime()));
            jb.put("endCreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.TAIWAN).format(end.getTime()));
            jb.put("limit", 100);
            jb.put("offset", "0");

            conn.setUrl("https://airport-booking.example/api/appointment/list");

            conn.post(jb.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // The body is parsed before the status check, so a non-JSON error reply throws and
            // also ends in null.
            JSONObject jo = new JSONObject(conn.getResponseData());

            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                ArrayList<ArrayList<BookingState>> stateList = new ArrayList<>();
                ArrayList<BookingState> orderList = new ArrayList<>();
                ArrayList<BookingState> expiredList = new ArrayList<>();

                JSONArray ja = jo.optJSONArray("data");

                if(ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        if(ja.optJSONObject(i) != null) {
                            // A booking counts as finished if it is disposed, expired, or complete
                            // with a non-empty payStatus. A booking that is complete but has an
                            // empty payStatus stays in the open list.
                            if (ja.optJSONObject(i).optBoolean("dispose") || (ja.optJSONObject(i).optBoolean("complete") && ja.optJSONObject(i).optString("payStatus").length() > 0) || ja.optJSONObject(i).optBoolean("expired")) {
                                expiredList.add(new BookingState(ja.optJSONObject(i), true, true));
                            } else {
                                orderList.add(new BookingState(ja.optJSONObject(i), false, true));
                            }
                        }
                    }
                    // Index 0 holds open bookings and index 1 holds finished ones. An OK reply
                    // with a missing or empty data array falls through to null rather than
                    // returning two empty lists.
                    stateList.add(orderList);
                    stateList.add(expiredList);
                    return stateList;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ArrayList<BookingState>> result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
