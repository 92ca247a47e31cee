/*
 * Parses banner entries from JSON into read-only objects with an id, image, link, link type and a
 * flag for opening inside the app.
 */
package com.obtetec.gettaxi.bean;

import com.obtetec.util.CrashUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerticalCommercialBean {
    public static final int TYPE_IN_APP = 1;
    public static final int TYPE_SENCHA = 2;
    public static final int TYPE_URL = 3;
    public static final int TYPE_SCHEME = 4;
    private String id;
    private String img;
    private String link;
    private int type;
    private boolean webView;

    /**
     * Every key is required: a missing id, img, link, type or openWindows makes these getters
     * throw JSONException.
     */
    public VerticalCommercialBean(JSONObject obj) throws JSONException {
        id = obj.getString("id");
        img = obj.getString("img");
        link = obj.getString("link");
        type = obj.getInt("type"); //1.App內,2.跳站,3.系統瀏覽器 4.其他App scheme
        // Only "Y" gives false; any other value, including "N", keeps the in-app webView.
        webView = !"Y".equals(obj.getString("openWindows")); //Y.系統瀏覽器 N.內建webView
    }

    public static ArrayList<VerticalCommercialBean> initByJsonArray(JSONArray array) {
        int size = array.length();
        ArrayList<VerticalCommercialBean> list = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            try {
                list.add(new VerticalCommercialBean(array.getJSONObject(index)));
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public boolean isWebView() {
        return webView;
    }
}
