// Stand-in for the operator's servers: the place service of the maps (search by name, geocoding, reverse geocoding,
// places nearby, a place's detail, and the members' address feedback), over a table of places the operator keeps.
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each place has an id, a name ("" for a plain street address), an address and a position, and may have the parts of
 * its address and the fleet that serves it, both as the operator gives them. Search matches the name
 * or the address (nearest to the asked Location first), reverse answers the nearest place and nearby lists the places,
 * nearest first, both within {@link #NEARBY_METERS}; each result carries the DetailNext url of its detail. The airports
 * of the booking service are places that reverse, nearby and detail find.
 */
public class PlaceService {
    static final String HOST = "maps.place-service.example", BASE = "/api/place/v4.0/";
    static final double NEARBY_METERS = 500;
    private final Map<String, JSONObject> places = new LinkedHashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();

    PlaceService(StandInServer server) {
        server.route(HOST, BASE + "search", this::search);
        server.route(HOST, BASE + "geocode", this::geocode);
        server.route(HOST, BASE + "reverse", this::reverse);
        server.route(HOST, BASE + "nearby", this::nearby);
        server.route(HOST, BASE + "detail", this::detail);
        server.route("maps.cabnet.example", BASE + "user-feeback", this::feedback);
        // The operator's places start with the airports its booking service offers, named as it names them and found by
        // their position only: the app geocodes a see-off form's airport by name, and takes a found one at the point
        // index it had before it dropped an empty origin (BookingFragment.onResume, doAddressToGPS).
        try {
            for (String[] a : server.booking.airports) {
                JSONObject at = point(a[1]);
                places.get(add(a[0], a[0], at.getDouble("lat"), at.getDouble("lng"))).put("airport", true);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The operator adds a place; returns its id. */
    public synchronized String add(String name, String address, double lat, double lng) throws Exception {
        String id = "P" + (places.size() + 1);
        places.put(id, new JSONObject().put("id", id).put("name", name).put("address", address).put("lat", lat).put("lng", lng));
        return id;
    }

    /** The operator gives a place its address parts, as the place detail sends them (City, Area, Street, Number). */
    public synchronized void parts(String id, String city, String area, String street, String number) throws Exception {
        places.get(id).put("city", city).put("area", area).put("street", street).put("number", number);
    }

    /** The operator names the fleet that serves a place (an airport's pick-up fleet, such as B320). */
    public synchronized void fleet(String id, String fleet) throws Exception {
        places.get(id).put("fleet", fleet);
    }

    /** The address feedback members sent (Text, Location, UserId), oldest first. */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** One place in the shape of a Result (GetAddressFromPlaceIdUrl.toAddress), its fleet as Dph's fleet_id. */
    private static JSONObject result(JSONObject p) throws Exception {
        String name = p.getString("name"), address = p.getString("address");
        JSONObject r = new JSONObject().put("PlaceId", p.getString("id")).put("Name", name).put("Address", address)
                .put("Display", name.isEmpty() ? address : name).put("Lat", p.getDouble("lat")).put("Lng", p.getDouble("lng"))
                .put("City", p.optString("city")).put("Area", p.optString("area")).put("Street", p.optString("street"))
                .put("Number", p.optString("number")).put("Precise", true);
        return p.has("fleet") ? r.put("Dph", new JSONObject().put("fleet_id", p.getString("fleet")).put("fleet_id_flag", "1")) : r;
    }

    /**
     * One place as a list entry (Display, PlaceInfo with its DetailNext). A search result's Major is the place and its
     * Minor the address; a nearby one names the place in Minor (NearbyResult reads it so).
     */
    private static JSONObject entry(JSONObject p, boolean nearby) throws Exception {
        String name = p.getString("name"), address = p.getString("address"), shown = name.isEmpty() ? address : name;
        JSONObject location = new JSONObject().put("Lat", p.getDouble("lat")).put("Lng", p.getDouble("lng"));
        return new JSONObject().put("Display", new JSONObject().put("Major", nearby ? address : shown).put("Minor", nearby ? shown : address).put("Desc", ""))
                .put("PlaceInfo", new JSONObject().put("PlaceId", p.getString("id")).put("Property", name.isEmpty() ? "address" : "poi")
                        .put("DetailNext", "https://" + HOST + BASE + "detail?PlaceId=" + p.getString("id")).put("Location", location).put("Precise", true));
    }

    /** "lat,lng" as a point, or null. */
    private static JSONObject point(String location) throws Exception {
        String[] ll = location == null ? new String[0] : location.split(",");
        return ll.length == 2 ? new JSONObject().put("lat", Double.parseDouble(ll[0].trim())).put("lng", Double.parseDouble(ll[1].trim())) : null;
    }

    /** The places (the airports aside) whose name or address holds the text, nearest to at first (or in the operator's order). */
    private List<JSONObject> matching(String text, JSONObject at) {
        String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : places.values())
            if (!t.isEmpty() && !p.optBoolean("airport") && (p.optString("name").toLowerCase(Locale.ROOT).contains(t) || p.optString("address").toLowerCase(Locale.ROOT).contains(t)))
                found.add(p);
        if (at != null)
            found.sort(Comparator.comparingDouble(p -> DispatchService.distance(at, p)));
        return found;
    }

    private List<JSONObject> byDistance(JSONObject at) {
        List<JSONObject> all = new ArrayList<>(places.values());
        all.sort(Comparator.comparingDouble(p -> DispatchService.distance(at, p)));
        return all;
    }

    private synchronized Reply search(Request r) throws Exception {
        String text = r.query.getOrDefault("Text", "");
        JSONArray results = new JSONArray();
        for (JSONObject p : matching(text, point(r.query.get("Location"))))
            results.put(entry(p, false));
        return Reply.json(new JSONObject().put("Results", results)
                .put("NoResultsNext", "https://" + HOST + BASE + "geocode?Text=" + URLEncoder.encode(text, StandardCharsets.UTF_8.name())));
    }

    private synchronized Reply geocode(Request r) throws Exception {
        List<JSONObject> found = matching(r.query.get("Text"), null);
        return Reply.json(found.isEmpty() ? new JSONObject().put("Status", "ZERO_RESULTS") : new JSONObject().put("Result", result(found.get(0))));
    }

    /** The nearest place as Result, the others within NEARBY_METERS as Nearby; no Result with no place that near. */
    private synchronized Reply reverse(Request r) throws Exception {
        JSONObject at = point(r.query.get("Location"));
        if (at == null)
            return new Reply(400, "text/plain", "Location is lat,lng");
        List<JSONObject> near = byDistance(at);
        if (near.isEmpty() || DispatchService.distance(at, near.get(0)) > NEARBY_METERS)
            return Reply.json(new JSONObject().put("Status", "ZERO_RESULTS"));
        JSONArray nearby = new JSONArray();
        for (JSONObject p : near.subList(1, near.size()))
            if (DispatchService.distance(at, p) <= NEARBY_METERS)
                nearby.put(result(p));
        return Reply.json(new JSONObject().put("Result", result(near.get(0))).put("Nearby", nearby));
    }

    private synchronized Reply nearby(Request r) throws Exception {
        JSONObject at = point(r.query.get("Location"));
        if (at == null)
            return new Reply(400, "text/plain", "Location is lat,lng");
        JSONArray results = new JSONArray();
        for (JSONObject p : byDistance(at))
            if (DispatchService.distance(at, p) <= NEARBY_METERS)
                results.put(entry(p, true));
        return Reply.json(new JSONObject().put("Results", results));
    }

    private synchronized Reply detail(Request r) throws Exception {
        JSONObject p = places.get(r.query.get("PlaceId"));
        return p == null ? Reply.notFound() : Reply.json(new JSONObject().put("Result", result(p)));
    }

    /** JSON body Text, Location, UserId: kept for the operator; 204 as the service answers. */
    private synchronized Reply feedback(Request r) {
        if (r.json == null || r.json.optString("Text").isEmpty())
            return new Reply(400, "text/plain", "Text is needed");
        feedback.add(r.json);
        return new Reply(204, "text/plain", "");
    }
}
