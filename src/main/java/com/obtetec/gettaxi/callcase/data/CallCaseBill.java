/*
 * Holds a receipt number and the location of its photo, read from a JSON object. Missing keys
 * leave empty strings, because optString returns "" when a key is absent.
 */
package com.obtetec.gettaxi.callcase.data;

import org.json.JSONObject;

/**
 * 貨態單據照片
 *  billNo : 單據號碼
 *  location : 單據照片位置
 */
public class CallCaseBill {

    private String billNo; // 單據號碼
    private String url; // 單據照片位置

    public CallCaseBill() {
        billNo = "";
        url = "";
    }

    /**
     * Calls this() first so the fields start as empty strings, and then overwrites them from the
     * "billNo" and "location" keys.
     */
    public CallCaseBill(JSONObject jObj) {
        this();
        billNo = jObj.optString("billNo");
        url = jObj.optString("location");
    }

    public String getBillNo() {
        return billNo;
    }

    public String getUrl() {
        return url;
    }
}
