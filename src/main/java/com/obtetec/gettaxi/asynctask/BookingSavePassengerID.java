/*
 * Saves or updates the ID card number of a booking passenger by posting the order number, the
 * phone from TaxiApp and the ID number as JSON. There is neither a listener nor an onPostExecute
 * override, so a caller that needs the Boolean must read it through AsyncTask.get().
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 儲存/更新預約叫車乘客的身分証字號
 */

public class BookingSavePassengerID extends AsyncTask<BookingSavePassengerID.Request, Void, Boolean> {

    /**
     * Sends a passenger's ID number for an order and returns whether the server answered 200.
     */
    private TaxiApp app;

    public class Request {
        private String orderId;
        private String idCard;

        public Request(String orderId, String idCard) {
            this.orderId = orderId;
            this.idCard = idCard;
        }
    }

    public BookingSavePassengerID(TaxiApp app) {
        this.app = app;
    }

    @Override
    protected Boolean doInBackground(Request... params) {
        HttpConnection request = new HttpConnection();
        // The first request is read outside the try, so executing with no Request throws out of
        // doInBackground instead of returning false.
        Request data = params[0];
        try {
            JSONObject json = new JSONObject();
            json.put("order_number", data.orderId);
            json.put("memid", app.getPhone());
            json.put("id_card_number", data.idCard);

            request.setUrl("https://feservice.fareway.example/api/passgener/v1/SavePassengerID");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            return request.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch(Exception e) {
        }
        // Reached when building or posting the request throws. The exception is discarded without
        // logging.
        return false;
    }
}
