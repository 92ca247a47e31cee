/*
 * Uploads a full booking reminder with HTTP PUT to the endpoint that BookingRemindGet and
 * BookingRemindDelete also use. Request wraps a BookingRemind and converts its midway addresses
 * and extra fees into JSON arrays. doInBackground flattens those arrays, the remaining fields, the
 * user's phone and the app type into one JSON object. The listener gets true on the main thread
 * for a 200 reply, and false on any other code or exception.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上傳預約叫車提醒資料
 */

public class BookingRemindPut extends AsyncTask<BookingRemindPut.Request, Void, Boolean> {
    private TaxiApp app;

    private OnTaskCompleted<Boolean> listener;

    public class Request {
        private BookingRemind bookingRemind;

        public Request(BookingRemind bookingRemind) {
            this.bookingRemind = bookingRemind;
        }

        /**
         * @param midwayAddress 需要轉JSONArray的 String 陣列資料
         * @return 陣列資料
         */
        public JSONArray midwaysToJson(ArrayList<String> midwayAddress) {
            JSONArray result = new JSONArray();
            final int size = midwayAddress.size();
            for (int i = 0; i < size; i++) {
                final String address = midwayAddress.get(i);
                result.put(address);
            }
            return result;
        }

        /**
         * 其他費用陣列轉成JSONArray
         * @param otherFee 其他費用
         * @return 陣列資料
         */
        public JSONArray otherFeeToJson(ArrayList<Integer> otherFee) {
            JSONArray result = new JSONArray();

            for (Integer fee : otherFee) {
                result.put(fee);
            }

            return result;
        }
    }

    /**
     * The constructor takes a raw OnTaskCompleted, so the listener passed in must accept a
     * Boolean.
     */
    public BookingRemindPut(TaxiApp app, OnTaskCompleted listener) {
        this.app = app;
        this.listener = listener;
    }
    @Override
    protected Boolean doInBackground(BookingRemindPut.Request... params) {
        HttpConnection request = new HttpConnection();
        boolean result = false;
        try {
            Request data = params[0];
            final JSONObject json = new JSONObject();
            // Every getter below runs inside the try. A null bookingRemind, or a null on/off
            // location before getDisplay, ends the upload with false and sends nothing.
            json.put("Sn", data.bookingRemind.getSn());
            json.put("Phone", app.getPhone());
            json.put("AppType", app.getString(R.string.appTypeNew));
            json.put("OnAddress", data.bookingRemind.getOnLocation().getDisplay());
            json.put("OffAddress", data.bookingRemind.getOffLocation().getDisplay());
            json.put("MidwayAddress", data.midwaysToJson(data.bookingRemind.getMidwayAddress()));
            json.put("NotifyTime", data.bookingRemind.getNotifyTime());
            json.put("Type", data.bookingRemind.getType());
            json.put("Name", data.bookingRemind.getName());
            json.put("CarType", data.bookingRemind.getCarType());
            json.put("Passengers", data.bookingRemind.getPassengers());
            json.put("Baggage", data.bookingRemind.getBaggage());
            json.put("OtherFeeList", data.otherFeeToJson(data.bookingRemind.getOtherFeeList()));
            json.put("Memo", data.bookingRemind.getMemo());
            json.put("TourSn", data.bookingRemind.getTourSn());
            json.put("TourHour", data.bookingRemind.getTourHour());

            request.setUrl("https://booking-api.cabnet.example/api/v8.0/notyetstarted");
            request.put(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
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
