package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.MapApiType;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Turns an address text (params[0]) into an Address through the place service. The listener gets
 * null when the text is not found or the request fails.
 */
public class Geocoding extends BaseAsyncTask<String, Void, Address> {
    private TaxiApp app;
    private OnTaskCompleted<Address> listener;
    private MapApiType type;

    public Geocoding(TaxiApp app, OnTaskCompleted<Address> listener, MapApiType type) {
        this.app = app;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected Address doInBackground(String... params) {
        HttpConnection conn = new HttpConnection();
        try {
            HashMap<String, String> map = new HashMap<>(3);
            map.put("Text", params[0]);
            // The map api in use goes along, as GetEstimateFare sends its route_api.
            map.put("Api", type.name());
            if (app.getLocaleStr().equals("en"))
                map.put("lang", "en");
            // Same place service as ReverseGeocoding and AddressAutoCompleteGet.
            conn.get("https://maps.place-service.example/api/place/v4.0/geocode", map);
            JSONObject result = new JSONObject(conn.getResponseData()).optJSONObject("Result");
            if (result != null)
                return GetAddressFromPlaceIdUrl.toAddress(result);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", conn.getUrl(), "response", conn.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Address address) {
        super.onPostExecute(address);
        if (listener != null)
            listener.onTaskCompleted(address);
    }
}
