package com.obtetec.gettaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A switch offered when the chosen coupon does not fit the condition: message asks the member, and on yes
 * the call moves to switchBusiness / switchCondition / switchPaymethod (a PayMethod payUi).
 * failMessage is shown when that target is not available.
 */
public class CouponSwitch implements Serializable {
    private String type;
    private String message;
    private String failMessage;
    private String switchBusiness;
    private String switchCondition;
    private int switchPaymethod;

    public CouponSwitch(JSONObject json) {
        type = json.optString("type");
        message = json.optString("msg");
        failMessage = json.optString("failmsg");
        switchBusiness = json.optString("business");
        switchCondition = json.optString("cond");
        switchPaymethod = json.optInt("paymethod", -1);
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public String getSwitchBusiness() {
        return switchBusiness;
    }

    public String getSwitchCondition() {
        return switchCondition;
    }

    public int getSwitchPaymethod() {
        return switchPaymethod;
    }
}
