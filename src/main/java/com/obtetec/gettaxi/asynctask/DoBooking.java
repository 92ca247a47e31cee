/*
 * Creates a booking order from a fare id and reports a BookingResult to a listener. doInBackground
 * posts the fare, the app's phone, the passenger name and phone, the tip and the message template
 * as JSON. If the reply has a "Msg" key, that text is stored on the member profile and the result
 * is null; otherwise the reply's fields become a BookingResult. onPostExecute passes the result,
 * null included, to the listener. A caller seeing null can check the profile's booking error
 * message, which this task sets only in the "Msg" case.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DoBooking extends AsyncTask<DoBooking.Request, Void, DoBooking.BookingResult> {
    private TaxiApp app;
    private OnTaskCompleted<BookingResult> listener;

    /**
     * Alert is static and Serializable, so it can be held apart from the task instance. Its fields
     * start as empty strings and stay empty when it is built from a null object.
     */
    public static class Alert implements Serializable {
        private String message;
        private String buttonText;
        private String action;

        public Alert() {
            message = "";
            buttonText = "";
            action = "";
        }

        public Alert(JSONObject jsonObject) throws JSONException {
            this();
            if (jsonObject != null) {
                message = jsonObject.optString("Message");
                buttonText = jsonObject.optString("ButtonText");
                action = jsonObject.optString("Action");
            }
        }

        public String getMessage() {
            return message;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getAction() {
            return action;
        }
    }

    public class BookingResult {
        private boolean isOk;
        private String type;
        private int id;
        private String workOrderId;
        private Alert alert;

        public BookingResult() {
            isOk = false;
            type = "";
            id = 0;
            workOrderId = "";
            alert = null;
        }

        /**
         * This constructor never leaves alert null, because new Alert(null) yields an empty Alert.
         * Only the no-arg constructor leaves alert null.
         */
        public BookingResult(boolean isOk, String type, int id, String workOrderId, JSONObject alertJsonObject) throws JSONException {
            this();
            this.isOk = isOk;
            this.type = type;
            this.id = id;
            this.workOrderId = workOrderId;
            this.alert = new Alert(alertJsonObject);
        }

        public boolean isOk() {
            return isOk;
        }

        public String getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getWorkOrderId() {
            return workOrderId;
        }

        public Alert getAlert() {
            return alert;
        }
    }

    public class Request {
        private String fareId;
        private String name;
        private String phone;
        private int tip;
        private String msgTemplate;

        public Request(String fareId, String name, String phone, int tip, String msgTemplate) {
            this.fareId = fareId;
            this.name = name;
            this.phone = phone;
            this.tip = tip;
            this.msgTemplate = msgTemplate;
        }
    }

    public DoBooking(TaxiApp app, OnTaskCompleted listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected BookingResult doInBackground(Request... nearestCars) {
        HttpConnection httpConnection = new HttpConnection();

        try {
            Request request = nearestCars[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FareId", request.fareId);
            jsonObject.put("Phone", app.getPhone());
            jsonObject.put("User", request.name);
            // A non-empty request phone is sent as it is. An empty one is replaced by the call-car
            // phone from the dispatch settings when TaxiApp.isCallCar() is true, and by ""
            // otherwise.
            jsonObject.put("CustomerPhone", request.phone.isEmpty() ?
                    TaxiApp.isCallCar() ? app.getDispatchSettings().getCallCarInfo().getPhone() : "" : request.phone);
            jsonObject.put("Tip", request.tip);
            jsonObject.put("MsgTemplate", request.msgTemplate);

            httpConnection.setUrl("https://booking-api.fleetapp.example/api/v8.0/appcreateorder");
            httpConnection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

            JSONObject responseObject = new JSONObject(httpConnection.getResponseData());
            // A "Msg" key marks an error reply, and the reply's other fields are then ignored. The
            // HTTP status code is not consulted on either path.
            if (responseObject.has("Msg"))
                app.getMemberProfile().setBookingErrMsg(responseObject.optString("Msg"));
            else
                return new BookingResult(responseObject.optBoolean("IsOK"), responseObject.optString("Type"),
                        responseObject.optInt("Id"), responseObject.optString("WorkOrderId"), responseObject.optJSONObject("alert"));
        } catch (Exception e) {
            CrashUtil.logException(e, "url", httpConnection.getUrl(), "response", httpConnection.getResponseData());
        }

        return null;
    }

    @Override
    protected void onPostExecute(BookingResult bookingResult) {
        super.onPostExecute(bookingResult);
        if (listener != null)
            listener.onTaskCompleted(bookingResult);
    }
}
