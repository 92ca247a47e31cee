package com.obtetec.gettaxi.data;

import android.text.TextUtils;

import com.obtetec.gettaxi.bean.GpsRangeBean;
import com.obtetec.util.MapApiType;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A call-car condition of a business (e.g. normal taxi, a car class, a coupon ride): how it is
 * dispatched and quoted, which coupons and pay methods it takes, and when it is shown. Flags
 * named is... come as "Y"/"N".
 */
public class Condition implements Serializable {
    private String code;
    private String name;
    private String iconUrl;
    private String description;
    private String show;
    private String busyFlag;
    private String busyJump;
    private int stopCallCar;
    private boolean gps;
    private GpsRangeBean range;
    private boolean inhibitCheck;
    private boolean mailCheck;
    private boolean purseCheck;
    private boolean couponAllow;
    private String autoCoupon;
    private ArrayList<String> couponType;
    private String actId;
    private String dynamicFlag;
    private String dispatchCond;
    private String carClass;
    private String discount;
    private boolean returnTrip;
    private boolean autoCond;
    private boolean preFare;
    private MapApiType preFareMapApiType;
    private String fareLock;
    private String fareCheck;
    private String tipKey;
    private String callCarButton;
    private String noCarMsg;
    private boolean showCallCarAgent;
    private boolean buttonStopNoOffAddr;
    private ArrayList<PayMethod> payMethod;

    /**
     * "range" is [lngA, lngB, latA, latB], corners in either order; without it the condition
     * applies everywhere it is shown.
     */
    public Condition(JSONObject json) {
        code = json.optString("code");
        name = json.optString("name");
        iconUrl = json.optString("icon_url");
        description = json.optString("description");
        show = json.optString("show", "all");
        busyFlag = json.optString("busy_flag");
        busyJump = json.optString("busy_jump");
        stopCallCar = json.optInt("stop_callcar");
        range = rangeOf(json.optJSONArray("range"));
        gps = "Y".equals(json.optString("gps")) && range != null;
        inhibitCheck = "Y".equals(json.optString("inhibit_check"));
        mailCheck = "Y".equals(json.optString("mail_check"));
        purseCheck = "Y".equals(json.optString("purse_check"));
        couponAllow = "Y".equals(json.optString("coupon_allow"));
        autoCoupon = json.optString("auto_coupon", "N");
        couponType = new ArrayList<>();
        JSONArray types = json.optJSONArray("coupon_type");
        if (types != null) {
            for (int i = 0; i < types.length(); i++)
                couponType.add(types.optString(i));
        }
        actId = json.optString("act_id");
        dynamicFlag = json.optString("dynamic_flag");
        dispatchCond = json.optString("dispatch_cond");
        carClass = json.optString("car_class", "normal");
        discount = json.optString("discount");
        returnTrip = "Y".equals(json.optString("return_trip"));
        autoCond = "Y".equals(json.optString("auto_cond"));
        preFare = "Y".equals(json.optString("prefare"));
        try {
            preFareMapApiType = MapApiType.valueOf(json.optString("prefare_map_api", "here"));
        } catch (IllegalArgumentException e) {
            preFareMapApiType = MapApiType.here;
        }
        fareLock = json.optString("fare_lock");
        fareCheck = json.optString("fare_check");
        tipKey = json.optString("tip_key");
        callCarButton = json.optString("callcar_button");
        noCarMsg = json.optString("nocar_msg");
        showCallCarAgent = "Y".equals(json.optString("show_callcar_agent"));
        buttonStopNoOffAddr = "Y".equals(json.optString("button_stop_no_off_addr"));
        // Without a "pay" list the condition is paid in cash.
        payMethod = PayMethod.initByJsonArray(json.optJSONArray("pay"));
        if (payMethod.isEmpty())
            payMethod.add(new PayMethod());
    }

    static GpsRangeBean rangeOf(JSONArray range) {
        if (range == null || range.length() < 4) return null;
        return new GpsRangeBean(range.optDouble(0), range.optDouble(1), range.optDouble(2), range.optDouble(3));
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** Page of the condition's description; "" when there is none. */
    public String getDescription() {
        return description;
    }

    /** "busy": only while busyFlag is busy, "notbusy": only while it is not, else always. */
    public String getShow() {
        return show;
    }

    public String getBusyFlag() {
        return busyFlag;
    }

    /** Type of the busy switch to offer when no car is found. */
    public String getBusyJump() {
        return busyJump;
    }

    /** 1 when calling stops while the area is busy. */
    public int getStopCallCar() {
        return stopCallCar;
    }

    /** True when the condition is limited to getRange(). */
    public boolean isGps() {
        return gps;
    }

    public GpsRangeBean getRange() {
        return range;
    }

    public boolean isInhibitCheck() {
        return inhibitCheck;
    }

    public boolean isMailCheck() {
        return mailCheck;
    }

    public boolean isPurseCheck() {
        return purseCheck;
    }

    public boolean isCouponAllow() {
        return couponAllow;
    }

    /** "Y" picks a coupon by itself, "N" does not. */
    public String getAutoCoupon() {
        return autoCoupon;
    }

    /** Coupon flags this condition takes. */
    public ArrayList<String> getCouponType() {
        return couponType;
    }

    /** The coupon flags joined with ",". */
    public String getStringufyCouponType() {
        return TextUtils.join(",", couponType);
    }

    public String getActId() {
        return actId;
    }

    public String getDynamicFlag() {
        return dynamicFlag;
    }

    public void setDynamicFlag(String dynamicFlag) {
        this.dynamicFlag = dynamicFlag;
    }

    public String getDispatchCond() {
        return dispatchCond;
    }

    public String getCarClass() {
        return carClass;
    }

    public String getDiscount() {
        return discount;
    }

    public boolean isReturnTrip() {
        return returnTrip;
    }

    public boolean isAutoCond() {
        return autoCond;
    }

    /** True when a fixed fare is quoted before calling. */
    public boolean isPreFare() {
        return preFare;
    }

    public MapApiType getPreFareMapApiType() {
        return preFareMapApiType;
    }

    public String getFareLock() {
        return fareLock;
    }

    public String getFareCheck() {
        return fareCheck;
    }

    /** "Y" or "B" lets the member add a tip. */
    public String getTipKey() {
        return tipKey;
    }

    /** "noRegister" or "noShow" blocks calling with noCarMsg. */
    public String getCallCarButton() {
        return callCarButton;
    }

    public String getNoCarMsg() {
        return noCarMsg;
    }

    public boolean isShowCallCarAgent() {
        return showCallCarAgent;
    }

    public boolean isButtonStopNoOffAddr() {
        return buttonStopNoOffAddr;
    }

    public ArrayList<PayMethod> getPayMethod() {
        return payMethod;
    }

    public PayMethod getPayMethod(int index) {
        return payMethod.get(index);
    }
}
