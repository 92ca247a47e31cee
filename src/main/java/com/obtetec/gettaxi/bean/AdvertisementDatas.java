package com.obtetec.gettaxi.bean;

import android.content.Context;

import com.obtetec.gettaxi.R;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One ad of a carousel, popup or benefit list. format is "image" or "video"; a second format and
 * url make a two-part ad. actionType / actionTarget are the page action run when it is tapped,
 * showSeconds how long an image stays before the carousel moves on.
 */
public class AdvertisementDatas implements Serializable {
    public String name = "";
    public String url = "";
    private String format = "";
    private String secondFormat = "";
    private String secondUrl = "";
    private int showSeconds;
    private int actionType;
    private String actionTarget = "";
    private String title = "";
    private String body = "";

    private AdvertisementDatas() {
    }

    /**
     * Missing keys give "" and 0.
     */
    public AdvertisementDatas(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");
        format = jsonObject.optString("format");
        secondFormat = jsonObject.optString("secondFormat");
        secondUrl = jsonObject.optString("secondUrl");
        showSeconds = jsonObject.optInt("showSeconds");
        actionType = jsonObject.optInt("actionType");
        actionTarget = jsonObject.optString("actionTarget");
        title = jsonObject.optString("title");
        body = jsonObject.optString("body");
    }

    /**
     * The built-in image shown in the have-car carousel until the server's ads arrive. The
     * adapters load its url straight, without request headers.
     */
    public static AdvertisementDatas DefaultHaveCarMap(Context context) {
        AdvertisementDatas ad = new AdvertisementDatas();
        ad.name = "defaultHaveCarMap";
        ad.url = "android.resource://" + context.getPackageName() + "/" + R.drawable.default_have_car_map;
        ad.format = "image";
        return ad;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    public String getSecondFormat() {
        return secondFormat;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    public int getShowSeconds() {
        return showSeconds;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionTarget() {
        return actionTarget;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
