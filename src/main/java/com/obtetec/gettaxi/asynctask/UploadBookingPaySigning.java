/*
 * Posts the booking type, order id, signing bill number and the member's phone as JSON to the
 * booking service. It has no listener and ignores the reply; failures only go to CrashUtil.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

/**
 * Tells the booking service which signing bill paid a booking. Nothing comes back.
 */
public class UploadBookingPaySigning extends BaseAsyncTask<UploadBookingPaySigning.Request, Void, Void> {

    @Override
    protected Void doInBackground(Request... params) {
        HttpConnection request = new HttpConnection();
        try {
            Request data = params[0];
            JSONObject json = new JSONObject();
            json.put("Type", data.bookingType);
            json.put("OrderId", data.orderId);
            json.put("SigningNo", data.signingNo);
            // With no TaxiApp held by this task, the phone comes from the global app context,
            // which must be a TaxiApp for the cast to pass.
            json.put("Phone", ((TaxiApp) TaxiApp.getAppContext()).getPhone());
            // The booking API of BookingCancelOrder.
            request.setUrl("https://booking-api.cabnet.example/api/v3.2/paysigning");
            request.post(json.toString(), HttpConnection.MEDIA_TYPE_JSON);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", request.getUrl(), "response", request.getResponseData());
        }
        return null;
    }

    /**
     * orderId goes out as a JSON number, the other two as strings; create a Request through a task
     * instance, since the class is not static.
     */
    public class Request {
        private String bookingType;
        private int orderId;
        private String signingNo;

        public Request(String bookingType, int orderId, String signingNo) {
            this.bookingType = bookingType;
            this.orderId = orderId;
            this.signingNo = signingNo;
        }
    }
}
