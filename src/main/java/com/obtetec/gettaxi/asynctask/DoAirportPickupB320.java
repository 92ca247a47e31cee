/*
 * Reserves an airport pickup ride with an external booking service and reports the outcome to a
 * listener. The caller builds a Request holding the date, airport, route points, passenger and
 * luggage counts, optional pin, extra data and payment method, then executes the task with it.
 * doInBackground maps it onto the service's JSON fields, sends it and, only on HTTP 200, wraps the
 * reply in a Response. onPostExecute passes that Response, or null after any other status or
 * exception, to the listener.
 */
package com.obtetec.gettaxi.asynctask;

import android.os.AsyncTask;

import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

public class DoAirportPickupB320 extends AsyncTask<DoAirportPickupB320.Request, Void, DoAirportPickupB320.Response> {
    private TaxiApp app;
    private OnTaskCompleted<Response> listener;

    /**
     * This is an inner class, so it is created through a task instance. point must hold at least
     * one Address: its first entry supplies the guide and its last the destination. name and pin
     * must not be null.
     */
    public class Request {
        private String date;
        private int pickupAirport;
        private ArrayList<Address> point;
        private String name;
        private int passengerNum;
        private int largeLug;
        private int midLug;
        private int smallLug;
        private PayMethod payMethod;
        private String pin;
        private JSONObject extraData;

        public Request(String date, int pickupAirport, ArrayList<Address> point, String name,
                       int passengerNum, int largeLug, int midLug, int smallLug, String pin, JSONObject extraData, PayMethod payMethod) {
            this.date = date;
            this.pickupAirport = pickupAirport;
            this.point = point;
            this.name = name;
            this.passengerNum = passengerNum;
            this.largeLug = largeLug;
            this.midLug = midLug;
            this.smallLug = smallLug;
            this.pin = pin;
            this.extraData = extraData;
            this.payMethod = payMethod;
        }
    }

    public class Response {
        private String status;
        private String statusMessage;

        public Response(JSONObject jsonObject) {
            status = jsonObject.optString("status");
            statusMessage = jsonObject.optString("statusMessage");
        }

        public String getStatus() {
            return status;
        }

        public String getStatusMessage() {
            return statusMessage;
        }
    }

    public DoAirportPickupB320(TaxiApp app, OnTaskCompleted<Response> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(Request... nearestCars) {
        HttpConnection httpConnection = new HttpConnection();
        httpConnection.setUrl("https://air-taxi.airportride.example/api/appointment/reserve");

        try {
            Request request = nearestCars[0];
            // Drops the first character of the stored phone and adds the +886 prefix, so
            // "0912345678" becomes "+886912345678". An empty phone makes substring throw, and the
            // task returns null.
            String phone = "+886" + app.getMemberProfile().getPhone().substring(1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("embark", request.date);
            jsonObject.put("pickup", request.pickupAirport);
            // The destination fields come from the last route point, so an empty list makes
            // get(-1) throw.
            jsonObject.put("dest", request.point.get(request.point.size() - 1).getDisplay());
            jsonObject.put("destLat", String.valueOf(request.point.get(request.point.size() - 1).getLocation().latitude));
            jsonObject.put("destLong", String.valueOf(request.point.get(request.point.size() - 1).getLocation().longitude));
            // An empty name is replaced by a localized passenger label from resources.
            jsonObject.put("name", request.name.length() > 0 ? request.name : app.getString(R.string.booking_estimate_title_passenger));
            jsonObject.put("tel", phone);
            jsonObject.put("pax", request.passengerNum);
            jsonObject.put("largeLug", request.largeLug);
            jsonObject.put("midLug", request.midLug);
            jsonObject.put("smallLug", request.smallLug);
            jsonObject.put("pid", app.getString(R.string.appTypeNew));
            if (request.extraData != null)
                jsonObject.put("extData", request.extraData.toString());

            if (request.payMethod != null) {
                JSONObject extraPay = new JSONObject();
                // When a payment method is given, its code is sent as a string inside a nested
                // "pay" object, and pay_method_v2 is sent as an empty string.
                extraPay.put("pay_method", String.valueOf(request.payMethod.getPayUi()));
                extraPay.put("pay_method_v2", "");
                jsonObject.put("pay", extraPay);
            }

            // The guide block is added only when the first point has a guide whose URL is
            // non-empty.
            if (request.point.get(0).getGuide() != null && request.point.get(0).getGuide().getGuideUrl() != null && request.point.get(0).getGuide().getGuideUrl().length() > 0) {
                JSONObject extraGuide = new JSONObject();
                extraGuide.put("CustomMemo", request.point.get(0).getGuide().getUserMsg());
                extraGuide.put("GuideUrl", request.point.get(0).getGuide().getGuideUrl());
                jsonObject.put("guide", extraGuide);
            }

            // A non-empty pin switches the call from POST to PUT on the same URL and adds the pin
            // to the body.
            if (request.pin.length() > 0) {
                jsonObject.put("pin", request.pin);
                httpConnection.put(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            } else
                httpConnection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);

            // The reply is parsed before the status check, so a non-JSON reply throws and is
            // logged with the URL and the body.
            JSONObject responseObject = new JSONObject(httpConnection.getResponseData());

            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                return new Response(responseObject);
        } catch (Exception e) {
            CrashUtil.logException(e, "url", httpConnection.getUrl(), "response", httpConnection.getResponseData());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (listener != null)
            listener.onTaskCompleted(response);
    }
}
