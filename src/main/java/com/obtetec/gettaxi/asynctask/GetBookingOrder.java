/*
 * Fetches the phone's booking orders for an app type and returns them to the listener as a list of
 * lists. Unfinished orders sit at index 0 and, when present, expired ones at index 1. The status
 * code is not checked, so any non-empty JSON body is parsed. An empty body or any exception gives
 * null, and onPostExecute forwards the result on the main thread.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingState;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBookingOrder extends AsyncTask<GetBookingOrder.Request, Void, ArrayList<ArrayList<BookingState>>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<ArrayList<BookingState>>> listener;

    public GetBookingOrder(TaxiApp app, OnTaskCompleted<ArrayList<ArrayList<BookingState>>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<ArrayList<BookingState>> doInBackground(Request... requests) {
        HttpConnection conn = new HttpConnection();
        try {
            Request request = requests[0];
            String url = "https://booking-api.example/api/v8.0/orderstate";

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("APP", request.appType);
            builder.appendQueryParameter("Phone", request.phone);

            url = builder.toString();

            conn.setUrl(url);

            conn.send();

            // Returning here keeps an empty body from reaching the JSONObject constructor, where
            // it would throw and be logged as a crash.
            if(conn.getResponseData() == null || conn.getResponseData().isEmpty()) {
                return null;
            }

            JSONObject jo = new JSONObject(conn.getResponseData());
            JSONArray jaUndoneOrder = jo.optJSONArray("UndoneOrder");
            JSONArray jaExpiredOrder = jo.optJSONArray("ExpiredOrder");

            ArrayList<ArrayList<BookingState>> orderStateList = new ArrayList<>();

            ArrayList<BookingState> undoneList = new ArrayList<>();
            // The undone list is always at index 0 when any list is returned, empty if its key is
            // missing. The expired list is added only when its array is present, and with neither
            // key the result is empty.
            if(jaUndoneOrder != null) {
                for(int i = 0; i < jaUndoneOrder.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, which discards both
                    // lists and returns null. The second BookingState argument is false here and
                    // true for expired entries, and the third is false for both.
                    undoneList.add(new BookingState(jaUndoneOrder.getJSONObject(i), false, false));
                }
            }
            if(jaUndoneOrder != null || jaExpiredOrder != null) {
                orderStateList.add(undoneList);
            }

            // A reply with only ExpiredOrder holding two entries a and b yields [[], [a, b]],
            // because the undone list is still added first.
            ArrayList<BookingState> expiredList = new ArrayList<>();
            if(jaExpiredOrder != null) {
                for(int i = 0; i < jaExpiredOrder.length(); i++) {
                    expiredList.add(new BookingState(jaExpiredOrder.getJSONObject(i), true, false));
                }
                orderStateList.add(expiredList);
            }
            return orderStateList;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<ArrayList<BookingState>> orderStateList) {
        super.onPostExecute(orderStateList);
        if(listener != null) {
            listener.onTaskCompleted(orderStateList);
        }
    }

    /**
     * appType and phone are sent unchanged as the APP and Phone query parameters.
     */
    public class Request {
        private String appType;
        private String phone;

        public Request(String appType, String phone) {
            this.appType = appType;
            this.phone = phone;
        }
    }
}
