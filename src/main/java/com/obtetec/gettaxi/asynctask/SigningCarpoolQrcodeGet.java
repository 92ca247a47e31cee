/*
 * Asks a server for a carpool QR code on a background thread and hands the result to a listener on
 * the UI thread. doInBackground builds a JSON body from the Request, the app's phone number and,
 * when one is known, the current position. It posts the body to one of two endpoints, chosen by
 * the request's version flag, and wraps the returned QrData and QrHelpMsg in a Response. Any
 * failure gives null, which onPostExecute passes to the listener unchanged.
 */
package com.obtetec.gettaxi.asynctask;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.LocationUtil;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 要求共乘條碼
 *
 */
public class SigningCarpoolQrcodeGet extends BaseAsyncTask<SigningCarpoolQrcodeGet.Request,Void,SigningCarpoolQrcodeGet.Response> {

    private TaxiApp app;

    private OnTaskCompleted<Response> listener;

    public SigningCarpoolQrcodeGet(TaxiApp app, OnTaskCompleted<Response> listener){
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... params) {
        try {
            // Only the first Request is read, and any further arguments are ignored.
            Request request = params[0];

            LatLng qrcodePosition = LocationUtil.getCurrentLatLng(app);

            JSONObject json = new JSONObject();
            json.put("PpeComid", request.companyId);
            json.put("RiderTel",app.getPhone());
            // When no location is available, the rider coordinates are left out of the body
            // instead of being sent empty.
            if(qrcodePosition != null) {
                // Each coordinate is formatted to six decimal places, so a longitude of 121.5654
                // is sent as "121.565400".
                json.put("RiderLong", String.format(Locale.TAIWAN, "%.6f", qrcodePosition.longitude));
                json.put("RiderLati", String.format(Locale.TAIWAN, "%.6f", qrcodePosition.latitude));
            }
            // RiderQuota is added only for a non-empty string that parses as an integer, so "3" is
            // sent as the number 3. A value such as "abc" is dropped silently and the request
            // still goes out without it.
            if(request.riderQuota != null && request.riderQuota.length() > 0) {
                try {
                    json.put("RiderQuota",Integer.valueOf(request.riderQuota));
                } catch (Exception e) {
                }
            }
            HttpConnection connection = new HttpConnection();
            if(request.isNewVersion) {
                connection.setUrl("https://payapi.ride-pay.example/ebill/v1_GenCorideQr.php");
            } else {
                connection.setUrl("https://ap.ride-pay.example/ebill/GenCorideQr.php");
            }
            connection.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);

            JSONObject responseJson = new JSONObject(connection.getResponseData());

            // getString throws when either field is missing, so a reply without QrData or
            // QrHelpMsg ends in the outer catch and returns null.
            return new Response(responseJson.getString("QrData"),responseJson.getString("QrHelpMsg"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if(listener != null) {
            listener.onTaskCompleted(response);
        }
    }

    /**
     * This is a non-static inner class, so creating a Request needs an enclosing task instance.
     */
    public class Request {
        private String companyId, riderQuota;
        private boolean isNewVersion;
        public Request(String companyId, String riderQuota, boolean isNewVersion){
            this.companyId = companyId;
            this.riderQuota = riderQuota;
            this.isNewVersion = isNewVersion;
        }
    }

    public class Response {
        private String qrData, msg;
        public Response (String qrData, String msg) {
            this.qrData = qrData;
            this.msg = msg;
        }

        public String getQrData () {
            return qrData;
        }

        public String getMsg () {
            return msg;
        }
    }

}
