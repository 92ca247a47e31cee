/*
 * Holds the Business and Condition text of a call-car configuration read from JSON, along with a
 * pre-fare flag.
 */
package com.obtetec.gettaxi.bean;

import org.json.JSONObject;

public class WebCallCarConfig {
    private boolean isPreFare;
    private String business;
    private String condition;

    private WebCallCarConfig() {
        isPreFare = false;
        business = "";
        condition = "";
    }

    public WebCallCarConfig(boolean isPreFare, JSONObject obj) {
        this.isPreFare = isPreFare;
        // optString gives an empty string when either key is absent.
        business = obj.optString("Business");
        condition = obj.optString("Condition");
    }

    public String getBusiness() {
        return business;
    }

    public String getCondition() {
        return condition;
    }
}
