package com.obtetec.gettaxi.bean;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A driving route: length in meters, duration in seconds, the whole line (route) and, when the
 * route API gives one per leg, one line per leg (routeList). The four extreme points of the line
 * frame it on the map. Points are kept as lat/lng pairs so the bean stays Serializable.
 */
public class DirectionBean implements Serializable {
    private int distance;       // meters
    private int duration;       // seconds
    private ArrayList<double[]> route = new ArrayList<>();
    private ArrayList<ArrayList<double[]>> routeList;   // null when the API gives no leg shapes

    private transient ArrayList<LatLng> routeCache;
    private transient ArrayList<ArrayList<LatLng>> routeListCache;

    private DirectionBean() {
    }

    /**
     * One Google Directions route: legs[].distance.value / duration.value, each leg's line from
     * its steps' encoded polylines.
     */
    public static DirectionBean initByGoogleApi(JSONObject jsonRoute) {
        DirectionBean bean = new DirectionBean();
        JSONArray legs = jsonRoute.optJSONArray("legs");
        if (legs != null) {
            bean.routeList = new ArrayList<>(legs.length());
            for (int i = 0; i < legs.length(); i++) {
                JSONObject leg = legs.optJSONObject(i);
                bean.distance += leg.optJSONObject("distance").optInt("value");
                bean.duration += leg.optJSONObject("duration").optInt("value");
                ArrayList<double[]> legPoints = new ArrayList<>();
                JSONArray steps = leg.optJSONArray("steps");
                if (steps != null) {
                    for (int j = 0; j < steps.length(); j++) {
                        JSONObject polyline = steps.optJSONObject(j).optJSONObject("polyline");
                        if (polyline != null) {
                            legPoints.addAll(decodeGooglePolyline(polyline.optString("points")));
                        }
                    }
                }
                bean.routeList.add(legPoints);
                bean.route.addAll(legPoints);
            }
        }
        JSONObject overview = jsonRoute.optJSONObject("overview_polyline");
        if (bean.route.isEmpty() && overview != null) {
            bean.route = decodeGooglePolyline(overview.optString("points"));
        }
        return bean;
    }

    /**
     * The fare reply of a HERE route: route_api_response.routes[0].sections[], each with
     * summary.length / summary.duration and a flexible-polyline line, one section per leg.
     */
    public static DirectionBean initByHereApi(JSONObject json) {
        DirectionBean bean = new DirectionBean();
        JSONObject response = json.optJSONObject("route_api_response");
        JSONArray routes = response != null ? response.optJSONArray("routes") : null;
        JSONObject jsonRoute = routes != null ? routes.optJSONObject(0) : null;
        JSONArray sections = jsonRoute != null ? jsonRoute.optJSONArray("sections") : null;
        if (sections != null) {
            bean.routeList = new ArrayList<>(sections.length());
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.optJSONObject(i);
                JSONObject summary = section.optJSONObject("summary");
                if (summary != null) {
                    bean.distance += summary.optInt("length");
                    bean.duration += summary.optInt("duration");
                }
                ArrayList<double[]> sectionPoints = decodeFlexiblePolyline(section.optString("polyline"));
                bean.routeList.add(sectionPoints);
                bean.route.addAll(sectionPoints);
            }
        }
        return bean;
    }

    /**
     * One OSRM route asked with geometries=geojson: distance, duration and geometry.coordinates as
     * [lng, lat] pairs. No per-leg line.
     */
    public static DirectionBean initByTMCApi(JSONObject jsonRoute) {
        DirectionBean bean = new DirectionBean();
        bean.distance = (int) Math.round(jsonRoute.optDouble("distance", 0));
        bean.duration = (int) Math.round(jsonRoute.optDouble("duration", 0));
        JSONObject geometry = jsonRoute.optJSONObject("geometry");
        JSONArray coordinates = geometry != null ? geometry.optJSONArray("coordinates") : null;
        if (coordinates != null) {
            for (int i = 0; i < coordinates.length(); i++) {
                JSONArray pair = coordinates.optJSONArray(i);
                bean.route.add(new double[]{pair.optDouble(1), pair.optDouble(0)});
            }
        }
        return bean;
    }

    // Google encoded polyline: zig-zag varints of 5 bits per char offset by 63, precision 1e5.
    private static ArrayList<double[]> decodeGooglePolyline(String encoded) {
        ArrayList<double[]> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            points.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return points;
    }

    private static final String FLEXIBLE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    // HERE flexible polyline: version, header (precision, third dimension), then zig-zag deltas.
    private static ArrayList<double[]> decodeFlexiblePolyline(String encoded) {
        ArrayList<double[]> points = new ArrayList<>();
        if (encoded == null || encoded.length() == 0) {
            return points;
        }
        int[] pos = {0};
        readVarint(encoded, pos); // format version
        long header = readVarint(encoded, pos);
        double factor = Math.pow(10, header & 15);
        boolean hasThirdDim = ((header >> 4) & 7) != 0;
        long lat = 0, lng = 0;
        while (pos[0] < encoded.length()) {
            lat += zigzag(readVarint(encoded, pos));
            lng += zigzag(readVarint(encoded, pos));
            if (hasThirdDim) {
                readVarint(encoded, pos);
            }
            points.add(new double[]{lat / factor, lng / factor});
        }
        return points;
    }

    private static long readVarint(String encoded, int[] pos) {
        long result = 0;
        int shift = 0;
        while (true) {
            long value = FLEXIBLE_TABLE.indexOf(encoded.charAt(pos[0]++));
            result |= (value & 0x1f) << shift;
            if ((value & 0x20) == 0) {
                return result;
            }
            shift += 5;
        }
    }

    private static long zigzag(long value) {
        return (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Rounded to whole kilometers: 1499 m gives 1, 1500 m gives 2.
     */
    public int getDistanceInKm() {
        return (int) Math.round(distance / 1000.0);
    }

    /**
     * Rounded to whole minutes.
     */
    public int getDurationInMin() {
        return (int) Math.round(duration / 60.0);
    }

    public ArrayList<LatLng> getRoute() {
        if (routeCache == null) {
            routeCache = toLatLngList(route);
        }
        return routeCache;
    }

    public ArrayList<ArrayList<LatLng>> getRouteList() {
        if (routeListCache == null && routeList != null) {
            routeListCache = new ArrayList<>(routeList.size());
            for (ArrayList<double[]> leg : routeList) {
                routeListCache.add(toLatLngList(leg));
            }
        }
        return routeListCache;
    }

    /**
     * The northernmost point of the route, or null for an empty route. The south, east and west
     * ones work alike.
     */
    public LatLng getNorthLatLng() {
        return extreme(0, true);
    }

    public LatLng getSouthLatLng() {
        return extreme(0, false);
    }

    public LatLng getEastLatLng() {
        return extreme(1, true);
    }

    public LatLng getWestLatLng() {
        return extreme(1, false);
    }

    private LatLng extreme(int axis, boolean max) {
        double[] best = null;
        for (double[] p : route) {
            if (best == null || (max ? p[axis] > best[axis] : p[axis] < best[axis])) {
                best = p;
            }
        }
        return best == null ? null : new LatLng(best[0], best[1]);
    }

    private static ArrayList<LatLng> toLatLngList(ArrayList<double[]> points) {
        ArrayList<LatLng> list = new ArrayList<>(points.size());
        for (double[] p : points) {
            list.add(new LatLng(p[0], p[1]));
        }
        return list;
    }
}
