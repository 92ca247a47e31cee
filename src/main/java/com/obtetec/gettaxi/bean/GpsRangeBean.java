/*
 * Models an axis-aligned box of longitude and latitude bounds and tests whether a point falls
 * inside it, inclusive on every edge. Each box can also carry an ordered map from flag strings to
 * lists of coupon codes. Boxes come from a JSON object, raw numbers, strings, or the region
 * factories that regionList gathers into one list. The JSON path fills the map by looking each
 * listed flag up in the table from dFlag2AutoCp, while the factories write their maps directly.
 */
package com.obtetec.gettaxi.bean;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：GPS區域限制 <p>
 */

public class GpsRangeBean implements Serializable{
    /**
     * Bounds are in degrees, and isInArea needs min <= max on each axis; if a min exceeds its max,
     * no point can match.
     */
    private double maxLongitude;
    private double minLongitude;
    private double maxLatitude;
    private double minLatitude;

    /**
     * Read only from "Seq" in the JSON constructor, where optInt gives 0 if the key is missing or
     * not numeric; every other constructor leaves it 0.
     */
    private int seq;
    //DFLAG對應優惠券
    private LinkedHashMap<String,ArrayList<String>> dflagCouponMap;

    /**
     * All four bounds at 0 make a degenerate box that matches only the point (0, 0), and the
     * coupon map stays null.
     */
    public GpsRangeBean(){
        maxLongitude = 0d;
        minLongitude = 0d;
        maxLatitude = 0d;
        minLatitude = 0d;
    }

    /**
     * Copies only the four bounds, so the copy has seq 0 and a null coupon map even when the
     * source has one.
     */
    public GpsRangeBean(GpsRangeBean gpsRangeBean){
        maxLongitude = gpsRangeBean.maxLongitude;
        minLongitude = gpsRangeBean.minLongitude;
        maxLatitude = gpsRangeBean.maxLatitude;
        minLatitude = gpsRangeBean.minLatitude;
    }

    /**
     * Sorts each pair, so argument order does not matter: (121.5, 120.9, 24.0, 25.0) gives
     * longitude 120.9 to 121.5 and latitude 24.0 to 25.0. Equal values fall to the else branch
     * with the same result.
     */
    public GpsRangeBean(double longitudeX, double longitudeY, double latitudeX, double latitudeY){

        if(longitudeY > longitudeX){
            maxLongitude = longitudeY;
            minLongitude = longitudeX;
        } else {
            maxLongitude = longitudeX;
            minLongitude = longitudeY;
        }

        if(latitudeY > latitudeX){
            maxLatitude = latitudeY;
            minLatitude = latitudeX;
        } else {
            maxLatitude = latitudeX;
            minLatitude = latitudeY;
        }
    }

    /**
     * Takes the strings in max/min order without sorting them; a null or non-numeric string sets
     * that bound to 0 instead of throwing.
     */
    public GpsRangeBean(String maxLongitude, String minLongitude, String maxLatitude, String minLatitude){

        try {
            this.maxLongitude = Double.valueOf(maxLongitude);
        } catch (Exception ex){
            this.maxLongitude = 0d;
        }

        try {
            this.minLongitude = Double.valueOf(minLongitude);
        } catch (Exception ex){
            this.minLongitude = 0d;
        }

        try {
            this.maxLatitude = Double.valueOf(maxLatitude);
        } catch (Exception ex){
            this.maxLatitude = 0d;
        }

        try {
            this.minLatitude = Double.valueOf(minLatitude);
        } catch (Exception ex){
            this.minLatitude = 0d;
        }
    }

