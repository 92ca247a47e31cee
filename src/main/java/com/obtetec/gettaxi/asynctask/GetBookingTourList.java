/*
 * Fetches the tour offers for the app's phone on Android, optionally narrowed by a promo code. The
 * parsed BookingTour is cached on the app before it is handed to the listener. An empty body or a
 * non-200 status returns null without touching the app. Exceptions are logged with the url and
 * response.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingTour;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class GetBookingTourList extends AsyncTask<GetBookingTourList.Request, Void, BookingTour> {
    private TaxiApp app;
    private OnTaskCompleted<BookingTour> listener;

    public GetBookingTourList(TaxiApp app, OnTaskCompleted<BookingTour> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected BookingTour doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        try {
            Request request = requests[0];
            String url = "https://booking-api.example/api/v8.0/tour/gettourlist";

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("Phone", app.getPhone());
            builder.appendQueryParameter("OsType", "android");
            builder.appendQueryParameter("AppType", request.appType);
            // The pc parameter is added only for a non-empty code, so null and "" both send no
            // promo code.
            if(request.promoCode != null && request.promoCode.length() > 0) {
                builder.appendQueryParameter("pc", request.promoCode);
            }
            url = builder.toString();

            conn.setUrl(url);

            conn.send();

            if(conn.getResponseData() == null || conn.getResponseData().isEmpty()) {
                return null;
            }

            // The body is parsed only after the status check, so a non-200 reply that is not JSON
            // returns null without being logged.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                JSONObject jo = new JSONObject(conn.getResponseData());
                BookingTour bookingTour = new BookingTour(jo);
                // The tour is stored on the app before returning, so it is already in place when
                // onPostExecute calls the listener.
                app.setBookingTour(bookingTour);
                return bookingTour;
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(BookingTour bookingTour) {
        super.onPostExecute(bookingTour);
        if(listener != null) {
            listener.onTaskCompleted(bookingTour);
        }
    }

    public class Request {
        private String appType;
        private String promoCode;

        public Request(String appType, String promoCode) {
            this.appType = appType;
            this.promoCode = promoCode;
        }
    }
}
