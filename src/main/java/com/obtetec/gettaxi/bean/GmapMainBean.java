package com.obtetec.gettaxi.bean;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;

/**
 * One car of the "rt_carlist" reply, a row [state, gpsx (longitude), gpsy (latitude)]. carState
 * is the server's state code as text ("1", "9", "2", "8", "a", ...).
 */
public class GmapMainBean {
    private String carState;
    private LatLng latLng;

    public GmapMainBean(JSONArray row) {
        carState = row.optString(0);
        latLng = new LatLng(row.optDouble(2), row.optDouble(1));
    }

    public String getCarState() {
        return carState;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
