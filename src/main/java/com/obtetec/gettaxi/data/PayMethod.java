package com.obtetec.gettaxi.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A way to pay a ride. payUi is the kind: 0 cash, 1 credit card, 2 EasyCard (welfare card),
 * 4 company e-signing, 5 m-point wallet, 7 discount wallet, 8 reimbursement signing, 9 other
 * company pay. index is its place in the list it came from. The flags are what the dispatch sends
 * with this method ("Y" when the value applies).
 */
public class PayMethod implements Serializable {
    private int index;
    private String title;
    private int payUi;
    private boolean selected;
    private String dynamicFlag;
    private String dynamicFlagFlag;
    private String dispatchCond;
    private String dispatchCondFlag;
    private String fleet;
    private String fleetFlag;
    private ArrayList<String> creditLock;
    private boolean bonus;

    /** Cash. */
    public PayMethod() {
        this(0, "", 0, false);
    }

    public PayMethod(int payUi) {
        this(0, "", payUi, false);
    }

    public PayMethod(int payUi, String title) {
        this(0, title, payUi, false);
    }

    public PayMethod(int index, String title, int payUi, boolean selected) {
        this.index = index;
        this.title = title;
        this.payUi = payUi;
        this.selected = selected;
        this.dynamicFlag = "";
        this.dynamicFlagFlag = "";
        this.dispatchCond = "";
        this.dispatchCondFlag = "";
        this.fleet = "";
        this.fleetFlag = "";
        this.creditLock = new ArrayList<>();
    }

    public PayMethod(PayMethod other) {
        this.index = other.index;
        this.title = other.title;
        this.payUi = other.payUi;
        this.selected = other.selected;
        this.dynamicFlag = other.dynamicFlag;
        this.dynamicFlagFlag = other.dynamicFlagFlag;
        this.dispatchCond = other.dispatchCond;
        this.dispatchCondFlag = other.dispatchCondFlag;
        this.fleet = other.fleet;
        this.fleetFlag = other.fleetFlag;
        this.creditLock = new ArrayList<>(other.creditLock);
        this.bonus = other.bonus;
    }

    /**
     * A pay method of the settings. "credit_lock" lists the card types allowed (empty: all).
     */
    public PayMethod(JSONObject json, int index) {
        this(index, json.optString("title"), json.optInt("pay_ui"), false);
        dynamicFlag = json.optString("dynamic_flag");
        dynamicFlagFlag = json.optString("dynamic_flag_flag");
        dispatchCond = json.optString("dispatch_cond");
        dispatchCondFlag = json.optString("dispatch_cond_flag");
        fleet = json.optString("data_fleet");
        fleetFlag = json.optString("data_fleet_flag");
        bonus = "Y".equals(json.optString("bonus"));
        JSONArray lock = json.optJSONArray("credit_lock");
        if (lock != null) {
            for (int i = 0; i < lock.length(); i++)
                creditLock.add(lock.optString(i));
        }
    }

    /**
     * Reads a "pay" list; entries that are not objects are skipped.
     */
    static ArrayList<PayMethod> initByJsonArray(JSONArray ja) {
        ArrayList<PayMethod> list = new ArrayList<>();
        if (ja == null) return list;
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo != null)
                list.add(new PayMethod(jo, list.size()));
        }
        return list;
    }

    /** A credit card method that allows every card type. */
    public static PayMethod tmpCreditCard() {
        return new PayMethod(1);
    }

    /** The EasyCard (welfare card) method; callers set its title and dispatch condition. */
    public static PayMethod PayMethodEasyCard() {
        return new PayMethod(2);
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPayUi() {
        return payUi;
    }

    public void setPayUi(int payUi) {
        this.payUi = payUi;
    }

    public String getDynamicFlag() {
        return dynamicFlag;
    }

    public String getDynamicFlagFlag() {
        return dynamicFlagFlag;
    }

    public String getDispatchCond() {
        return dispatchCond;
    }

    public void setDispatchCond(String dispatchCond) {
        this.dispatchCond = dispatchCond;
    }

    public String getDispatchCondFlag() {
        return dispatchCondFlag;
    }

    public String getFleet() {
        return fleet;
    }

    public String getFleetFlag() {
        return fleetFlag;
    }

    /** True when card bonus points may pay part of the fare. */
    public boolean isBonus() {
        return bonus;
    }

    public ArrayList<String> getCreditLock() {
        return creditLock;
    }
}
