/*
 * Retrieves the partner routes for the current user's phone, taking the app from the global
 * context rather than from a constructor argument. The reply becomes a Result that holds either
 * the route list or the server's Message text. A null result means the request or parsing failed.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.BookingPartnerRoute;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBookingPartnerRoute extends BaseAsyncTask<Void, Void, GetBookingPartnerRoute.Result> {

    private final OnTaskCompleted<Result> listener;

    public GetBookingPartnerRoute(OnTaskCompleted<Result> listener) {
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        try {
            TaxiApp app = (TaxiApp)TaxiApp.getAppContext();

            // prepare parameter
            HashMap<String, String> params = new HashMap<>(1);
            params.put("Phone", app.getPhone());

            HttpConnection conn = new HttpConnection();
            String url = "https://booking-api.example/api/v8.0/partnerroute";
            // Success is judged from the body alone: any reply that contains PartnerRouteList is
            // treated as a route list, whatever its status code.
            conn.get(url, params);

            JSONObject jo = new JSONObject(conn.getResponseData());
            JSONArray bookingPartnerRouteArr = jo.optJSONArray("PartnerRouteList");
            if(bookingPartnerRouteArr != null) {
                ArrayList<BookingPartnerRoute> bookingPartnerRouteList = BookingPartnerRoute.initByJsonArray(bookingPartnerRouteArr);
                return new Result(bookingPartnerRouteList, null);
            }
            else {
                // Without PartnerRouteList, Message is required. getString throws if Message is
                // missing, and the task then returns null instead of a Result.
                String msg = jo.getString("Message");
                return new Result(null, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(GetBookingPartnerRoute.Result result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    /**
     * Exactly one of the two fields is set by doInBackground, so callers can test getResult for
     * null to choose the message branch.
     */
    public static class Result {
        private final ArrayList<BookingPartnerRoute> result;
        private final String msg;

        public Result(ArrayList<BookingPartnerRoute> result, String msg) {
            this.result = result;
            this.msg = msg;
        }

        public ArrayList<BookingPartnerRoute> getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }
    }
}
