/*
 * Turns a booking-server JSON array of a partner's fixed routes into route objects.
 * initByJsonArray builds one route per entry through the JSON constructor, and each route keeps
 * its name and its pick-up and drop-off text as plain strings.
 */
package com.obtetec.gettaxi.data;

import com.obtetec.util.CrashUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fixed route of a partner: its name with the pick-up and drop-off addresses.
 */
public class BookingPartnerRoute implements Serializable {
    private String name;
    private String onAddr;
    private String offAddr;

    public BookingPartnerRoute(JSONObject json) {
        this.name = json.optString("Name");
        this.onAddr = json.optString("OnAddr");
        this.offAddr = json.optString("OffAddr");
    }

    /**
     * Entries that are not objects are logged and skipped.
     */
    public static ArrayList<BookingPartnerRoute> initByJsonArray(JSONArray ja) {
        ArrayList<BookingPartnerRoute> list = new ArrayList<>(ja.length());
        for (int i = 0; i < ja.length(); i++) {
            try {
                // getJSONObject throws for an entry that is not an object. The catch logs that
                // entry's text and moves on, so the result can be shorter than the array, though
                // it keeps the array's order.
                list.add(new BookingPartnerRoute(ja.getJSONObject(i)));
            } catch (Exception e) {
                CrashUtil.logException(e, "partner route", ja.optString(i));
            }
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public String getOnAddr() {
        return onAddr;
    }

    public String getOffAddr() {
        return offAddr;
    }
}
