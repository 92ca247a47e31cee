package com.obtetec.gettaxi.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the member's recent pay log (PayRecentRecord): when, which car, how much and the
 * pay status text.
 */
public class CreditLogBean implements Serializable {
    private String date;
    private String time;
    private String mvpn;
    private String carNo;
    private String fare;
    private String status;

    /**
     * Missing keys give "".
     */
    public CreditLogBean(JSONObject jsonObject) {
        date = jsonObject.optString("date");
        time = jsonObject.optString("time");
        mvpn = jsonObject.optString("mvpn");
        carNo = jsonObject.optString("carNo");
        fare = jsonObject.optString("fare");
        status = jsonObject.optString("status");
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getMvpn() {
        return mvpn;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getFare() {
        return fare;
    }

    public String getStatus() {
        return status;
    }
}
