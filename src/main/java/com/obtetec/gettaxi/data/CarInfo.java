/*
 * Turns a work's car and driver JSON into a fixed, serializable record. The constructor reads
 * every field once, and no setter exists. Text fields are copied as they are, and "Y"/"N" flags
 * become booleans. The location is kept only when both coordinates are present. writeObject and
 * readObject store that location beside the default fields, so the two methods must write and read
 * in the same order.
 */
package com.obtetec.gettaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * The car and driver of a work. A null object gives an empty car: strings "", no location.
 */
public class CarInfo implements Serializable {
    /** Meter type of a car without a taximeter. */
    public static final String METER_NONE = "none";

    /**
     * Each text field takes the key's text, and an absent key gives "".
     */
    private String carId;
    private String carNo5;
    private String mid;
    private String groupId;
    private String applicant;
    private String drvDisplay;
    private String carBrand;
    private String carSubbrand;
    private String carColor;
    private String carYear;
    private String door;
    private String licenseImage;
    private String afltidName;
    private String rating;
    private String meter;
    private String oldTerminal;
    private String newMidFlag;
    /**
     * A flag is true only for the exact text "Y", so "y", "N" or an absent key give false.
     */
    private boolean widPay;
    private boolean diversified;
    private boolean chatFuncEnabled;
    private boolean notNormalYellowTaxi;
    /** LatLng is not Serializable: written as two doubles. */
    private transient LatLng location;

    public CarInfo(JSONObject json) {
        // Swapping null for an empty object lets every field take its empty default instead of
        // throwing.
        if (json == null) json = new JSONObject();
        carId = json.optString("car_id");
        carNo5 = json.optString("car_no5");
        mid = json.optString("mid");
        groupId = json.optString("group_id");
        applicant = json.optString("applicant");
        drvDisplay = json.optString("drv_display");
        carBrand = json.optString("car_brand");
        carSubbrand = json.optString("car_subbrand");
        carColor = json.optString("car_color");
        carYear = json.optString("car_year");
        door = json.optString("door");
        licenseImage = json.optString("license_image");
        afltidName = json.optString("afltid_name");
        rating = json.optString("rating");
        meter = json.optString("meter");
        oldTerminal = json.optString("old_terminal");
        newMidFlag = json.optString("new_mid_flag");
        widPay = "Y".equals(json.optString("wid_pay"));
        diversified = "Y".equals(json.optString("diversified"));
        chatFuncEnabled = "Y".equals(json.optString("chat_func"));
        notNormalYellowTaxi = "Y".equals(json.optString("not_normal_yellow_taxi"));
        // Both keys are needed, and with only one of them the location stays null. A present value
        // that is not a number is read by optDouble as NaN rather than being skipped.
        if (json.has("lat") && json.has("lng"))
            location = new LatLng(json.optDouble("lat"), json.optDouble("lng"));
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields go first, so readObject must call defaultReadObject before anything
        // else.
        out.defaultWriteObject();
        // The flag records whether a location follows, so readObject can rebuild a null location.
        // With a location the stream gains one boolean and two 8-byte doubles (17 bytes); without
        // one it gains only the false flag.
        out.writeBoolean(location != null);
        if (location != null) {
            out.writeDouble(location.latitude);
            out.writeDouble(location.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Latitude is read before longitude, as written. A false flag leaves location null, the
        // same as a car built without coordinates.
        if (in.readBoolean())
            location = new LatLng(in.readDouble(), in.readDouble());
    }

    /** Plate number. */
    public String getCarId() {
        return carId;
    }

    /** The driver's five-digit code. */
    public String getCarNo5() {
        return carNo5;
    }

    /** The driver's id. */
    public String getMid() {
        return mid;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getApplicant() {
        return applicant;
    }

    /** "plate" shows the plate number instead of the driver's code. */
    public String getDrvDisplay() {
        return drvDisplay;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarSubbrand() {
        return carSubbrand;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarYear() {
        return carYear;
    }

    public String getDoor() {
        return door;
    }

    public String getLicenseImage() {
        return licenseImage;
    }

    public String getAfltidName() {
        return afltidName;
    }

    public String getRating() {
        return rating;
    }

    public String getMeter() {
        return meter;
    }

    public String getOldTerminal() {
        return oldTerminal;
    }

    public String getNewMidFlag() {
        return newMidFlag;
    }

    public boolean isWidPay() {
        return widPay;
    }

    public boolean isDiversified() {
        return diversified;
    }

    public boolean isChatFuncEnabled() {
        return chatFuncEnabled;
    }

    public boolean isNotNormalYellowTaxi() {
        return notNormalYellowTaxi;
    }

    /**
     * Null when the JSON had no lat/lng pair, so callers must check before using it on a map.
     */
    public LatLng getLocation() {
        return location;
    }
}
