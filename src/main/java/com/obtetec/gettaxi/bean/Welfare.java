package com.obtetec.gettaxi.bean;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A welfare (subsidised ride) identity of the pay settings' "WelfareList". dflagList holds the
 * coupon flags allowed with it; callCarMsg is shown once before calling a car.
 */
public class Welfare implements Serializable {
    private String id = "";
    private String name = "";
    private String url = "";
    private double lat;
    private double lng;
    private ArrayList<String> dflagList;
    private String callCarMsg = "";
    private String dispatchCond = "";

    /**
     * Missing keys give "" and 0; dflagList stays null without a "dflag" array.
     */
    public Welfare(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
        lat = jsonObject.optDouble("lat", 0);
        lng = jsonObject.optDouble("lng", 0);
        callCarMsg = jsonObject.optString("callCarMsg");
        dispatchCond = jsonObject.optString("dispatch_cond");
        JSONArray array = jsonObject.optJSONArray("dflag");
        if (array != null) {
            dflagList = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                dflagList.add(array.optString(i));
            }
        }
    }

    /**
     * The welfare of a trip's pay state: only its name and icon url are known.
     */
    public Welfare(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public LatLng getLocation() {
        return new LatLng(lat, lng);
    }

    public ArrayList<String> getDflagList() {
        return dflagList;
    }

    public String getCallCarMsg() {
        return callCarMsg;
    }

    public String getDispatchCond() {
        return dispatchCond;
    }
}
