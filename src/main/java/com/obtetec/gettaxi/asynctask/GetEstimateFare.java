/*
 * Posts a fare-estimate request built from the caller's waypoints, the app type, the phone and the
 * current time. It turns the JSON reply into a map of fare messages keyed by dynamic flag, plus a
 * route parsed by whichever map provider the reply names. The network work runs in doInBackground
 * on a worker thread, and onPostExecute hands the result to the listener on the main thread unless
 * onCancelled has set the cancel flag first. Any exception, an empty body or an unrecognized
 * route_api value gives the listener null.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.MapApiType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取得預估車資清單
 */
public class GetEstimateFare extends AsyncTask<GetEstimateFare.Request, Void, GetEstimateFare.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;
    /**
     * Set by onCancelled and checked first in onPostExecute, so a cancelled task does not reach
     * the listener.
     */
    private boolean isCanceled;

    public GetEstimateFare(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... requests) {
        HttpConnection connection = new HttpConnection();
        try {
            // Only the first Request is read and extra arguments are ignored; calling with no
            // arguments throws, and the catch turns that into a null result.
            Request request = requests[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_type", app.getString(R.string.appTypeNew));
            jsonObject.put("phone", app.getPhone());
            // need_time is the device clock at send time, formatted to whole seconds with a
            // 24-hour clock.
            jsonObject.put("need_time", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())));
            // The enum constant's name is sent, so renaming a MapApiType constant changes what the
            // server receives.
            jsonObject.put("route_api", request.mapApiType.name());
            jsonObject.put("waypoints", request.pointToJsonArray());
            jsonObject.put("goal", "meter");

            connection.setUrl("https://fare.cabservice.example/api/v6.0/estfare/getestfare");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // A null or empty body skips parsing and ends in null, without logging.
            if (connection.getResponseData() != null && !connection.getResponseData().isEmpty()) {
                JSONObject json = new JSONObject(connection.getResponseData());
                JSONArray fareInfo = json.getJSONArray("fare_info");
                // If two fare entries share a dynamic_flag, the later entry's fare_msg replaces
                // the earlier one in the map.
                HashMap<String, String> responseBody = new HashMap<>(fareInfo.length());
                for (int i = 0; i < fareInfo.length(); i++) {
                    JSONObject fare = fareInfo.getJSONObject(i);
                    responseBody.put(fare.getString("dynamic_flag"), fare.getString("fare_msg"));
                }
                // The provider comes from the reply's route_api, not from the request. "here"
                // passes the whole reply to the parser, "google" passes only the first route, and
                // any other value falls through to null.
                switch (json.getString("route_api")) {
                    case "here":
                        return new Response(responseBody, DirectionBean.initByHereApi(json));
                    case "google":
                        return new Response(responseBody, DirectionBean.initByGoogleApi(json.getJSONObject("route_api_response").getJSONArray("routes").getJSONObject(0)));
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        if (isCanceled) {
            return;
        }
        super.onPostExecute(response);
        if (listener != null) {
            listener.onTaskCompleted(response);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        isCanceled = true;
    }

    public class Request {
        private MapApiType mapApiType;
        private ArrayList<Address> point;

        public Request(MapApiType mapApiType, ArrayList<Address> point) {
            this.mapApiType = mapApiType;
            this.point = point;
        }

        /**
         * Builds one JSON object per address, in list order. Coordinates become six-decimal
         * strings, so a longitude of 121.5 is sent as "121.500000". As written, City is filled
         * from getCountry and CityArea from getDistrict. A null list throws here and
         * doInBackground returns null.
         */
        JSONArray pointToJsonArray() throws Exception {
            JSONArray jsonArray = new JSONArray();
            for (Address address : point) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lng", String.format(Locale.TAIWAN, "%.6f", address.getLocation().longitude));
                jsonObject.put("lat", String.format(Locale.TAIWAN, "%.6f", address.getLocation().latitude));
                jsonObject.put("PostalCode", address.getPostalCode());
                jsonObject.put("City", address.getCountry());
                jsonObject.put("CityArea", address.getDistrict());
                jsonObject.put("Street", address.getStreet());
                jsonObject.put("Address", address.getAddress());
                jsonObject.put("Full", address.getDisplay());
                jsonObject.put("Precise", address.getPrecise());
                jsonArray.put(jsonObject);
            }
            return jsonArray;
        }
    }

    /**
     * Both fields are set once in the constructor and have no setters. The fare map is keyed by
     * dynamic_flag with fare_msg values.
     */
    public class Response {
        private HashMap<String, String> fareList;
        private DirectionBean direction;

        public Response(HashMap<String, String> fareList, DirectionBean direction) {
            this.fareList = fareList;
            this.direction = direction;
        }

        public HashMap<String, String> getFareList() {
            return fareList;
        }

        public DirectionBean getDirection() {
            return direction;
        }
    }
}
