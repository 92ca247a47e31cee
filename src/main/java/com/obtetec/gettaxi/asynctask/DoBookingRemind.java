/*
 * Registers a reminder for a booking that has not started yet and passes the server-assigned
 * serial number to a listener. The caller wraps a BookingRemind in a Request. doInBackground
 * flattens its addresses, times, passenger details, midway list and fee list into JSON, posts it,
 * and on HTTP 200 reads "Sn". onPostExecute passes that Integer, or null after a non-200 status or
 * an exception, to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoBookingRemind extends AsyncTask<DoBookingRemind.Request, Void, Integer> {
    private TaxiApp app;
    private OnTaskCompleted<Integer> listener;

    public class Request {
        private BookingRemind bookingRemind;

        public Request(BookingRemind bookingRemind) {
            this.bookingRemind = bookingRemind;
        }

        /**
         * Copies each midway address in list order. A null list throws, and the task result
         * becomes null.
         */
        public JSONArray midwaysToJson(ArrayList<String> midwaysList) {
            JSONArray midwaysArray = new JSONArray();

            for (int i = 0; i < midwaysList.size(); ++i)
                midwaysArray.put(midwaysList.get(i));

            return midwaysArray;
        }

        /**
         * A null fee list returns null. JSONObject.put with a null value removes the key, so
         * "OtherFeeList" is left out of the request rather than sent as null.
         */
        public JSONArray otherFeeToJson(ArrayList<Integer> otherFeeList) {
            if (otherFeeList != null) {
                JSONArray jsonArray = new JSONArray();

                for (Integer i : otherFeeList)
                    jsonArray.put(i);

                return jsonArray;
            } else
                return null;
        }
    }

    public DoBookingRemind(TaxiApp app, OnTaskCompleted listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Request... requests) {
        HttpConnection httpConnection = new HttpConnection();

        try {
            Request request = requests[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Phone", app.getPhone());
            jsonObject.put("AppType", app.getString(R.string.appTypeNew));
            // The on and off locations must be set; a null one throws here, the exception is
            // logged and the result is null.
            jsonObject.put("OnAddress", request.bookingRemind.getOnLocation().getDisplay());
            jsonObject.put("OffAddress", request.bookingRemind.getOffLocation().getDisplay());
            jsonObject.put("MidwayAddress", request.midwaysToJson(request.bookingRemind.getMidwayAddress()));
            jsonObject.put("NotifyTime", request.bookingRemind.getNotifyTime());
            jsonObject.put("Type", request.bookingRemind.getType());
            jsonObject.put("Name", request.bookingRemind.getName());
            jsonObject.put("CarType", request.bookingRemind.getCarType());
            jsonObject.put("Passengers", request.bookingRemind.getPassengers());
            jsonObject.put("Baggage", request.bookingRemind.getBaggage());
            jsonObject.put("OtherFeeList", request.otherFeeToJson(request.bookingRemind.getOtherFeeList()));
            jsonObject.put("Memo", request.bookingRemind.getMemo());
            jsonObject.put("TourSn", request.bookingRemind.getTourSn());
            jsonObject.put("TourHour", request.bookingRemind.getTourHour());

            httpConnection.setUrl("https://booking-api.fleetapp.example/api/v8.0/notyetstarted");
            httpConnection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject responseObject = new JSONObject(httpConnection.getResponseData());
                // A 200 reply without a numeric "Sn" gives 0 rather than null, so a listener sees
                // 0 where it would otherwise get an id.
                return responseObject.optInt("Sn");
            }
        } catch (Exception e) {
            Log.e("DoBookingRemind", "Posting booking reminder failed", e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Integer id) {
        super.onPostExecute(id);
        if (listener != null)
            listener.onTaskCompleted(id);
    }
}
