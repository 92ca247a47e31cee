package com.obtetec.gettaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One booking in the booking lists. isAirport marks an airport pick-up appointment of the airport
 * booking service (camelCase keys: pin, counter, luggage, pay status); the others are orders of
 * the booking server (PascalCase keys). Strings default to "".
 */
public class BookingState implements Serializable {
    private boolean expired;
    private boolean airport;
    private String bookingId;
    private String type;
    private String typeString;
    private String state;
    private String date;
    private String mvpn;
    private String contact;
    private Address origin;
    private Address destination;
    private String pin;
    private String name;
    private String phone;
    private String pickupType;
    private int passengersNumber;
    private int largeLug;
    private int midLug;
    private int smallLug;
    private int payUI;
    private String payStatus;
    private String amt;
    private boolean dispose;
    private boolean complete;
    private String checkInTime;
    private String cancelTime;
    private String guideUrl;

    /**
     * @param isExpired true for the finished/expired list
     * @param isAirport true for an airport pick-up appointment
     */
    public BookingState(JSONObject json, boolean isExpired, boolean isAirport) {
        airport = isAirport;
        if (isAirport) {
            bookingId = json.optString("id");
            type = "AirportPickUp";
            typeString = json.optString("typeString");
            state = json.optString("state");
            date = json.optString("date");
            mvpn = json.optString("mvpn");
            contact = json.has("contact") ? json.optString("contact") : null;
            origin = place(json.optJSONObject("origin"), "address", "lat", "lng");
            destination = place(json.optJSONObject("destination"), "address", "lat", "lng");
            pin = json.optString("pin");
            name = json.optString("name");
            phone = json.optString("phone");
            pickupType = json.optString("pickupType", "0");
            passengersNumber = json.optInt("passengersNumber");
            largeLug = json.optInt("largeLug");
            midLug = json.optInt("midLug");
            smallLug = json.optInt("smallLug");
            payUI = json.optInt("payUI");
            payStatus = json.optString("payStatus");
            amt = json.optString("amt");
            dispose = json.optBoolean("dispose");
            complete = json.optBoolean("complete");
            expired = isExpired || json.optBoolean("expired");
            checkInTime = json.optString("checkInTime");
            cancelTime = json.optString("cancelTime");
            guideUrl = json.optString("guideUrl");
        } else {
            bookingId = json.optString("Id");
            type = json.optString("Type");
            typeString = json.optString("TypeString");
            state = json.optString("State");
            date = json.optString("UseTime");
            mvpn = json.optString("Mvpn");
            contact = json.has("Contact") ? json.optString("Contact") : null;
            origin = place(json.optJSONObject("OnAddress"), "Address", "Lat", "Lng");
            destination = place(json.optJSONObject("OffAddress"), "Address", "Lat", "Lng");
            pin = "";
            name = json.optString("Name");
            phone = json.optString("Phone");
            pickupType = "";
            passengersNumber = json.optInt("Passengers");
            payStatus = "";
            amt = json.optString("Amt");
            expired = isExpired;
            checkInTime = "";
            cancelTime = "";
            guideUrl = "";
        }
    }

    /** A place {text, lat, lng}; an empty address when absent. */
    private static Address place(JSONObject jo, String text, String lat, String lng) {
        if (jo == null) return new Address("", null);
        LatLng location = jo.has(lat) && jo.has(lng) ? new LatLng(jo.optDouble(lat), jo.optDouble(lng)) : null;
        return new Address(jo.optString(text), location);
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isAirport() {
        return airport;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getType() {
        return type;
    }

    /** The booking kind as shown. */
    public String getTypeString() {
        return typeString;
    }

    /** The state as shown. */
    public String getState() {
        return state;
    }

    public String getDate() {
        return date;
    }

    /** Code of the driver taking the booking; "" while none does. */
    public String getMvpn() {
        return mvpn;
    }

    /** Phone of the customer service for this booking; null when it has none. */
    public String getContact() {
        return contact;
    }

    public Address getOrigin() {
        return origin;
    }

    public Address getDestination() {
        return destination;
    }

    /** Pick-up code of an airport appointment. */
    public String getPin() {
        return pin;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /** Airport terminal / counter number as text ("1", "2"). */
    public String getPickupType() {
        return pickupType;
    }

    public int getPassengersNumber() {
        return passengersNumber;
    }

    public int getLargeLug() {
        return largeLug;
    }

    public int getMidLug() {
        return midLug;
    }

    public int getSmallLug() {
        return smallLug;
    }

    /** 0 cash, else card. */
    public int getPayUI() {
        return payUI;
    }

    /** "OK" paid, "ERR" failed, "" not yet. */
    public String getPayStatus() {
        return payStatus;
    }

    public String getAmt() {
        return amt;
    }

    public boolean isDispose() {
        return dispose;
    }

    public boolean isComplete() {
        return complete;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getGuideUrl() {
        return guideUrl;
    }
}
