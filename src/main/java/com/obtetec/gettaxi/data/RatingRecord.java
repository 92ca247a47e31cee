package com.obtetec.gettaxi.data;

import org.json.JSONObject;

/**
 * One earlier message of a ride's complaint (GetNewComplaintContent "List"): its type, recall
 * choice, date and text.
 */
public class RatingRecord {
    private String type;
    private String recall;
    private String date;
    private String content;

    public RatingRecord(JSONObject json) {
        type = json.optString("Type");
        recall = json.optString("Recall");
        date = json.optString("Date");
        content = json.optString("Content");
    }

    public String getType() {
        return type;
    }

    public String getRecall() {
        return recall;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
