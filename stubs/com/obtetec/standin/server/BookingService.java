// Stand-in for the operator's servers: the booking service (booking kinds, estimates, orders and their states).
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An estimate keeps the app's FareId with its price; an order books an estimate once. Orders whose time has not come
 * are undone, the others expired.
 */
public class BookingService {
    private static final String TIME = "yyyy/MM/dd HH:mm";

    private final StandInServer server;
    private final Map<String, JSONObject> fares = new LinkedHashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private int seq = 500;

    BookingService(StandInServer server) {
        this.server = server;
        server.route("booking-api.example", "/api/v8.0/bookingsetting", this::settings);
        server.route("booking-api.dispatch.example", "/api/v8.0/estimate", this::estimate);
        server.route("booking-api.fleetapp.example", "/api/v8.0/appcreateorder", this::order);
        server.route("booking-api.example", "/api/v8.0/orderstate", this::orderState);
    }

    /** The booking kinds offered: a general booking with its car types, and a chauffeur by the hour. */
    static JSONArray kinds() throws Exception {
        JSONArray cars = new JSONArray().put(car(1, "Sedan", "4 seats", "0", 4)).put(car(2, "Van", "7 seats", "100", 7));
        return new JSONArray()
                .put(new JSONObject().put("Name", "General").put("Types", "General").put("MidWaysCount", 2).put("CarType", cars)
                        .put("MsgTemplate", new JSONArray().put("Please call me on arrival.")))
                .put(new JSONObject().put("Name", "Chauffeur").put("Types", "Hours").put("DisplayHour", true).put("CarType", cars)
                        .put("Hours", new JSONArray().put(new JSONObject().put("Hours", 4).put("Display", "4 hours"))
                                .put(new JSONObject().put("Hours", 8).put("Display", "8 hours"))));
    }

    /** A car type; BaggageLimit gives the luggage allowed for each passenger count. */
    private static JSONObject car(int id, String name, String content, String price, int seats) throws Exception {
        JSONArray baggage = new JSONArray();
        for (int n = 1; n <= seats; n++)
            baggage.put(new JSONObject().put("Passengers", n).put("MaxBaggage", seats - n + 1));
        return new JSONObject().put("Id", id).put("Name", name).put("Content", content).put("Price", price)
                .put("MaxPassengers", seats).put("BaggageLimit", baggage);
    }

    private static JSONObject kind(String types) throws Exception {
        JSONArray kinds = kinds();
        for (int i = 0; i < kinds.length(); i++)
            if (kinds.getJSONObject(i).getString("Types").equals(types))
                return kinds.getJSONObject(i);
        return null;
    }

    private boolean isMember(String phone) {
        MemberService.Member m = server.members.get(phone);
        return m != null && m.password != null && !"44".equals(m.role);
    }

    private static Reply refuse(String msg) throws Exception {
        return Reply.json(400, new JSONObject().put("Msg", msg));
    }

    private synchronized Reply settings(Request r) throws Exception {
        String phone = r.query.get("Phone");
        if (!isMember(phone))
            return refuse("Please log in as a member.");
        JSONArray pay = new JSONArray().put(new JSONObject().put("title", "Cash").put("pay_ui", 0))
                .put(new JSONObject().put("title", "Credit card").put("pay_ui", 1));
        return Reply.json(new JSONObject().put("IsPartner", server.members.get(phone).callCar != null)
                .put("BookingSetting", kinds()).put("pay", pay));
    }

