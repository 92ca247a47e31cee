package com.obtetec.gettaxi.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The dispatch part of a work's detail: its state, the trip points (as Address.ArrayToJson writes
 * them) and how far the car got along them, the fixed fare and the booking it came from. A null
 * object gives an empty state: no points, strings "".
 */
public class DispatchState implements Serializable {
    private int state;
    private ArrayList<Address> point;
    private int arrivePoint;
    private String dynamicFlag;
    private boolean meterCallCar;
    private String fareMultiple;
    private String bookWid;
    private String redoWid;
    private String book;
    private PreFare preFare;
    private String servicePhone;
    private String origAddr;
    private String destAddr;
    /** LatLng is not Serializable: written as two doubles. */
    private transient LatLng origPosition;
    private String onCarAskTime;
    private long carFoundTime;
    private int carDelay;
    private String readOnly;

    public DispatchState(JSONObject json) {
        if (json == null) json = new JSONObject();
        state = json.optInt("state", -1);
        point = Address.ArrayFromJson(json.optJSONArray("point"));
        arrivePoint = json.optInt("arrive_point");
        dynamicFlag = json.optString("dynamic_flag");
        meterCallCar = "Y".equals(json.optString("meter_callcar"));
        fareMultiple = json.optString("fare_multiple");
        bookWid = json.optString("book_wid");
        redoWid = json.optString("redo_wid");
        book = json.optString("book");
        JSONObject fare = json.optJSONObject("prefare");
        preFare = fare != null ? new PreFare(fare) : null;
        servicePhone = json.optString("service_phone");
        origAddr = json.optString("orig_addr", point.size() > 0 ? point.get(0).getDisplay() : "");
        destAddr = json.optString("dest_addr", point.size() > 1 ? point.get(point.size() - 1).getDisplay() : "");
        if (json.has("orig_lat") && json.has("orig_lng"))
            origPosition = new LatLng(json.optDouble("orig_lat"), json.optDouble("orig_lng"));
        else if (point.size() > 0)
            origPosition = point.get(0).getLocation();
        onCarAskTime = json.optString("on_car_ask_time");
        carFoundTime = json.optLong("car_found_time");
        carDelay = json.optInt("car_delay");
        readOnly = json.optString("read_only", "0");
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(origPosition != null);
        if (origPosition != null) {
            out.writeDouble(origPosition.latitude);
            out.writeDouble(origPosition.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (in.readBoolean())
            origPosition = new LatLng(in.readDouble(), in.readDouble());
    }

    public int getState() {
        return state;
    }

    public ArrayList<Address> getPoint() {
        return point;
    }

    /** The first point; null without points. */
    public Address getOrigin() {
        return point.size() > 0 ? point.get(0) : null;
    }

    /** The last point when there are two or more; null otherwise. */
    public Address getDestination() {
        return point.size() > 1 ? point.get(point.size() - 1) : null;
    }

    /** Index of the point the car is driving to (0 before pick-up). */
    public int getArrivePoint() {
        return arrivePoint;
    }

    public String getDynamicFlag() {
        return dynamicFlag;
    }

    /** True when the car was called to run on the meter (no fixed fare). */
    public boolean isMeterCallCar() {
        return meterCallCar;
    }

    public String getFareMultiple() {
        return fareMultiple;
    }

    /** Work id of the booking this work came from; "" for a plain call. */
    public String getBookWid() {
        return bookWid;
    }

    public String getRedoWid() {
        return redoWid;
    }

    public String getBook() {
        return book;
    }

    public PreFare getPreFare() {
        return preFare;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getOrigAddr() {
        return origAddr;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public LatLng getOrigPosition() {
        return origPosition;
    }

    public String getOnCarAskTime() {
        return onCarAskTime;
    }

    public void setOnCarAskTime(String onCarAskTime) {
        this.onCarAskTime = onCarAskTime;
    }

    /** When the car was found, in ms. */
    public long getCarFoundTime() {
        return carFoundTime;
    }

    /** Minutes the driver said he is late. */
    public int getCarDelay() {
        return carDelay;
    }

    /** "1" when the member may only watch this work. */
    public String getReadOnly() {
        return readOnly;
    }
}
