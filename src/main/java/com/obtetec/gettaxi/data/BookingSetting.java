/*
 * Builds the choices one booking kind's form offers from a booking-server JSON object. The
 * constructor takes the name and type key, stores the partner flag and parses the shared pay list
 * from the caller's arguments, then reads each optional array into a typed list. Only object
 * entries become list items.
 */
package com.obtetec.gettaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One booking kind of the booking server (types "General", "AirportPickUp", "AirportSeeOff",
 * "Tour", "Delivery"...): its tab name and the choices its form offers. Lists the server leaves
 * out stay null, except the pay methods and message templates, which are empty.
 */
public class BookingSetting implements Serializable {
    private String name;
    private String types;
    private boolean partner;
    /**
     * Parsed from the payInfo argument rather than from json, so each kind built from the same
     * array gets the same pay choices.
     */
    private ArrayList<PayMethod> payMethod;
    /**
     * offLocation, hours, carType and otherFees are null when the object lacks their key. They are
     * empty when the array is empty or holds no objects.
     */
    private ArrayList<Address> offLocation;
    private ArrayList<BookingHours> hours;
    private ArrayList<BookingCarType> carType;
    private ArrayList<BookingOtherFee> otherFees;
    private ArrayList<String> msgTemplate;
    private int midWaysCount;
    private boolean displayHour;
    private String deliveryNote;
    private boolean showPartnerRoute;

    /**
     * @param isPartner true when the member books for a partner
     * @param payInfo   the server's pay method list, shared by all kinds; may be null
     */
    public BookingSetting(JSONObject json, boolean isPartner, JSONArray payInfo) {
        name = json.optString("Name");
        types = json.optString("Types");
        partner = isPartner;
        payMethod = PayMethod.initByJsonArray(payInfo);
        JSONArray off = json.optJSONArray("OffLocation");
        if (off != null) {
            offLocation = new ArrayList<>();
            for (int i = 0; i < off.length(); i++) {
                JSONObject jo = off.optJSONObject(i);
                if (jo == null) continue;
                // Coordinates need both "Lat" and "Lng"; otherwise the Address has a null
                // location. The place's "Name" is set apart from its "Address" text, so
                // {"Name":"T1","Address":"x"} gives an Address named T1 with text x and no LatLng.
                LatLng location = jo.has("Lat") && jo.has("Lng") ? new LatLng(jo.optDouble("Lat"), jo.optDouble("Lng")) : null;
                Address a = new Address(jo.optString("Address"), location);
                a.setName(jo.optString("Name"));
                offLocation.add(a);
            }
        }
        JSONArray h = json.optJSONArray("Hours");
        if (h != null) {
            hours = new ArrayList<>();
            for (int i = 0; i < h.length(); i++) {
                JSONObject jo = h.optJSONObject(i);
                if (jo != null) hours.add(new BookingHours(jo));
            }
        }
        JSONArray car = json.optJSONArray("CarType");
        if (car != null) {
            carType = new ArrayList<>();
            for (int i = 0; i < car.length(); i++) {
                JSONObject jo = car.optJSONObject(i);
                if (jo != null) carType.add(new BookingCarType(jo));
            }
        }
        JSONArray fee = json.optJSONArray("OtherFee");
        if (fee != null) {
            otherFees = new ArrayList<>();
            for (int i = 0; i < fee.length(); i++) {
                JSONObject jo = fee.optJSONObject(i);
                if (jo != null) otherFees.add(new BookingOtherFee(jo));
            }
        }
        // Created before the key is checked, so msgTemplate is never null, even when "MsgTemplate"
        // is absent.
        msgTemplate = new ArrayList<>();
        JSONArray msg = json.optJSONArray("MsgTemplate");
        if (msg != null) {
            for (int i = 0; i < msg.length(); i++)
                msgTemplate.add(msg.optString(i));
        }
        // An absent "MidWaysCount" gives 0. "DisplayHour" and "ShowPartnerRoute" give false when
        // absent or not boolean.
        midWaysCount = json.optInt("MidWaysCount");
        displayHour = json.optBoolean("DisplayHour");
        deliveryNote = json.optString("DeliveryNote");
        showPartnerRoute = json.optBoolean("ShowPartnerRoute");
    }

    /** Tab name. */
    public String getName() {
        return name;
    }

    public String getTypes() {
        return types;
    }

    public boolean isPartner() {
        return partner;
    }

    public ArrayList<PayMethod> getPayMethod() {
        return payMethod;
    }

    /** Fixed drop-off places (e.g. airport terminals). */
    public ArrayList<Address> getOffLocation() {
        return offLocation;
    }

    public ArrayList<BookingHours> getHours() {
        return hours;
    }

    public ArrayList<BookingCarType> getCarType() {
        return carType;
    }

    public ArrayList<BookingOtherFee> getOtherFees() {
        return otherFees;
    }

    public ArrayList<String> getMsgTemplate() {
        return msgTemplate;
    }

    /** How many midway points may be added. */
    public int getMidWaysCount() {
        return midWaysCount;
    }

    public boolean getDisplayHour() {
        return displayHour;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public boolean isShowPartnerRoute() {
        return showPartnerRoute;
    }
}
