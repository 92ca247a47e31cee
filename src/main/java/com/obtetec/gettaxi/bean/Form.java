package com.obtetec.gettaxi.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A service form of the dispatch settings. url names the form ("CallTaxi", "General",
 * "AirportSeeOff", "AirportPickUp", "Tour", "Delivery"); the home screen replaces name and sets
 * drawable for the ones it knows.
 */
public class Form implements Serializable {
    private String name;
    private String url;
    private transient Drawable drawable;

    public Form(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
