package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A fare offset (subsidy coupon such as a pregnancy ride coupon) that can be applied to a trip.
 * callCarAlert is the notice confirmed before it is used.
 */
public class Offset implements Serializable {
    private String id;
    private String name;
    private String callCarAlert;

    /**
     * Missing keys give "".
     */
    public Offset(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        callCarAlert = jsonObject.optString("callCarAlert");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCallCarAlert() {
        return callCarAlert;
    }
}
