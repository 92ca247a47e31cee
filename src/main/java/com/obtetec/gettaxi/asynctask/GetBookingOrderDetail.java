/*
 * Loads the detail of a single booking order identified by type and id, and hands it to the
 * listener. The APP parameter comes from a string resource rather than from the Request, so the
 * app object is needed for that lookup. Only a 200 reply is turned into a BookingOrderDetail.
 * Other codes and exceptions give null, and exceptions are logged with the url and response.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingOrderDetail;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class GetBookingOrderDetail extends AsyncTask<GetBookingOrderDetail.Request, Void, BookingOrderDetail> {

    private TaxiApp app;
    private OnTaskCompleted<BookingOrderDetail> listener;

    public GetBookingOrderDetail(TaxiApp app, OnTaskCompleted<BookingOrderDetail> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected BookingOrderDetail doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        try {
            Request request = requests[0];
            String url = "https://booking-api.example/api/v8.0/orderstatedetails";

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("Type", request.type);
            builder.appendQueryParameter("Id", request.id);
            builder.appendQueryParameter("APP", app.getString(R.string.appTypeNew));

            url = builder.toString();

            conn.setUrl(url);

            conn.send();

            // Parsing happens before the status check, so an error reply whose body is not JSON is
            // logged as an exception instead of just returning null.
            JSONObject jo = new JSONObject(conn.getResponseData());

            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                return new BookingOrderDetail(jo);
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(BookingOrderDetail orderDetail) {
        super.onPostExecute(orderDetail);
        if(listener != null) {
            listener.onTaskCompleted(orderDetail);
        }
    }

    /**
     * type and id are passed unchanged as the Type and Id query parameters.
     */
    public class Request {
        private String type;
        private String id;

        public Request(String type, String id) {
            this.type = type;
            this.id = id;
        }
    }
}
