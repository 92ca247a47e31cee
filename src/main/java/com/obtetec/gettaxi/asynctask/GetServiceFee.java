/*
 * Asks for the fee tied to a call flag at a given city and position, and returns the "feeItem"
 * object wrapped in a ServiceFee for the listener. The body is parsed before the status is
 * checked, so a body that is not JSON fails even with a 200. Every failure is swallowed and yields
 * null.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.ServiceFee;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GetServiceFee extends AsyncTask<GetServiceFee.Request, Void, ServiceFee> {

    private OnTaskCompleted<ServiceFee> listener;
    private TaxiApp app;

    public GetServiceFee(TaxiApp app, OnTaskCompleted<ServiceFee> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ServiceFee doInBackground(GetServiceFee.Request... params) {
        HttpConnection con = new HttpConnection();
        try {
            // Only params[0] is read; no argument means an exception and a null result.
            Request request = params[0];

            String url = "https://feservice.ridehail.example/api/passgener/v1/GetCallFlagFee";

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("CallFlag", request.callFlag);
            builder.appendQueryParameter("City", request.city);
            // Doubles are rendered with String.valueOf, so 121.5 is sent as "121.5".
            builder.appendQueryParameter("Longitude", String.valueOf(request.longitude));
            builder.appendQueryParameter("Latitude", String.valueOf(request.latitude));
            con.setUrl(builder.toString());
            con.send();

            // Parsing happens first, so an error page that is not JSON ends in the catch, whatever
            // the status.
            JSONObject json = new JSONObject(con.getResponseData());
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // optJSONObject gives null when "feeItem" is absent, and that null is passed to
                // ServiceFee as is.
                JSONObject jsonFee = json.optJSONObject("feeItem");
                return new ServiceFee(jsonFee);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(ServiceFee result) {
        super.onPostExecute(result);
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    public class Request {
        private String callFlag, city;
        private double longitude, latitude;

        /**
         * Longitude comes before latitude in this constructor; callers must keep that order.
         */
        public Request(String callFlag, String city, double longitude, double latitude) {
            this.callFlag = callFlag;
            this.city = city;
            this.longitude = longitude;
            this.latitude = latitude;
        }

    }
}
