/*
 * Reports an ad impression or click to a remote endpoint in the background. The caller builds a
 * Request from an ad id, one of the SHOW_* source labels and one of the ACTION_* labels, then
 * executes the task. doInBackground puts the first request into a JSON body together with the app
 * type string and the user's phone from TaxiApp, and posts it. The task returns null and notifies
 * no listener, so callers never learn whether the post succeeded.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import org.json.JSONObject;

public class AdClickEvent extends AsyncTask<AdClickEvent.Request, Void, Void> {
    /**
     * Sent as the "showSource" value, naming the screen on which the ad appeared.
     */
    public static final String SHOW_HOME = "Home";
    public static final String SHOW_POPUP = "Popup";
    public static final String SHOW_BOOKING = "Booking";
    public static final String SHOW_BENEFIT = "Benefit";
    public static final String SHOW_MAP = "Map";
    public static final String SHOW_DESTINATION = "Destination";
    public static final String SHOW_CAR_WAITING = "Waiting";
    public static final String SHOW_CAR_GOING = "CarGoing";
    public static final String SHOW_DISPATCH = "Dispatch";

    /**
     * Sent as the "action" value, telling an impression from a click.
     */
    public static final String ACTION_SHOW = "Show";
    public static final String ACTION_CLICK = "Click";

    private TaxiApp app;

    /**
     * Request is an inner (non-static) class, so an instance needs an enclosing task, e.g.
     * task.new Request(id, AdClickEvent.SHOW_MAP, AdClickEvent.ACTION_CLICK).
     */
    public class Request {
        private String adId;
        private String showSource;
        private String action;

        public Request(String adId, String showSource, String action) {
            this.adId = adId;
            this.showSource = showSource;
            this.action = action;
        }
    }

    public AdClickEvent(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(Request... params) {
        HttpConnection request = new HttpConnection();
        try {
            JSONObject json = new JSONObject();
            // Only the first request is used and any extra ones are ignored. Executing with none
            // throws inside the try, so nothing is sent.
            Request data = params[0];
            json.put("adId", data.adId);
            json.put("osType", "Android");
            json.put("appid", app.getString(R.string.appTypeNew));
            json.put("memid", app.getPhone());
            json.put("showSource", data.showSource);
            json.put("action", data.action);

            request.setUrl("https://drvmsgapi.cabnet.example/AdPublish/AdClickEvent.ashx");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
        } catch (Exception e) {
            //忽略錯誤
        }

        // Any failure, such as a JSON or network error, is dropped without logging, and the result
        // is null in every case.
        return null;
    }
}
