package com.obtetec.gettaxi.data;

import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.util.MapApiType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fare quote (fixed fare) for a route: the fare with the fare before discount, the conditions it
 * was quoted for, the route length and time, and the request it was computed from, which the
 * dispatch sends back so the fare can be held. errorMsg is non-empty when no fare could be quoted.
 */
public class PreFare implements Serializable {
    /** Quote mode of a short re-quote during a ride (changed stops). */
    public static final String PRE_FARE_MODE_SHORT = "short";

    private int fare;
    private int oldFare;
    private String fareMsg;
    private String errorMsg;
    private String fareAlert;
    private String couponOverMsg;
    private String uuid;
    private String carClass;
    private String discountMode;
    private String returnTrip;
    private String dynamicFlag;
    private String dynamicFlagFlag;
    private String dispatchCond;
    private String dispatchCondFlag;
    private String fareLock;
    private String fareCheck;
    private String needTime;
    private String callflag;
    private String amt;
    private String discountFormula;
    private String routeMin;
    private String fareMultiple;
    private String drvFare;
    private int travelLength;
    private int travelTime;
    private boolean disableFixFareFlag;
    private MapApiType routeApi;
    private String jsonRequest;
    private DirectionBean direction;

    /**
     * @param json        the quote reply
     * @param routeApi    the map service the route was planned with
     * @param jsonRequest the quote request, kept for the dispatch
     */
    public PreFare(JSONObject json, MapApiType routeApi, String jsonRequest) {
        this(json);
        this.routeApi = routeApi;
        this.jsonRequest = jsonRequest;
    }

    /**
     * fare and old_fare are whole dollars; old_fare falls back to fare. travel_length is in km and
     * travel_time in minutes.
     */
    public PreFare(JSONObject json) {
        fare = json.optInt("fare");
        oldFare = json.optInt("old_fare", fare);
        fareMsg = json.optString("fare_msg");
        errorMsg = json.optString("error_msg");
        fareAlert = json.optString("fare_alert");
        couponOverMsg = json.optString("coupon_over_msg");
        uuid = json.optString("uuid");
        carClass = json.optString("car_class");
        discountMode = json.optString("discount_mode");
        returnTrip = json.optString("return_trip");
        dynamicFlag = json.optString("dynamic_flag");
        dynamicFlagFlag = json.optString("dynamic_flag_flag");
        dispatchCond = json.optString("dispatch_cond");
        dispatchCondFlag = json.optString("dispatch_cond_flag");
        fareLock = json.optString("fare_lock");
        fareCheck = json.optString("fare_check");
        needTime = json.optString("need_time");
        callflag = json.optString("callflag");
        amt = json.optString("amt");
        discountFormula = json.optString("discount_formula");
        routeMin = json.optString("route_min");
        fareMultiple = json.optString("fare_multiple");
        drvFare = json.has("drv_fare") ? json.optString("drv_fare") : null;
        travelLength = json.optInt("travel_length");
        travelTime = json.optInt("travel_time");
        disableFixFareFlag = "Y".equals(json.optString("disable_fixfare_flag"));
        try {
            routeApi = MapApiType.valueOf(json.optString("route_api", "here"));
        } catch (IllegalArgumentException e) {
            routeApi = MapApiType.here;
        }
        jsonRequest = json.optString("request");
    }

    public int getFare() {
        return fare;
    }

    public int getOldFare() {
        return oldFare;
    }

    public String getFareMsg() {
        return fareMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFareAlert() {
        return fareAlert;
    }

    public String getCouponOverMsg() {
        return couponOverMsg;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCarClass() {
        return carClass;
    }

    public void setCarClass(String carClass) {
        this.carClass = carClass;
    }

    public String getDiscountMode() {
        return discountMode;
    }

    public void setDiscountMode(String discountMode) {
        this.discountMode = discountMode;
    }

    public String getReturnTrip() {
        return returnTrip;
    }

    public void setReturnTrip(String returnTrip) {
        this.returnTrip = returnTrip;
    }

    public String getDynamicFlag() {
        return dynamicFlag;
    }

    public String getDynamicFlagFlag() {
        return dynamicFlagFlag;
    }

    public void setDynamicFlagFlag(String dynamicFlagFlag) {
        this.dynamicFlagFlag = dynamicFlagFlag;
    }

    public String getDispatchCond() {
        return dispatchCond;
    }

    public String getDispatchCondFlag() {
        return dispatchCondFlag;
    }

    public String getFareLock() {
        return fareLock;
    }

    public String getFareCheck() {
        return fareCheck;
    }

    public String getNeedTime() {
        return needTime;
    }

    public void setNeedTime(String needTime) {
        this.needTime = needTime;
    }

    public String getCallflag() {
        return callflag;
    }

    public void setCallflag(String callflag) {
        this.callflag = callflag;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setDiscountFormula(String discountFormula) {
        this.discountFormula = discountFormula;
    }

    public void setRouteMin(String routeMin) {
        this.routeMin = routeMin;
    }

    public String getFareMultiple() {
        return fareMultiple;
    }

    /** The fare the driver estimates (meter rides); null when there is none. */
    public String getDrvFare() {
        return drvFare;
    }

    public int getTravelLength() {
        return travelLength;
    }

    public int getTravelTime() {
        return travelTime;
    }

    /** True when the fixed fare is turned off for this place, so the caller switches condition. */
    public boolean isDisableFixFareFlag() {
        return disableFixFareFlag;
    }

    public MapApiType getRouteApi() {
        return routeApi;
    }

    public JSONObject getJsonRequest() throws JSONException {
        return jsonRequest == null || jsonRequest.isEmpty() ? null : new JSONObject(jsonRequest);
    }

    public DirectionBean getDirection() {
        return direction;
    }

    public void setDirection(DirectionBean direction) {
        this.direction = direction;
    }
}
