/*
 * Adds or removes a driver on the customer's blacklist with a request that carries everything in
 * its query string: wid, member phone, card, destination and a mode flag. The mode is
 * MODE_BLACK_DRIVER_SETTING ("1") to set and MODE_BLACK_DRIVER_REMOVE ("0") to remove.
 * doInBackground returns true only for HTTP 200 with Status "OK", and false in every other case,
 * including exceptions. onPostExecute passes that value to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.net.Uri;
import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class SetBlackListDriver extends AsyncTask<SetBlackListDriver.Request, Void, Boolean> {

    /**
     * Values for Request.modeBlackDriver, sent as the blackset query parameter.
     */
    public static String MODE_BLACK_DRIVER_REMOVE = "0";
    public static String MODE_BLACK_DRIVER_SETTING = "1";

    private TaxiApp app;
    private OnTaskCompleted<Boolean> listener;

    public SetBlackListDriver(TaxiApp app, OnTaskCompleted<Boolean> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Request... params) {
        Boolean result = false;
        HttpConnection connection = new HttpConnection();
        try {
            Request request = params[0];
            Uri.Builder baseUri = Uri.parse("https://driver-msg.example/BlackListAction/SetBlackFromCust.ashx").buildUpon();
            baseUri.appendQueryParameter("wid", request.wid);
            baseUri.appendQueryParameter("memid", app.getPhone());
            baseUri.appendQueryParameter("card", request.card);
            // Both stop-off parameters are always sent as empty strings.
            baseUri.appendQueryParameter("stopoff_1", "");
            baseUri.appendQueryParameter("stopoff_2", "");
            // A null destination is sent as an empty parameter rather than left out.
            baseUri.appendQueryParameter("destination", request.destination != null ? request.destination : "");
            baseUri.appendQueryParameter("blackset", request.modeBlackDriver);

            connection.setUrl(baseUri.toString());
            connection.send();
            // Parsing happens before the status-code check, so a non-JSON body throws and the
            // result stays false even on HTTP 200.
            JSONObject jsonResult = new JSONObject(connection.getResponseData());
            // Both conditions must hold. For example, HTTP 200 with Status "FAIL" and HTTP 500
            // with Status "OK" both give false.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && jsonResult.optString("Status") != null) {
                if (jsonResult.optString("Status").equals("OK")) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
        return result;
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(listener != null) {
            listener.onTaskCompleted(result);
        }
    }

    public class Request {

        private String wid;
        private String card;
        private String modeBlackDriver;
        private String stopoff_1;
        private String stopoff_2;
        private String destination;

        /**
         * destination is set only when the list has exactly two entries and the last one is
         * non-null. With one or three addresses it stays null and is sent as empty.
         */
        public Request(String wid, String card, String modeBlackDriver, ArrayList<Address> stopAddressList) {
            this.wid = wid;
            this.card = card;
            this.modeBlackDriver = modeBlackDriver;
            if (stopAddressList != null && stopAddressList.size() == 2
                    && stopAddressList.get(stopAddressList.size() - 1) != null) {
                this.destination = stopAddressList.get(stopAddressList.size() - 1).getAddress();
            }
            this.stopoff_1 = "";
            this.stopoff_2 = "";
        }
    }
}
