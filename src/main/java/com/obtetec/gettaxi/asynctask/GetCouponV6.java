/*
 * Queries the coupons of the current member in the background and returns them to a callback as
 * PayCouponBean objects. The request is posted as JSON; the reply is one object whose coupons sit
 * under keys made only of digits, next to other keys that are skipped. A non-empty reply also
 * records the fetch time in shared preferences. An empty reply or any exception gives null, and
 * onPostExecute hands that to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.net.HttpConnection;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class GetCouponV6 extends AsyncTask<GetCouponV6.Request, Void, ArrayList<PayCouponBean>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<PayCouponBean>> listener;

    public GetCouponV6(TaxiApp taxiApp, OnTaskCompleted<ArrayList<PayCouponBean>> callback) {
        app = taxiApp;
        listener = callback;
    }

    @Override
    protected ArrayList<PayCouponBean> doInBackground(Request... args) {
        Request req = args[0];
        try {
            JSONObject data = new JSONObject();
            data.put("apptype", app.getString(R.string.appType));
            data.put("subtype", req.subType);
            data.put("memid", app.getPhone());
            data.put("use", req.used);
            data.put("filter", "C");
            // When selectCouponType is null, org.json's put removes the key, so the field is left
            // out of the body rather than sent as null.
            data.put("select_coupon_type", req.selectCouponType != null ? req.selectCouponType : null);

            HttpConnection con = new HttpConnection();
            con.setUrl("https://pay.example/coupapi/qry_coupon.php");
            con.post(data.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // The HTTP status is not checked; any non-empty body is parsed as the coupon object.
            if (con.getResponseData() != null && !con.getResponseData().isEmpty()) {
                JSONObject jObj = new JSONObject(con.getResponseData());
                // The capacity is only a size hint; Math.max keeps it from going negative, so a
                // reply with 1 key gives 0 rather than -1.
                ArrayList<PayCouponBean> list = new ArrayList<>(Math.max(jObj.length()-2, 0));
                Iterator<String> keys = jObj.keys();
                // coupons are stored under numeric keys
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Only keys such as "0" or "12" hold coupons; a key like "status" fails the
                    // \d+ match and is skipped.
                    if (key.matches("\\d+")) {
                        list.add(new PayCouponBean(jObj.getJSONObject(key)));
                    }
                }

                // The timestamp under last_get_coupon in the PickTeam preferences is written only
                // after every coupon has parsed, so a failed fetch leaves the previous time in
                // place.
                app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE)
                        .edit().putLong("last_get_coupon", System.currentTimeMillis()).apply();

                return list;
            }
        }
        catch (Exception ignored) {}

        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<PayCouponBean> list) {
        super.onPostExecute(list);
        // If the listener throws while handling the list, it is called a second time with null.
        try {
            listener.onTaskCompleted(list);
        }
        catch (Exception ignored) {
            listener.onTaskCompleted(null);
        }
    }

    public class Request {
        private String subType;
        private String used;
        private String selectCouponType;

        public Request(String couponType, String sub, String valid) {
            selectCouponType = couponType;
            subType = sub;
            used = valid;
        }
    }

}
