/*
 * Posts an order's type and id as JSON to the booking server's customer-read endpoint. The task
 * has no listener and does not read the reply. Every exception is caught without logging, so the
 * caller learns nothing about the outcome.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import org.json.JSONObject;

public class DoBookingOrderReaded extends AsyncTask<DoBookingOrderReaded.Request, Void, Void> {
    private TaxiApp app;

    /**
     * Request is an inner class, so it is created through a task instance. Only the first request
     * passed to execute is sent.
     */
    public class Request {
        private String type;
        private int orderId;

        public Request(String type, int orderId) {
            this.type = type;
            this.orderId = orderId;
        }
    }

    public DoBookingOrderReaded(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Void doInBackground(Request... requests) {
        HttpConnection httpConnection = new HttpConnection();

        try {
            Request request = requests[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", request.type);
            jsonObject.put("OrderId", request.orderId);

            httpConnection.setUrl("https://booking-api.fleetapp.example/api/v3.2/customerread");
            httpConnection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
        } catch (Exception e) {
        }

        return null;
    }
}
