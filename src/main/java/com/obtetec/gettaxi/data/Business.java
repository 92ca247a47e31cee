package com.obtetec.gettaxi.data;

import com.obtetec.gettaxi.bean.GpsRangeBean;
import com.obtetec.util.CrashUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A business (fleet service such as taxi, limousine) of the dispatch settings with its call-car
 * conditions.
 */
public class Business implements Serializable {
    private String bfleetId;
    private String fleetId;
    private String title;
    private boolean gps;
    private GpsRangeBean range;
    private ArrayList<Condition> condition;

    /**
     * The fallback business: one plain condition paid in cash.
     */
    public Business() {
        bfleetId = "";
        fleetId = "";
        title = "";
        condition = new ArrayList<>();
        condition.add(new Condition(new JSONObject()));
    }

    /**
     * A copy with its own condition list, holding the same conditions.
     */
    public Business(Business other) {
        bfleetId = other.bfleetId;
        fleetId = other.fleetId;
        title = other.title;
        gps = other.gps;
        range = other.range;
        condition = new ArrayList<>(other.condition);
    }

    public Business(JSONObject json) {
        bfleetId = json.optString("bfleet_id");
        fleetId = json.optString("fleet_id");
        title = json.optString("title");
        range = Condition.rangeOf(json.optJSONArray("range"));
        gps = "Y".equals(json.optString("gps")) && range != null;
        condition = new ArrayList<>();
        JSONArray ja = json.optJSONArray("condition");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo != null)
                    condition.add(new Condition(jo));
            }
        }
    }

    /**
     * A null array gives an empty list; broken entries are logged and skipped.
     */
    public static ArrayList<Business> initByJsonArray(JSONArray ja) {
        ArrayList<Business> list = new ArrayList<>();
        if (ja == null) return list;
        for (int i = 0; i < ja.length(); i++) {
            try {
                list.add(new Business(ja.getJSONObject(i)));
            } catch (Exception e) {
                CrashUtil.logException(e, "business", ja.optString(i));
            }
        }
        return list;
    }

    /**
     * A copy with an empty condition list.
     */
    public static Business copyWithoutCondition(Business other) {
        Business b = new Business(other);
        b.condition = new ArrayList<>();
        return b;
    }

    public String getBfleetId() {
        return bfleetId;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** True when the business is limited to getRange(). */
    public boolean isGps() {
        return gps;
    }

    public GpsRangeBean getRange() {
        return range;
    }

    public ArrayList<Condition> getCondition() {
        return condition;
    }

    public Condition getCondition(int index) {
        return condition.get(index);
    }
}
