package com.obtetec.gettaxi.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An extra service that can be added to a booking (e.g. a child seat), with its price.
 */
public class BookingOtherFee implements Serializable {
    private int id;
    private String name;
    private int price;

    public BookingOtherFee(JSONObject json) {
        this.id = json.optInt("Id");
        this.name = json.optString("Name");
        this.price = json.optInt("Price");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
