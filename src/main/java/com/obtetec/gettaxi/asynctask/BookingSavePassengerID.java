package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import org.json.JSONObject;

/**
 * 儲存/更新預約叫車乘客的身分証字號
 */

public class BookingSavePassengerID extends AsyncTask<BookingSavePassengerID.Request, Void, Void> {

    /**
     * Sends a passenger's ID number for an order and returns nothing to the caller.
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
    protected Void doInBackground(Request... params) {
        HttpConnection request = new HttpConnection();
        // params[0] is read outside the try, so execute() with no Request throws on the worker
        // thread instead of being swallowed.
        Request data = params[0];
        try {
            JSONObject json = new JSONObject();
            json.put("order_number", data.orderId);
            json.put("memid", app.getPhone());
            json.put("id_card_number", data.idCard);

            request.setUrl("https://feservice.fareway.example/api/passgener/v1/SavePassengerID");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
            // The status code is read and then discarded; no outcome reaches the caller.
            request.getResponseCode();
        } catch(Exception e) {
        }
        return null;
    }
}
