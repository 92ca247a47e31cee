/*
 * Requests a driving route through the given points from a routing service and turns the first
 * route into a DirectionBean with initByTMCApi. The points are passed in order as varargs, joined
 * into one path segment, and the geometry is requested as GeoJSON. No route, a non-200 status or
 * an exception each give null, and exceptions are logged.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTMCRoute extends AsyncTask<LatLng, Void, DirectionBean> {
    private OnTaskCompleted<DirectionBean> listener;
    private TaxiApp app;

    public GetTMCRoute(TaxiApp app, OnTaskCompleted<DirectionBean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected DirectionBean doInBackground(LatLng... params) {
        HttpConnection con = new HttpConnection();
        try {
            String url = "https://osrm.cabservice.example/route/v1/driving/";
            Uri.Builder builder = Uri.parse(url).buildUpon();
            StringBuilder po = new StringBuilder();
            // Coordinates as "lng,lat" pairs separated by ';'
            for (int i = 0; i < params.length; i++) {
                LatLng ll = params[i];
                // For the points (25.0, 121.5) and (25.1, 121.6) this builds
                // "121.5,25.0;121.6,25.1", with no ';' after the last pair.
                po.append(ll.longitude).append(",").append(ll.latitude).append(i < params.length - 1 ? ";" : "");
            }
            // The joined string is decoded and then added as a single path segment, which
            // Uri.Builder encodes again.
            builder.appendPath(URLDecoder.decode(po.toString(), "UTF-8"));
            builder.appendQueryParameter("geometries", "geojson");
            con.setUrl(builder.toString());
            con.send();
            // The body is parsed before the status is checked, so a body that is not JSON ends in
            // the catch.
            JSONObject json = new JSONObject(con.getResponseData());
            JSONArray routes = json.optJSONArray("routes");
            // A result needs a 200 and at least one route; only the first route is used.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK && routes != null && routes.length() > 0) {
                JSONObject jsonDirection = routes.optJSONObject(0);
                if (jsonDirection != null) {
                    return DirectionBean.initByTMCApi(routes.optJSONObject(0));
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e, "url", con.getUrl(), "response", con.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(DirectionBean result) {
        super.onPostExecute(result);
        // Without a listener the route is dropped.
        if (listener != null) {
            listener.onTaskCompleted(result);
        }
    }
}
