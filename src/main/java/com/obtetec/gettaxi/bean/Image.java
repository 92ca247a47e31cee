/*
 * Maps a JSON object onto four strings: "url" from the top level and the other three from a nested
 * "image_data" object. Every field starts as "", and when "image_data" is absent those three keep
 * that value.
 */
package com.obtetec.gettaxi.bean;

import org.json.JSONObject;

public class Image {
    private String url = "";
    private String imageKey = "";
    private String target = "";
    private String type = "";

    public Image() {
    }

    public Image(JSONObject jsonObject) {
        this();
        url = jsonObject.optString("url");
        JSONObject jObj = jsonObject.optJSONObject("image_data");
        if (jObj != null) {
            imageKey = jObj.optString("image_key");
            target = jObj.optString("target");
            type = jObj.optString("type");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }
}
