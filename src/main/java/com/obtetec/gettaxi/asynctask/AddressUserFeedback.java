/*
 * Posts the text of an address the user gave, with its location string and the phone from TaxiApp,
 * as JSON feedback in the background. Only a 204 No Content reply counts as success. Any other
 * code is turned into an exception, so the same catch logs it through CrashUtil with the URL and
 * response body. Nothing is returned to the caller.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import org.json.JSONObject;

public class AddressUserFeedback extends AsyncTask<AddressUserFeedback.Request, Void, Void> {

    private TaxiApp app;

    public class Request {
        private String address;
        /**
         * Sent unchanged as "Location", so its format is whatever the caller builds.
         */
        private String latLng;

        public Request(String address, String latLng) {
            this.address = address;
            this.latLng = latLng;
        }
    }

    public AddressUserFeedback(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(AddressUserFeedback.Request... params) {
        HttpConnection request = new HttpConnection();

        try {
            // Because the first request is read inside the try, executing with no arguments is
            // logged rather than crashing the worker thread.
            Request data = params[0];
            final JSONObject json = new JSONObject();
            json.put("Text", data.address);
            json.put("Location", data.latLng);
            json.put("UserId", app.getPhone());

            request.setUrl("https://maps.cabnet.example/api/place/v4.0/user-feeback");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // A reply of 200 or 500 alike is thrown here and logged the same way as a network
            // error.
            if (request.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
                throw new Exception("Unexpected response code " + request.getResponseCode());
            }

        } catch (Exception e) {
            CrashUtil.logException(e,
                    "url", request.getUrl(),
                    "response", request.getResponseData());
        }

        return null;
    }
}
