/*
 * Posts a work id, the user's coordinates and the GPS fix time to the lamp color service, then
 * wraps the reply's color field in a LampColor. Coordinates come from the request's LatLng when
 * one is given, and otherwise from the device location returned by UiHelper.getLocation. Any
 * exception is logged with the URL and the raw response, and the listener then receives null.
 */
package com.obtetec.gettaxi.asynctask;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GetLampColor extends AsyncTask<GetLampColor.Request, Void, GetLampColor.LampColor> {
    private TaxiApp app;
    private OnTaskCompleted<LampColor> listener;

    /**
     * The listener parameter is a raw OnTaskCompleted, which is assigned to the typed field
     * through an unchecked conversion.
     */
    public GetLampColor(TaxiApp app, OnTaskCompleted listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected LampColor doInBackground(Request... requests) {
        HttpConnection connection = new HttpConnection();
        try {
            Request request = requests[0];
            Location location = UiHelper.getLocation(app);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("work_id", request.workId);
            // The two sources produce different JSON types. A LatLng puts a number such as 121.5,
            // while the device path puts a six-decimal string such as "121.500000". When latLng is
            // null, location must be non-null, or getLongitude throws and the task returns null.
            jsonObject.put("user_x", request.latLng != null ? request.latLng.longitude : String.format(Locale.TAIWAN, "%.6f", location.getLongitude()));
            jsonObject.put("user_y", request.latLng != null ? request.latLng.latitude : String.format(Locale.TAIWAN, "%.6f", location.getLatitude()));
            // This is the time of the location fix, not the request time. It is sent as an empty
            // string when no location exists, even if coordinates came from the request.
            jsonObject.put("user_gps_dt", location != null ? simpleDateFormat.format(new Date(location.getTime())) : "");
            jsonObject.put("radius", "");
            connection.setUrl("https://ccwid.cabservice.example/ccapp/cgi/get.do/widLampColorGet");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // The body is parsed whatever the response code. A non-JSON body throws into the catch
            // and yields null.
            JSONObject responseJson = new JSONObject(connection.getResponseData());
            return new LampColor(responseJson);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    @Override
    protected void onPostExecute(LampColor lampColor) {
        super.onPostExecute(lampColor);
        if (listener != null) {
            listener.onTaskCompleted(lampColor);
        }
    }

    public class Request {
        private String workId;
        private LatLng latLng;

        public Request(String workId, LatLng latLng) {
            this.workId = workId;
            this.latLng = latLng;
        }
    }

    /**
     * A missing color key gives an empty string, so getColor does not return null for an instance
     * built here.
     */
    public class LampColor {
        private String color;

        public LampColor() {
            color = "";
        }

        public LampColor(JSONObject jsonObject) {
            // this() sets the empty default first, and the optString fallback keeps that same
            // value when the key is absent.
            this();
            color = jsonObject.optString("color", "");
        }

        public String getColor() {
            return color;
        }
    }
}
