package com.obtetec.gettaxi.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A canned message to the driver (PayDB dispatch message table). cannedUse is the message type
 * the row was stored under.
 */
public class DriverCannedMsg implements Serializable {
    private String workId;
    private String cannedId;
    private String cannedName;
    private int cannedUse;

    /**
     * The operator's messages of the login's dispatch settings ("canned_msg": id, text, use); a
     * null list gives an empty one, entries that are not objects are skipped.
     */
    public static ArrayList<DriverCannedMsg> initByJsonArray(JSONArray ja) {
        ArrayList<DriverCannedMsg> list = new ArrayList<>();
        for (int i = 0; ja != null && i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo == null)
                continue;
            DriverCannedMsg msg = new DriverCannedMsg();
            msg.setCannedId(jo.optString("id"));
            msg.setCannedName(jo.optString("text"));
            msg.setCannedUse(jo.optInt("use"));
            list.add(msg);
        }
        return list;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getCannedId() {
        return cannedId;
    }

    public void setCannedId(String cannedId) {
        this.cannedId = cannedId;
    }

    public String getCannedName() {
        return cannedName;
    }

    public void setCannedName(String cannedName) {
        this.cannedName = cannedName;
    }

    public int getCannedUse() {
        return cannedUse;
    }

    public void setCannedUse(int cannedUse) {
        this.cannedUse = cannedUse;
    }
}
