/*
 * Posts the member's phone, app source and a position to the dispatch service's busy check and
 * collects the busy flags from the answer. A status other than "OK" or any exception gives null,
 * while an "OK" answer with no busy array gives an empty list, so callers can tell nothing busy
 * from no answer.
 */
package com.obtetec.gettaxi.asynctask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks which business flags are busy at a position (params[0]). The listener gets the busy flags
 * (empty when none), or null when the request fails.
 */
public class ChkLatLngBusy extends BaseAsyncTask<LatLng, Void, ArrayList<String>> {
    private TaxiApp app;
    private OnTaskCompleted<ArrayList<String>> listener;

    public ChkLatLngBusy(TaxiApp app, OnTaskCompleted<ArrayList<String>> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected ArrayList<String> doInBackground(LatLng... params) {
        HttpConnection connection = new HttpConnection();
        try {
            LatLng latLng = params[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", app.getPhone());
            jsonObject.put("source", app.getString(R.string.appTypeNew));
            jsonObject.put("os_type", "android");
            // Longitude goes in user_x and latitude in user_y, each with six decimals under a
            // fixed locale so the device's locale cannot change the format; for example 121.5 is
            // sent as "121.500000".
            jsonObject.put("user_x", String.format(Locale.TAIWAN, "%.6f", latLng.longitude));
            jsonObject.put("user_y", String.format(Locale.TAIWAN, "%.6f", latLng.latitude));
            // Same dispatch service as GetLampColor.
            connection.setUrl("https://ccwid.cabservice.example/ccapp/cgi/get.do/chkLatLngBusy");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject json = new JSONObject(connection.getResponseData());
            if ("OK".equals(json.optString("status"))) {
                ArrayList<String> busy = new ArrayList<>();
                JSONArray array = json.optJSONArray("busy");
                // The null check in the loop condition turns a missing busy array into an empty
                // list instead of an exception.
                for (int i = 0; array != null && i < array.length(); i++)
                    busy.add(array.getString(i));
                return busy;
            }
        } catch (Exception e) {
            // The raw response is logged so an unparsable answer can be inspected.
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }
}
