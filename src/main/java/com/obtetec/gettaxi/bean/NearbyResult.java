/*
 * Represents one address suggestion, built either from explicit values or from a JSON object with
 * "Display" and "PlaceInfo" parts. initByJsonArray builds a list and silently drops any element
 * that fails to parse.
 */
package com.obtetec.gettaxi.bean;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.data.Address;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自動完成選單上所顯示的地址資訊
 */
public class NearbyResult implements Serializable {
    private String name;
    private String address;
    private String placeId;
    private String property;
    private String desc;
    private String nextUrl;
    private String precise;
    /**
     * Neither constructor assigns danger, dph or pageId, so they stay null.
     */
    private Address.Danger danger;
    private Address.Dph dph;
    private String pageId;
    /**
     * Being transient, this is null after Java serialization, so getLocation on a deserialized
     * object returns null.
     */
    private transient LatLng location;

    /**
     * The public value constructor runs this first, so name, address, desc and precise stay ""
     * there.
     */
    private NearbyResult() {
        name = "";
        address = "";
        desc = "";
        placeId = "";
        property = "";
        nextUrl = "";
        location = null;
        precise = "";
    }

    public NearbyResult(LatLng location, String placeId, String property, String nextUrl ) {
        this();
        this.location = location;
        this.placeId = placeId;
        this.property = property;
        this.nextUrl = nextUrl;
    }

    public NearbyResult(JSONObject jo) throws JSONException {
        // getJSONObject, getString and getDouble throw JSONException when a key is missing, so
        // "Display", "PlaceInfo", "Location", "PlaceId", "Property", "DetailNext", "Lat" and "Lng"
        // are required, while "Minor" and "Major" fall back to "".
        JSONObject disp = jo.getJSONObject("Display");
        JSONObject plc = jo.getJSONObject("PlaceInfo");
        JSONObject loc = plc.getJSONObject("Location");

        name = disp.optString("Minor");
        address = disp.optString("Major");
        desc = disp.optString("","");
        placeId = plc.getString("PlaceId");
        property = plc.getString("Property");
        nextUrl = plc.getString("DetailNext");
        location = new LatLng(loc.getDouble("Lat"), loc.getDouble("Lng"));
        // "Precise" defaults to true when absent, so the value is "1" unless the JSON says false.
        precise = plc.optBoolean("Precise", true) ? "1" : "0";
    }

    public static ArrayList<NearbyResult> initByJsonArray(JSONArray ja) {
        int size = ja.length();
        ArrayList<NearbyResult> dataList = new ArrayList<NearbyResult>(size);
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jo = ja.getJSONObject(i);
                dataList.add(new NearbyResult(jo));
            }
            catch (Exception ex) {
            }
        }
        return dataList;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getProperty() {
        return property;
    }

    public String getDesc() {
        return desc;
    }


    public String getNextUrl() {
        // Removes every ":5000" and stores the result, so the field itself changes on first read:
        // "host:5000/x" becomes "host/x".
        if (nextUrl.contains(":5000")) {
            nextUrl = nextUrl.replace(":5000", "");
        }
        return nextUrl;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getPrecise() {
        return precise;
    }


}