    public GpsRangeBean(JSONObject jsonObject){
        seq = jsonObject.optInt("Seq");

        // optDouble yields NaN for a missing key, and every comparison with NaN is false, so a box
        // missing any bound matches no point.
        maxLongitude = jsonObject.optDouble("LngMax");
        minLongitude = jsonObject.optDouble("LngMin");
        maxLatitude = jsonObject.optDouble("LatMax");
        minLatitude = jsonObject.optDouble("LatMin");

        JSONArray jArr = jsonObject.optJSONArray("DFlagList");
        LinkedHashMap<String,ArrayList<String>> orderMap = null;
        // A missing or empty "DFlagList" leaves the coupon map null rather than empty.
        if (jArr != null && jArr.length() > 0) {
            orderMap = new LinkedHashMap<>();
            for (int i = 0; i < jArr.length(); i++) {
                String flag = (String) jArr.opt(i);
                // A fresh table is built for every flag, so each stored list is its own object,
                // not shared with other entries or beans. Flags absent from the table are dropped,
                // and a repeated flag overwrites its entry while keeping its first position.
                LinkedHashMap<String,ArrayList<String>> orderLimit = dFlag2AutoCp();
                if (orderLimit.containsKey(flag)) {
                    orderMap.put(flag,orderLimit.get(flag));
                }
            }
        }
        dflagCouponMap = orderMap;

    }

    /** 北部 */
    private static GpsRangeBean north() {
        GpsRangeBean gpsRange = new GpsRangeBean();
        gpsRange.maxLongitude = 122.062546d;
        gpsRange.minLongitude = 120.885173d;
        gpsRange.maxLatitude = 25.326746d;
        gpsRange.minLatitude = 24.920000d;
        // Flag sets shrink by region: north has all five flags with "0_" mapped to an empty list;
        // central drops "P7", south drops "P7" and "PD", and other keeps only "P_" and "0_", these
        // three mapping "0_" to "A","B".
        gpsRange.dflagCouponMap = new LinkedHashMap<>();
        gpsRange.dflagCouponMap.put("P7", new ArrayList<>(Arrays.asList("F","I","K","G","A","B")));
        gpsRange.dflagCouponMap.put("P8", new ArrayList<>(Arrays.asList("I","K","G","A","B")));
        gpsRange.dflagCouponMap.put("PD", new ArrayList<>(Arrays.asList("K","G","A","B")));
        gpsRange.dflagCouponMap.put("P_", new ArrayList<>(Arrays.asList("G","A","B")));
        gpsRange.dflagCouponMap.put("0_", new ArrayList<String>());
        return gpsRange;
    }
    /** 中部 */
    private static GpsRangeBean central() {
        GpsRangeBean gpsRange = new GpsRangeBean();
        gpsRange.maxLongitude = 121.352749d;
        gpsRange.minLongitude = 120.469384d;
        gpsRange.maxLatitude = 24.438210d;
        gpsRange.minLatitude = 24.008596d;
        gpsRange.dflagCouponMap = new LinkedHashMap<>();
        gpsRange.dflagCouponMap.put("P8", new ArrayList<>(Arrays.asList("I","K","G","A","B")));
        gpsRange.dflagCouponMap.put("PD", new ArrayList<>(Arrays.asList("K","G","A","B")));
        gpsRange.dflagCouponMap.put("P_", new ArrayList<>(Arrays.asList("G","A","B")));
        gpsRange.dflagCouponMap.put("0_", new ArrayList<>(Arrays.asList("A","B")));
        return gpsRange;
    }
    /** 南部 */
    private static GpsRangeBean south() {
        GpsRangeBean gpsRange = new GpsRangeBean();
        gpsRange.maxLongitude = 120.432574d;
        gpsRange.minLongitude = 120.017866d;
        gpsRange.maxLatitude = 23.352887d;
        gpsRange.minLatitude = 22.489816d;
        gpsRange.dflagCouponMap = new LinkedHashMap<>();
        gpsRange.dflagCouponMap.put("P8", new ArrayList<>(Arrays.asList("I","K","G","A","B")));
        gpsRange.dflagCouponMap.put("P_", new ArrayList<>(Arrays.asList("G","A","B")));
        gpsRange.dflagCouponMap.put("0_", new ArrayList<>(Arrays.asList("A","B")));
        return gpsRange;
    }
    /** 其他地區 */
    private static GpsRangeBean other() {
        GpsRangeBean gpsRange = new GpsRangeBean();
        gpsRange.maxLongitude = 122.062546d;
        gpsRange.minLongitude = 120.022487464204630d;
        gpsRange.maxLatitude = 25.316520070750173d;
        gpsRange.minLatitude = 21.881686270104650d;
        gpsRange.dflagCouponMap = new LinkedHashMap<>();
        gpsRange.dflagCouponMap.put("P_", new ArrayList<>(Arrays.asList("G","A","B")));
        gpsRange.dflagCouponMap.put("0_", new ArrayList<>(Arrays.asList("A","B")));
        return gpsRange;
    }

