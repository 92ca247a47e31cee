package com.obtetec.gettaxi.data;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A car type that can be booked. hashMap maps a passenger count to the most baggage the car takes
 * with that many passengers.
 */
public class BookingCarType implements Serializable {
    private int id;
    private String name;
    private String content;
    private String price;
    private String originalPrice;
    private int maxPassengers;
    private HashMap<Integer, Integer> hashMap = new HashMap<>();

    /**
     * OriginalPrice falls back to Price, so a car type without a discount shows one price.
     */
    public BookingCarType(JSONObject json) {
        this.id = json.optInt("Id");
        this.name = json.optString("Name");
        this.content = json.optString("Content");
        this.price = json.optString("Price", "0");
        this.originalPrice = json.optString("OriginalPrice", price);
        this.maxPassengers = json.optInt("MaxPassengers");
        JSONArray limit = json.optJSONArray("BaggageLimit");
        if (limit != null) {
            for (int i = 0; i < limit.length(); i++) {
                JSONObject item = limit.optJSONObject(i);
                if (item != null)
                    hashMap.put(item.optInt("Passengers"), item.optInt("MaxBaggage"));
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getMaxPassengers() {
        return maxPassengers;
    }

    public HashMap<Integer, Integer> getBaggageLimit() {
        return hashMap;
    }
}
