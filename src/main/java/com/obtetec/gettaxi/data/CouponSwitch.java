package com.obtetec.gettaxi.data;

import org.json.JSONObject;

/**
 * The BusySwitch offered when the chosen coupon does not fit the condition: the same fields,
 * read from the coupon_switch list.
 */
public class CouponSwitch extends BusySwitch {
    public CouponSwitch(JSONObject json) {
        super(json);
    }
}