    /**
     * Builds new beans on every call, in the order north, central, south, other. The boxes
     * overlap: the point (120.3, 23.0) lies in both south and other, so in a first-match scan over
     * this list the earlier entry wins.
     */
    public static ArrayList<GpsRangeBean> regionList() {
        ArrayList<GpsRangeBean> regionList = new ArrayList<>();
        regionList.add(north());
        regionList.add(central());
        regionList.add(south());
        regionList.add(other());
        return regionList;
    }

    /** 是否在地圖範圍內 */
    public boolean isInArea(double lng, double lat) {
        // Swaps the arguments into LatLng's latitude-first order.
        return isInArea(new LatLng(lat,lng));
    }

    /**
     * 是否在地圖範圍內
     *
     * @param latLng 經緯度點
     **/
    public boolean isInArea(LatLng latLng) {
        // A point exactly on an edge counts as inside.
        return latLng.longitude <= maxLongitude
                && latLng.longitude >= minLongitude
                && latLng.latitude <= maxLatitude
                && latLng.latitude >= minLatitude;
    }

    public boolean isInArea(String lng, String lat){
        // A null or unparsable string leaves that coordinate at 0, so against any regional box the
        // result is false. Example: ("121.5", "25.0") against north gives true, since 120.885173
        // <= 121.5 <= 122.062546 and 24.92 <= 25.0 <= 25.326746.
        double x = 0 , y = 0;

        try {
            x = Double.valueOf(lng);
        }catch (Exception e){

        }

        try {
            y = Double.valueOf(lat);
        }catch (Exception e){

        }

        if (x <= maxLongitude && x >= minLongitude && y <= maxLatitude && y >= minLatitude)
            return true;
        else return false;
    }


    public double getMaxLongitude() {
        return maxLongitude;
    }

    public double getMinLongitude() {
        return minLongitude;
    }

    public double getMaxLatitude() {
        return maxLatitude;
    }

    public double getMinLatitude() {
        return minLatitude;
    }

    /**
     * Returns the stored map itself, so a caller's changes show up in this bean; null when no map
     * was set.
     */
    public LinkedHashMap<String, ArrayList<String>> getDflagCouponMap() {
        return dflagCouponMap;
    }

    /**
     * Flag-to-coupon-code table the JSON constructor picks entries from; its contents match the
     * north region's map.
     */
    private LinkedHashMap<String,ArrayList<String>> dFlag2AutoCp() {
        LinkedHashMap<String,ArrayList<String>> dFlag2AutoCpMap = new LinkedHashMap<>();
        dFlag2AutoCpMap.put("P7",new ArrayList<>(Arrays.asList("F","I","K","G","A","B")));
        dFlag2AutoCpMap.put("P8",new ArrayList<>(Arrays.asList("I","K","G","A","B")));
        dFlag2AutoCpMap.put("PD",new ArrayList<>(Arrays.asList("K","G","A","B")));
        dFlag2AutoCpMap.put("P_",new ArrayList<>(Arrays.asList("G","A","B")));
        dFlag2AutoCpMap.put("0_",new ArrayList<String>());
        return dFlag2AutoCpMap;
    }
}