    /** Price: the fixed-fare rule over the straight line, plus the car type's price; 600 an hour by the hour. */
    private synchronized Reply estimate(Request r) throws Exception {
        JSONObject e = r.json;
        if (!isMember(e.optString("Phone")))
            return refuse("Please log in as a member.");
        JSONObject kind = kind(e.optString("Type"));
        if (kind == null)
            return refuse("This booking kind is not offered.");
        Date time;
        try {
            time = new SimpleDateFormat(TIME, Locale.TAIWAN).parse(e.optString("DateTime"));
        } catch (Exception ex) {
            return refuse("Please pick a time.");
        }
        if (time.getTime() < System.currentTimeMillis() + 30 * 60000L)
            return Reply.json(400, new JSONObject().put("Msg", "Please book at least 30 minutes ahead.").put("IsTimeNotAllow", true));
        JSONObject car = null;
        JSONArray cars = kind.getJSONArray("CarType");
        for (int i = 0; i < cars.length(); i++)
            if (cars.getJSONObject(i).getInt("Id") == e.optInt("CarTypeId"))
                car = cars.getJSONObject(i);
        if (car == null)
            return refuse("Please pick a car type.");
        int price;
        double meters = DispatchService.distance(place(e.optJSONObject("OnTaxi")), place(e.optJSONObject("OffTaxi"))) * 1.3;
        if ("Hours".equals(kind.getString("Types")))
            price = 600 * Math.max(1, e.optInt("Hours"));
        else
            price = 85 + (int) Math.ceil(Math.max(0, meters - 1250) / 200) * 5;
        price += car.optInt("Price");
        String fareId = e.optString("FareId");
        fares.put(fareId, new JSONObject(e.toString()).put("Price", price).put("TypeString", kind.getString("Name")));
        return Reply.json(new JSONObject().put("Status", "OK").put("FareId", fareId)
                .put("Display", new JSONObject().put("TextArray", new JSONArray()
                        .put(new JSONObject().put("Title", "Fare").put("Content", String.valueOf(price)))))
                .put("Button", new JSONObject().put("DisplayString", "Book"))
                .put("Storage", new JSONObject().put("Price", price).put("Discount", 0).put("Distance", (int) meters).put("IsReward", false)));
    }

    private static JSONObject place(JSONObject p) throws Exception {
        return new JSONObject().put("lat", p == null ? 0 : p.optDouble("Lat")).put("lng", p == null ? 0 : p.optDouble("Lng"));
    }

    private synchronized Reply order(Request r) throws Exception {
        JSONObject o = r.json;
        JSONObject fare = fares.get(o.optString("FareId"));
        if (fare == null || !fare.optString("Phone").equals(o.optString("Phone")))
            return Reply.json(new JSONObject().put("Msg", "The estimate has expired: please estimate again."));
        fares.remove(o.optString("FareId"));
        int id = ++seq;
        JSONObject order = new JSONObject().put("Id", id).put("Type", fare.optString("Type")).put("TypeString", fare.optString("TypeString"))
                .put("State", "Booked").put("UseTime", fare.optString("DateTime")).put("Mvpn", "")
                .put("OnAddress", address(fare.optJSONObject("OnTaxi"))).put("OffAddress", address(fare.optJSONObject("OffTaxi")))
                .put("Name", o.optString("User")).put("Phone", o.optString("CustomerPhone").isEmpty() ? o.optString("Phone") : o.optString("CustomerPhone"))
                .put("Passengers", fare.optInt("Passengers")).put("Amt", String.valueOf(fare.optInt("Price") + o.optInt("Tip")))
                .put("Member", o.optString("Phone")).put("Tip", o.optInt("Tip")).put("MsgTemplate", o.optString("MsgTemplate"));
        orders.add(order);
        return Reply.json(new JSONObject().put("IsOK", true).put("Type", fare.optString("Type")).put("Id", id).put("WorkOrderId", "B" + id)
                .put("alert", new JSONObject().put("Message", "Your booking is confirmed.").put("ButtonText", "OK").put("Action", "")));
    }

    private static JSONObject address(JSONObject p) throws Exception {
        return p == null ? new JSONObject() : new JSONObject().put("Address", p.optString("Address")).put("Lat", p.optDouble("Lat")).put("Lng", p.optDouble("Lng"));
    }

    private synchronized Reply orderState(Request r) throws Exception {
        JSONArray undone = new JSONArray(), expired = new JSONArray();
        for (JSONObject o : orders) {
            if (!o.getString("Member").equals(r.query.get("Phone")))
                continue;
            Date time = new SimpleDateFormat(TIME, Locale.TAIWAN).parse(o.getString("UseTime"));
            (time.getTime() > System.currentTimeMillis() ? undone : expired).put(o);
        }
        return Reply.json(new JSONObject().put("UndoneOrder", undone).put("ExpiredOrder", expired));
    }
}
