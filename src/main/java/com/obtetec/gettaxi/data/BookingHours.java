package com.obtetec.gettaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One choice of hours for a chartered booking, with its label.
 */
public class BookingHours implements Serializable {
    private int hours;
    private String display;

    public BookingHours(JSONObject json) {
        this.hours = json.optInt("Hours");
        this.display = json.optString("Display");
    }

    public int getHours() {
        return hours;
    }

    public String getDisplay() {
        return display;
    }
}
