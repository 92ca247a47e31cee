/*
 * Holds a booking reminder, either parsed from booking-server JSON or built empty and filled
 * through setters. The JSON constructor calls the no-arg one first, so every string and list field
 * starts non-null, then overwrites whatever the object supplies. Places become Address objects
 * whose coordinates are optional. Midway points feed two parallel lists, and setMidwayLocation
 * keeps them in step from the Address side. date, point and selectedPaymethod are never read from
 * JSON; only their setters fill them.
 */
package com.obtetec.gettaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A booking reminder ("not yet started" booking) as the booking server keeps it, also used to
 * carry a booking to be filled in again (the no-car alert's Retry, an airport pick-up). Its places
 * travel as display text; midwayLocation mirrors midwayAddress.
 */
public class BookingRemind implements Serializable {
    private int sn;
    private String type;
    private String name;
    private String notifyTime;
    private Address onLocation;
    private Address offLocation;
    /**
     * Parallel to midwayLocation: the same index is the same point. The JSON constructor fills
     * both lists, and setMidwayLocation rebuilds this one. Changing either list through its getter
     * leaves the other unchanged.
     */
    private ArrayList<String> midwayAddress;
    private ArrayList<Address> midwayLocation;
    private int carType;
    private int passengers;
    private int baggage;
    /**
     * Integers read from OtherFeeList, in array order.
     */
    private ArrayList<Integer> otherFeeList;
    private String memo;
    private int tourSn;
    private int tourHour;
    private String promoCode;
    private String alert;
    private ArrayList<ButtonList> buttonList;
    /**
     * date, point and selectedPaymethod stay null until their setters run, because neither
     * constructor assigns them.
     */
    private Calendar date;
    private ArrayList<Address> point;
    private PayMethod selectedPaymethod;

    /**
     * Strings become "" and lists empty. Places, date, point and the pay method stay null, and the
     * numbers stay 0, so passengers is 0 here but 1 from a JSON object that lacks "Passengers".
     */
    public BookingRemind() {
        type = "";
        name = "";
        notifyTime = "";
        midwayAddress = new ArrayList<>();
        midwayLocation = new ArrayList<>();
        otherFeeList = new ArrayList<>();
        memo = "";
        promoCode = "";
        alert = "";
        buttonList = new ArrayList<>();
    }

    /**
     * A null object gives the same empty reminder as the no-arg constructor. OnLat/OnLng and
     * OffLat/OffLng are optional; without them the place has no location.
     */
    public BookingRemind(JSONObject json) {
        // Must run first: keys missing from the JSON then leave their lists empty instead of null.
        // For example, with no "MidwayAddress" both midway lists are empty.
        this();
        if (json == null) return;
        sn = json.optInt("Sn");
        type = json.optString("Type");
        name = json.optString("Name");
        notifyTime = json.optString("NotifyTime");
        // Without "OnAddress" onLocation stays null. With it but without both coordinates,
        // onLocation is an Address whose LatLng is null.
        if (json.has("OnAddress"))
            onLocation = new Address(json.optString("OnAddress"), latLng(json, "OnLat", "OnLng"));
        if (json.has("OffAddress"))
            offLocation = new Address(json.optString("OffAddress"), latLng(json, "OffLat", "OffLng"));
        JSONArray midway = json.optJSONArray("MidwayAddress");
        if (midway != null) {
            for (int i = 0; i < midway.length(); i++) {
                midwayAddress.add(midway.optString(i));
                // Each entry goes into both lists at the same index. The Address gets only the
                // text and no location, so midway points read from JSON never carry coordinates.
                midwayLocation.add(new Address(midway.optString(i), null));
            }
        }
        carType = json.optInt("CarType");
        // An absent or non-numeric "Passengers" gives 1, so {} yields one passenger.
        passengers = json.optInt("Passengers", 1);
        baggage = json.optInt("Baggage");
        JSONArray fees = json.optJSONArray("OtherFeeList");
        if (fees != null) {
            for (int i = 0; i < fees.length(); i++)
                otherFeeList.add(fees.optInt(i));
        }
        memo = json.optString("Memo");
        tourSn = json.optInt("TourSn");
        tourHour = json.optInt("TourHour");
        promoCode = json.optString("PromoCode");
        alert = json.optString("Alert");
        JSONArray buttons = json.optJSONArray("ButtonList");
        if (buttons != null) {
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject button = buttons.optJSONObject(i);
                // Entries that are not objects are skipped, so buttonList can be shorter than
                // "ButtonList".
                if (button != null)
                    buttonList.add(new ButtonList(button));
            }
        }
    }

    private static LatLng latLng(JSONObject json, String lat, String lng) {
        // Both keys must be present; an object with "OnLat" but no "OnLng" gives null. A key that
        // is present but not numeric reaches LatLng as NaN through optDouble.
        return json.has(lat) && json.has(lng) ? new LatLng(json.optDouble(lat), json.optDouble(lng)) : null;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(Integer sn) {
        // The Integer is unboxed, so passing null throws NullPointerException. setPassengers and
        // setBaggage behave the same way.
        this.sn = sn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** yyyy/MM/dd HH:mm */
    public String getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public Address getOnLocation() {
        return onLocation;
    }

    public void setOnLocation(Address onLocation) {
        this.onLocation = onLocation;
    }

    public Address getOffLocation() {
        return offLocation;
    }

    public void setOffLocation(Address offLocation) {
        this.offLocation = offLocation;
    }

    public ArrayList<String> getMidwayAddress() {
        return midwayAddress;
    }

    public ArrayList<Address> getMidwayLocation() {
        return midwayLocation;
    }

    /**
     * Also sets midwayAddress to the display text of each point.
     */
    public void setMidwayLocation(ArrayList<Address> midwayLocation) {
        // Stores the caller's list itself, so later changes to it reach midwayLocation but not
        // midwayAddress. A null list leaves midwayLocation null while midwayAddress becomes empty.
        // Each element must be non-null because getDisplay is called on it. For example, two
        // points give two display strings in the same order.
        this.midwayLocation = midwayLocation;
        this.midwayAddress = new ArrayList<>();
        if (midwayLocation != null) {
            for (Address address : midwayLocation)
                midwayAddress.add(address.getDisplay());
        }
    }

    public int getCarType() {
        return carType;
    }

    public int getPassengers() {
        return passengers;
    }

    public void setPassengers(Integer passengers) {
        this.passengers = passengers;
    }

    public int getBaggage() {
        return baggage;
    }

    public void setBaggage(Integer baggage) {
        this.baggage = baggage;
    }

    public ArrayList<Integer> getOtherFeeList() {
        return otherFeeList;
    }

    public String getMemo() {
        return memo;
    }

    public int getTourSn() {
        return tourSn;
    }

    public int getTourHour() {
        return tourHour;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getAlert() {
        return alert;
    }

    public ArrayList<ButtonList> getButtonList() {
        return buttonList;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public ArrayList<Address> getPoint() {
        return point;
    }

    public void setPoint(ArrayList<Address> point) {
        this.point = point;
    }

    public PayMethod getSelectedPaymethod() {
        return selectedPaymethod;
    }

    public void setSelectedPaymethod(PayMethod selectedPaymethod) {
        this.selectedPaymethod = selectedPaymethod;
    }

    /**
     * A button of the no-car alert. Action is "Alarm", "Retry" or "Cancel".
     */
    public static class ButtonList implements Serializable {
        private String text;
        private String action;

        /**
         * Text and Action fall back to "" when the object lacks them.
         */
        public ButtonList(JSONObject json) {
            this.text = json.optString("Text");
            this.action = json.optString("Action");
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }
}
