/*
 * Serializes every field of a Request, plus the app type, the member phone and a fixed fixfare
 * goal, into one JSON body and posts it to the fare service. The answer, the map API it was asked
 * for and the exact body sent go to PreFare, and then direction reads the route from the same
 * answer and sets it on the fare. Because the route is parsed after the fare is built but inside
 * the same try, a malformed route turns the whole result into null, logged with the url and
 * response.
 */
package com.obtetec.gettaxi.asynctask;

import com.obtetec.gettaxi.BaseAsyncTask;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.net.HttpConnection;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.MapApiType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Quotes a fixed fare for a route under the condition, coupon and pay method chosen. The fare
 * keeps the request it was quoted for (the dispatch sends it back) and the route when the answer
 * has one. A refused quote comes with its error message; null when there is no answer.
 */
public class GetPreFare extends BaseAsyncTask<GetPreFare.Request, Void, PreFare> {
    private TaxiApp app;
    private OnTaskCompleted<PreFare> listener;

    public GetPreFare(TaxiApp app, OnTaskCompleted<PreFare> listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    protected PreFare doInBackground(Request... requests) {
        HttpConnection connection = new HttpConnection();
        try {
            Request r = requests[0];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_type", app.getString(R.string.appTypeNew));
            jsonObject.put("phone", app.getPhone());
            jsonObject.put("need_time", r.needTime);
            // The enum constant's name is what gets sent, so renaming a MapApiType constant
            // changes what the service receives.
            jsonObject.put("route_api", r.mapApiType.name());
            // Waypoints as GetEstimateFare sends them.
            jsonObject.put("waypoints", new GetEstimateFare(app, null).new Request(r.mapApiType, new ArrayList<>(r.point)).pointToJsonArray());
            jsonObject.put("goal", "fixfare");
            jsonObject.put("car_class", r.carClass);
            jsonObject.put("discount_mode", r.discount);
            jsonObject.put("return_trip", r.returnTrip);
            jsonObject.put("dynamic_flag", r.dynamicFlag);
            jsonObject.put("dispatch_cond", r.dispatchCond);
            jsonObject.put("fare_lock", r.fareLock);
            jsonObject.put("fare_check", r.fareCheck);
            jsonObject.put("callflag", r.callflag);
            jsonObject.put("amt", r.amt);
            jsonObject.put("dynamic_flag_flag", r.dynamicFlagFlag);
            jsonObject.put("pay_method", r.payMethod);
            jsonObject.put("bill_type", r.billType);
            jsonObject.put("mode", r.mode);
            jsonObject.put("coupon", r.coupon);
            jsonObject.put("auto_cond", r.autoCond);
            jsonObject.put("no_meter", r.noMeter);
            jsonObject.put("book_info", r.bookInfo);
            jsonObject.put("tip", r.tip);
            jsonObject.put("fare_multiple", r.fareMultiple);
            jsonObject.put("prefare", r.preFare);

            // The fare service of GetEstimateFare.
            connection.setUrl("https://fare.cabservice.example/api/v6.0/estfare/getprefare");
            connection.post(jsonObject.toString(), HttpConnection.MEDIA_TYPE_JSON);
            JSONObject json = new JSONObject(connection.getResponseData());
            // jsonObject is not changed after the post, so serializing it again yields the same
            // text that was sent.
            PreFare preFare = new PreFare(json, r.mapApiType, jsonObject.toString());
            // A refused quote also reaches this line, so an answer without a route must be
            // handled; direction then returns null.
            preFare.setDirection(direction(json));
            return preFare;
        } catch (Exception e) {
            CrashUtil.logException(e, "url", connection.getUrl(), "response", connection.getResponseData());
        }
        return null;
    }

    /**
     * The route of a fare answer, read as GetEstimateFare reads it; null without one.
     */
    static DirectionBean direction(JSONObject json) throws Exception {
        // A missing route_api reads as the empty string and matches no case.
        switch (json.optString("route_api")) {
            case "here":
                return DirectionBean.initByHereApi(json);
            case "google":
                // Only the first Google route is read; an empty routes array throws, and
                // doInBackground then returns null for the whole fare.
                return DirectionBean.initByGoogleApi(json.getJSONObject("route_api_response").getJSONArray("routes").getJSONObject(0));
        }
        return null;
    }

    @Override
    protected void onPostExecute(PreFare preFare) {
        super.onPostExecute(preFare);
        if (listener != null)
            listener.onTaskCompleted(preFare);
    }

    /**
     * Inner and non-static: callers build it on a task instance, as task.new Request(...), the way
     * this file builds GetEstimateFare's.
     */
    public class Request {
        private MapApiType mapApiType;
        /**
         * The ordered route points, serialized in GetEstimateFare's waypoint format.
         */
        private List<Address> point;
        private String carClass;
        private String discount;
        private boolean returnTrip;
        private String dynamicFlag;
        private String dispatchCond;
        private String fareLock;
        private String fareCheck;
        private String callflag;
        private String amt;
        private String dynamicFlagFlag;
        private String payMethod;
        private String billType;
        private String needTime;
        private String mode;
        private String coupon;
        private boolean autoCond;
        private boolean noMeter;
        private String bookInfo;
        private int tip;
        private String fareMultiple;
        private boolean preFare;

        /**
         * autoCond is the condition's auto choice (or a gacha coupon), noMeter a car without a
         * meter, fareMultiple the multiple the fare was quoted at and preFare whether the
         * condition or ride charges the quoted fare.
         */
        public Request(MapApiType mapApiType, List<Address> point, String carClass, String discount,
                       boolean returnTrip, String dynamicFlag, String dispatchCond, String fareLock, String fareCheck,
                       String callflag, String amt, String dynamicFlagFlag, String payMethod, String billType,
                       String needTime, String mode, String coupon, boolean autoCond, boolean noMeter,
                       String bookInfo, int tip, String fareMultiple, boolean preFare) {
            this.mapApiType = mapApiType;
            this.point = point;
            this.carClass = carClass;
            this.discount = discount;
            this.returnTrip = returnTrip;
            this.dynamicFlag = dynamicFlag;
            this.dispatchCond = dispatchCond;
            this.fareLock = fareLock;
            this.fareCheck = fareCheck;
            this.callflag = callflag;
            this.amt = amt;
            this.dynamicFlagFlag = dynamicFlagFlag;
            this.payMethod = payMethod;
            this.billType = billType;
            this.needTime = needTime;
            this.mode = mode;
            this.coupon = coupon;
            this.autoCond = autoCond;
            this.noMeter = noMeter;
            this.bookInfo = bookInfo;
            this.tip = tip;
            this.fareMultiple = fareMultiple;
            this.preFare = preFare;
        }
    }
}
