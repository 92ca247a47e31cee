/*
 * Posts the member phone in international form and a booking pin to the appointment service. It
 * wraps the "data" object of the answer in a BookingState and works out whether the booking is
 * finished. The result is null when the HTTP code is not 200, "data" is missing, or anything
 * throws.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

/**
 * Fetches one airport booking by its pin (params[0]), read as GetBookingAirportList reads its
 * entries. Null on failure.
 */
public class GetBookingAirportDetail extends BaseAsyncTask<String, Void, BookingState> {
    private TaxiApp app;
    private OnTaskCompleted<BookingState> listener;

    public GetBookingAirportDetail(TaxiApp app, OnTaskCompleted<BookingState> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected BookingState doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            JSONObject jb = new JSONObject();
            // The first character of the profile phone is replaced by "+886", so "0912345678"
            // becomes "+886912345678". An empty phone makes substring throw, which is logged and
            // gives null.
            jb.put("phone", "+886" + app.getMemberProfile().getPhone().substring(1));
            jb.put("pin", params[0]);
            // The appointment service of GetBookingAirportList.
            conn.setUrl("https://airport-booking.example/api/appointment/detail");
            conn.post(jb.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject jo = new JSONObject(conn.getResponseData());
            JSONObject data = jo.optJSONObject("data");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && data != null) {
                // A booking is finished when it is disposed, when it has expired, or when it is
                // complete and has a payStatus. With complete true and payStatus "", the booking
                // is not finished.
                boolean finished = data.optBoolean("dispose") || (data.optBoolean("complete") && data.optString("payStatus").length() > 0) || data.optBoolean("expired");
                return new BookingState(data, finished, true);
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(BookingState result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
