/*
 * Posts the member phone, the app id and a position to the dispatch service. The listener gets the
 * "inhibit" flag as a Boolean: true only for "1". A failed request or a status other than "OK"
 * gives null, so callers must tell null apart from false.
 */
package com.obtetec.gettaxi.asynctask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Asks whether a position (params[0]) lies in an area where discounts are barred. The listener
 * gets true inside one, false outside and null when the request fails.
 */
public class GetDiscountRegion extends BaseAsyncTask<LatLng, Void, Boolean> {
    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public GetDiscountRegion(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(LatLng... params) {
        HttpConnection connection = new HttpConnection();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", app.getPhone());
            jsonObject.put("source", app.getString(R.string.appTypeNew));
            // Longitude goes in user_x and latitude in user_y. Each has six decimals, so 121.5
            // becomes "121.500000". The fixed locale keeps the number format the same whatever the
            // device locale is.
            jsonObject.put("user_x", String.format(Locale.TAIWAN, "%.6f", params[0].longitude));
            jsonObject.put("user_y", String.format(Locale.TAIWAN, "%.6f", params[0].latitude));
            // Same dispatch service as ChkLatLngBusy.
            connection.setUrl("https://ccwid.cabservice.example/ccapp/cgi/get.do/chkLatLngDiscountRegion");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject json = new JSONObject(connection.getResponseData());
            // Any status other than "OK" falls through to null without a log. Under an OK status,
            // a missing or non-"1" inhibit gives false.
            if ("OK".equals(json.optString("status")))
                return "1".equals(json.optString("inhibit"));
        } catch (Exception e) {
            // The response may still be null here when the request itself failed.
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
