/*
 * Requests a fare estimate for one fare id and returns it to the listener. A 200 reply becomes a
 * full BookingEstimate. A 400 reply with a Msg text becomes an estimate that carries only that
 * message, so callers can tell a rejection from a failure. A failure comes back as null.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class GetBookingEstimateByFareId extends AsyncTask<GetBookingEstimateByFareId.Request, Void, BookingEstimate> {

    private OnTaskCompleted<BookingEstimate> listener;

    public GetBookingEstimateByFareId(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected BookingEstimate doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        try {
            Request request = requests[0];
            String url = "https://booking-api.example/api/v8.0/estimate";

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("FareId", request.fareId);

            url = builder.toString();

            conn.setUrl(url);

            conn.send();

            JSONObject jo = new JSONObject(conn.getResponseData());

            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                return new BookingEstimate(jo);
            }
            else if(conn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                if(jo.optString("Msg").length() > 0) {
                    BookingEstimate estimate = new BookingEstimate();
                    estimate.setMsg(jo.optString("Msg"));
                    return estimate;
                }
            }
        } catch (Exception e) {
            // The request url and the raw response are logged together with the exception.
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(BookingEstimate estimate) {
        super.onPostExecute(estimate);
        if(listener != null) {
            listener.onTaskCompleted(estimate);
        }
    }
    public class Request {
        private String fareId;

        public Request(String fareId) {
            this.fareId = fareId;
        }
    }
}
