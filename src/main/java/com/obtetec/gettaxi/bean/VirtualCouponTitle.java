/*
 * Maps virtual coupon codes to display titles, either from a JSON object or from a fixed fallback
 * built from string resources.
 */
package com.obtetec.gettaxi.bean;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class VirtualCouponTitle {
    private LinkedHashMap<String, String> virtualCouponTitle;
    
    public VirtualCouponTitle() {
        virtualCouponTitle = null;
    }

    public VirtualCouponTitle(JSONObject obj) {
        this();

        // A null or empty object leaves the map null, so callers of getVirtualCouponTitle must
        // handle null; keys are kept in the order the JSON iterator gives them.
        if (obj != null && obj.length() > 0) {
            Iterator<String> iterator = obj.keys();
            virtualCouponTitle = new LinkedHashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString converts a number or other non-string value to its text form.
                virtualCouponTitle.put(key, obj.optString(key));
            }
        }
    }

    public LinkedHashMap<String, String> getVirtualCouponTitle() {
        return virtualCouponTitle;
    }

    /** 車隊沒給虛擬券的英文名時的暫存資料 **/
    public static LinkedHashMap<String, String> getTmpVirtualCouponTitle(TaxiApp app) {
        // A new map on each call, with four fixed codes in the order F, I, G, 0.
        LinkedHashMap<String, String> tmpVirtualCouponTitle = new LinkedHashMap<>();
        tmpVirtualCouponTitle.put("F", app.getString(R.string.coupon_auto_F));
        tmpVirtualCouponTitle.put("I", app.getString(R.string.coupon_auto_I));
        tmpVirtualCouponTitle.put("G", app.getString(R.string.coupon_auto_G));
        tmpVirtualCouponTitle.put("0", app.getString(R.string.coupon_auto_0));
        return tmpVirtualCouponTitle;
    }
}
