/*
 * Places an order linked to an earlier booking, adding a tip, on a background thread.
 * doInBackground posts the original booking type and id, the caller's phone, the car type and the
 * tip as JSON and parses the reply into a BookingResult. A result is produced only for an HTTP 200
 * response; any other status, and any exception, gives null with nothing logged or stored.
 * onPostExecute passes the outcome to the listener when one is set.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.net.HttpConnection;

import java.io.Serializable;

import java.net.HttpURLConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class DoBookingWithTip extends AsyncTask<DoBookingWithTip.Request, Void, DoBookingWithTip.BookingResult>
{
    private TaxiApp app;
    private OnTaskCompleted<DoBookingWithTip.BookingResult> listener;

    public DoBookingWithTip(TaxiApp app, OnTaskCompleted<DoBookingWithTip.BookingResult> listener)
    {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected DoBookingWithTip.BookingResult doInBackground(DoBookingWithTip.Request... args)
    {
        HttpConnection httpClient = new HttpConnection();
        try
        {
            // Only the first Request is read; calling with no arguments throws and ends as null.
            DoBookingWithTip.Request requestObject = args[0];
            JSONObject requestData = new JSONObject();
            requestData.put("OrignalBookType", requestObject.originalBookType);
            requestData.put("OrignalBookID", requestObject.originalBookID);
            requestData.put("Phone", app.getPhone());
            requestData.put("CarType", requestObject.carType);
            requestData.put("Tip", requestObject.tip);

            httpClient.setUrl("https://booking-api.example/api/v8.0/appcreateorderwithtip");
            httpClient.post(requestData.toString(), HttpConnection.MEDIA_TYPE_JSON);

            DoBookingWithTip.BookingResult result = null;
            // The body is parsed before the status is checked, so a non-JSON body on any status
            // throws and ends as null.
            JSONObject jsonResponse = new JSONObject(httpClient.getResponseData());

            // There is no "Msg" check here: a 200 reply always becomes a BookingResult whatever
            // its IsOK value, and missing keys give false, "" or 0.
            if(httpClient.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = new DoBookingWithTip.BookingResult(
                        jsonResponse.optBoolean("IsOK"),
                        jsonResponse.optString("Type"),
                        jsonResponse.optInt("Id"),
                        jsonResponse.optString("WorkOrderId"),
                        jsonResponse.optJSONObject("alert")
                );
            }

            return result;
        }
        catch (Exception e)
        {
            // The exception is dropped without logging, so the listener cannot tell a network or
            // parse failure from a non-200 reply.
            return null;
        }
    }

    @Override
    protected void onPostExecute(DoBookingWithTip.BookingResult result)
    {
        // Runs on the main thread after doInBackground; a null listener means the outcome is
        // ignored.
        super.onPostExecute(result);
        if (listener != null)
            listener.onTaskCompleted(result);
    }

    /**
     * Non-static inner class, so it is created through a DoBookingWithTip instance; doInBackground
     * reads its fields directly.
     */
    public class Request
    {
        private String originalBookType;
        private String originalBookID;
        private String carType;
        private int tip;

        public Request(
            String originalBookType, String originalBookID,
            String carType, int tip
        )
        {
            this.originalBookType = originalBookType;
            this.originalBookID = originalBookID;
            this.carType = carType;
            this.tip = tip;
        }
    }

    public class BookingResult
    {
        private boolean isOk = false;
        private String type = "";
        private int id = 0;
        private String workOrderId = "";
        private Alert alert = null;

        public BookingResult()
        {
            //Nothing
        }

        /**
         * An Alert is always created, so getAlert is non-null for results built from a response
         * even without an alert object.
         */
        public BookingResult(boolean isOk, String type, int id, String workOrderId, JSONObject alertObj) throws JSONException
        {
            this();
            this.isOk = isOk;
            this.type = type;
            this.id = id;
            this.workOrderId = workOrderId;
            alert = new Alert(alertObj);
        }

        public boolean isOk()
        {
            return isOk;
        }

        public String getType()
        {
            return type;
        }

        public int getId()
        {
            return id;
        }

        public String getWorkOrderId()
        {
            return workOrderId;
        }

        public Alert getAlert()
        {
            return alert;
        }
    }

    /**
     * Carries a Title in addition to the fields of DoBookingTour.Alert; every field starts as an
     * empty string.
     */
    public static class Alert implements Serializable
    {
        private String title;
        private String message;
        private String buttonText;
        private String action;

        public Alert()
        {
            title = "";
            message = "";
            buttonText = "";
            action = "";
        }

        /**
         * A null object keeps all four fields empty, and missing keys also give empty strings
         * through optString.
         */
        public Alert(JSONObject json) throws JSONException
        {
            this();
            if (json != null)
            {
                title = json.optString("Title");
                message = json.optString("Message");
                buttonText = json.optString("ButtonText");
                action = json.optString("Action");
            }
        }

        public String getTitle()
        {
            return title;
        }

        public String getMessage()
        {
            return message;
        }

        public String getButtonText()
        {
            return buttonText;
        }

        public String getAction()
        {
            return action;
        }
    }
}
