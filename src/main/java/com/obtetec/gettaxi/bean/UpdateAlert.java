package com.obtetec.gettaxi.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * App update notice, read with Gson: Content is the message, each AlertButtonList entry a button
 * whose Target (a URI) is opened when tapped.
 */
public class UpdateAlert implements Serializable {

    public static class AlertButtonList implements Serializable {
        @SerializedName("Text")
        private String text;
        @SerializedName("Target")
        private String target;

        public String getText() {
            return text;
        }

        public String getTarget() {
            return target;
        }
    }

    @SerializedName("Content")
    private String content;
    @SerializedName("AlertButtonList")
    private ArrayList<AlertButtonList> alertButtonList;

    public String getContent() {
        return content;
    }

    public ArrayList<AlertButtonList> getAlertButtonList() {
        return alertButtonList;
    }
}
