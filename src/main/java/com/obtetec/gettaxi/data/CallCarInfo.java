package com.obtetec.gettaxi.data;

import android.content.Context;

import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.util.Triple;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings of the call-car variant (a shop calling cars for its customers): the shop's name,
 * contact and member id, how many cars it may call, and the pick-up addresses it may use. Each
 * address is (address, driver message, address id) and has a memo for the dispatch.
 */
public class CallCarInfo {
    private String memId;
    private String name;
    private String contact;
    private String phone;
    private int maxCar;
    private int timeout;
    private boolean onCarExpire;
    private boolean addrChange;
    private ArrayList<Triple<Address, String, String>> address;
    private ArrayList<String> addrMemo;

    /**
     * "address" entries are Address.ArrayToJson points with "driver_msg", "id" and "memo".
     *
     * @param save true stores json as the "callcar_info" preference, read back at the next start
     */
    public CallCarInfo(JSONObject json, boolean save) {
        memId = json.optString("mem_id");
        name = json.optString("name");
        contact = json.optString("contact");
        phone = json.optString("phone");
        maxCar = json.optInt("max_car", 3);
        timeout = json.optInt("timeout", 60);
        onCarExpire = "Y".equals(json.optString("oncar_expire"));
        addrChange = "Y".equals(json.optString("addr_change"));
        address = new ArrayList<>();
        addrMemo = new ArrayList<>();
        JSONArray ja = json.optJSONArray("address");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                if (jo == null) continue;
                address.add(new Triple<>(Address.fromJson(jo), jo.optString("driver_msg"), jo.optString("id")));
                addrMemo.add(jo.optString("memo"));
            }
        }
        if (save) {
            TaxiApp.getAppContext().getSharedPreferences("PickTeam", Context.MODE_PRIVATE).edit()
                    .putString("callcar_info", json.toString()).apply();
        }
    }

    public String getMemId() {
        return memId;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public int getMaxCar() {
        return maxCar;
    }

    /** Seconds the call page waits before going back. */
    public int getTimeout() {
        return timeout;
    }

    /** True when ended works are dropped at once. */
    public boolean isOnCarExpire() {
        return onCarExpire;
    }

    /** True when the shop may pick another pick-up address on the map. */
    public boolean isAddrChange() {
        return addrChange;
    }

    public ArrayList<Triple<Address, String, String>> getAddress() {
        return address;
    }

    public Triple<Address, String, String> getAddress(int index) {
        return address.get(index);
    }

    public String getAddrMemo(int index) {
        return index >= 0 && index < addrMemo.size() ? addrMemo.get(index) : "";
    }
}
