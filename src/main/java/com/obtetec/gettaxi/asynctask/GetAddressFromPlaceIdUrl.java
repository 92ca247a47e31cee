/*
 * Fetches one place by a detail url passed as params[0] and turns the "Result" object of the JSON
 * answer into an Address with the static toAddress. Geocoding calls toAddress too, so both tasks
 * read a place the same way. A network error, a missing "Result" or a missing required field is
 * logged through CrashUtil with the url and the response, and the listener then gets null.
 */
package com.obtetec.gettaxi.asynctask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the place detail behind a DetailNext url (params[0]) of the place service and hands
 * the place as an Address, or null on any failure.
 */
public class GetAddressFromPlaceIdUrl extends BaseAsyncTask<String, Void, Address> {
    /**
     * Used only to read the app locale.
     */
    private TaxiApp app;
    private OnTaskCompleted<Address> listener;

    public GetAddressFromPlaceIdUrl(TaxiApp app, OnTaskCompleted<Address> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Address doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            HashMap<String, String> map = new HashMap<>(1);
            // Only the locale "en" adds lang=en; for any other locale the query goes out without a
            // lang key.
            if (app.getLocaleStr().equals("en"))
                map.put("lang", "en");
            conn.get(params[0], map);
            // getJSONObject throws when "Result" is missing, so that case is logged in the catch.
            // Geocoding instead uses optJSONObject and returns null without a log.
            return toAddress(new JSONObject(conn.getResponseData()).getJSONObject("Result"));
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    /**
     * One place of the place service, in the shape ReverseGeocoding reads. Display, Lat and Lng
     * are required; Guide, Dph and Danger stay null when absent.
     */
    public static Address toAddress(JSONObject jo) throws Exception {
        // optJSONObject gives null unless the value is a JSON object, so a string or array under
        // Guide, Dph or Danger leaves that part null.
        JSONObject g = jo.optJSONObject("Guide");
        JSONObject d = jo.optJSONObject("Dph");
        JSONObject dg = jo.optJSONObject("Danger");
        // The getString and getDouble calls throw when Display, Lat or Lng is absent, and the
        // caller must handle that. Every optString gives "" when its key is absent. Precise counts
        // as true when missing: absent gives "1", false gives "0". SpecialRegion also defaults to
        // true. A Dph flag is true only for the exact string "1". Danger abort_time falls back to
        // 60 when it is absent or not a number.
        return new Address(jo.optString("Address"), jo.getString("Display"), jo.optString("Name"),
                jo.optString("PostalCode"), jo.optString("City"), jo.optString("Area"), jo.optString("Street"),
                jo.optString("Number"), new LatLng(jo.getDouble("Lat"), jo.getDouble("Lng")), jo.optString("Navi"),
                true, jo.optString("Desc"), jo.optBoolean("Precise", true) ? "1" : "0",
                g == null ? null : new Address.Guide(g.optString("driverMemo"), g.optString("userMemo"), g.optString("guideUrl")),
                d == null ? null : new Address.Dph(d.optString("dispatch_cond"), "1".equals(d.optString("dispatch_cond_flag")),
                        d.optString("dynamic_flag"), "1".equals(d.optString("dynamic_flag_flag")), d.optString("fleet_id"),
                        "1".equals(d.optString("fleet_id_flag")), d.optString("Alert"), d.optString("Url")),
                jo.optString("PageId"),
                dg == null ? null : new Address.Danger(dg.optString("action"), dg.optString("pre_message"),
                        dg.optString("post_message"), dg.optString("start_time"), dg.optString("end_time"),
                        dg.optInt("abort_time", 60)),
                jo.optBoolean("SpecialRegion", true), jo.optString("LocaleDisplay"));
    }

    @Override
    protected void onPostExecute(Address address) {
        super.onPostExecute(address);
        // With no listener the result is dropped.
        if (listener != null)
            listener.onTaskCompleted(address);
    }
}
