// Stand-in for the operator's servers: the dispatch side (the service catalogue sent at login, fixed-fare quotes,
// busy areas, calls and their works, messages to the driver, cancels, stop missions and the fare of a work).
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A call opens one work per car. Work states: 0 searching, 1 no car found, 2 car coming, 3-4 car waiting, 5 on car,
 * 6 done, -1 cancelled. The drivers' side moves a work on through {@link #driver}.
 */
public class DispatchService {
    public static class Work {
        public final String id, phone;
        public final long createTime = System.currentTimeMillis();
        public final JSONArray point;
        public final String bfleetId, cond;
        public final int payMethod;
        /** The fixed-fare quote the call took, or null. */
        public final JSONObject fare;
        public int state;
        public JSONObject car;
        public long carFoundTime;
        public String extraMidUdt = "";
        public Integer meter;
        public final List<String> toDriver = new ArrayList<>();

        Work(String id, String phone, JSONObject call, JSONObject fare) {
            this.id = id;
            this.phone = phone;
            point = call.optJSONArray("point");
            bfleetId = call.optString("bfleet_id");
            cond = call.optString("cond");
            payMethod = call.optInt("pay_method");
            this.fare = fare;
        }

        boolean active() {
            return state >= 0 && state <= 5;
        }
    }

    private final StandInServer server;
    private final Map<String, Work> works = new LinkedHashMap<>();
    private final Map<String, JSONObject> quotes = new LinkedHashMap<>();
    private final List<JSONObject> busyAreas = new ArrayList<>();
    private final Map<String, List<JSONObject>> stopMissions = new LinkedHashMap<>();
    private int seq = 1000;

    DispatchService(StandInServer server) {
        this.server = server;
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widDispatch", this::call);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widListGet", this::list);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widStateGet", this::state);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widDetailGet", this::detail);
        server.route("fare.cabservice.example", "/api/v6.0/estfare/getprefare", this::quote);
        server.route("ccwid.cabservice.example", "/ccapp/cgi/get.do/chkLatLngBusy", this::busy);
        server.route("ccapi.taxiservice.example", "/ccapp/cgi/get.do/widHurry2Drv", this::hurry);
        server.route("cc.backend.example", "/ccapp/cgi/get.do/widCancelV1", this::cancel);
        server.token("refer", "spReferal_getVipStopJsonV2", this::stopMissions);
        server.token("pay_sgw", "sp_get_wid_pay_fare_s", this::payFare);
    }

    /**
     * The login answer's "dispatch" object: the services, businesses and conditions the members may call, as the
     * operator set them on the member service (MemberService.service, condition, setting).
     */
    JSONObject settings() throws Exception {
        return server.members.dispatchSettings();
    }

    public synchronized Work work(String id) {
        return works.get(id);
    }

    /** The drivers' side: the work reaches a state; from 2 on it has a car. */
    public synchronized void driver(String workId, int state) throws Exception {
        Work w = works.get(workId);
        w.state = state;
        if (state >= 2 && w.car == null) {
            JSONObject origin = w.point.getJSONObject(0);
            w.car = new JSONObject().put("car_id", "TX-" + (7000 + works.size())).put("mid", "D" + workId).put("drv_display", "Driver " + workId)
                    .put("car_brand", "Toyota").put("car_color", "Yellow").put("meter", "Y")
                    .put("lat", origin.optDouble("lat") + 0.003).put("lng", origin.optDouble("lng"));
            w.carFoundTime = System.currentTimeMillis();
            w.extraMidUdt = String.valueOf(w.carFoundTime);
        }
    }

    /** The driver's meter sends the fare of the ride. */
    public synchronized void meter(String workId, int amount) {
        works.get(workId).meter = amount;
    }

    /** The operator marks an area busy for a business flag. */
    public synchronized void busyArea(String flag, double lat, double lng, double radiusMeters) throws Exception {
        busyAreas.add(new JSONObject().put("flag", flag).put("lat", lat).put("lng", lng).put("radius", radiusMeters));
    }

    /** The operator gives a member a stop mission (StopMission's fields: dynamic_flag, msg, mode...). */
    public synchronized void stopMission(String phone, JSONObject mission) {
        stopMissions.computeIfAbsent(phone, k -> new ArrayList<>()).add(mission);
    }

    private boolean isMember(String phone) {
        MemberService.Member m = server.members.get(phone);
        return m != null && m.password != null && !"44".equals(m.role);
    }

    private static JSONObject err(String msg) throws Exception {
        return new JSONObject().put("status", "ERR").put("msg", msg);
    }

    private synchronized Reply call(Request r) throws Exception {
        JSONObject c = r.json;
        String phone = c.optString("phone");
        if (!isMember(phone))
            return Reply.json(err("Please log in as a member."));
        JSONArray point = c.optJSONArray("point");
        if (point == null || point.length() == 0 || !point.getJSONObject(0).has("lat"))
            return Reply.json(err("No pick-up address."));
        JSONObject cond = condition(c.optString("bfleet_id"), c.optString("cond"));
        if (cond == null)
            return Reply.json(err("This service is not offered."));
        boolean payOk = false;
        for (int i = 0; i < cond.getJSONArray("pay").length(); i++)
            payOk |= cond.getJSONArray("pay").getJSONObject(i).getInt("pay_ui") == c.optInt("pay_method", -1);
        if (!payOk)
            return Reply.json(err("This pay method is not offered for the service."));
        JSONObject fare = null;
        if (c.has("fare_uuid")) {
            fare = quotes.remove(c.optString("fare_uuid"));
            if (fare == null || !phone.equals(fare.optString("phone")))
                return Reply.json(err("The fare quote has expired."));
        } else if ("Y".equals(cond.optString("prefare"))) {
            return Reply.json(err("This service needs a fare quote."));
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < Math.max(1, c.optInt("car_count", 1)); i++) {
            Work w = new Work(String.valueOf(++seq), phone, c, fare);
            works.put(w.id, w);
            ids.put(w.id);
        }
        return Reply.json(new JSONObject().put("status", "OK").put("msg", "").put("work_list", ids).put("redo_call_car", "0"));
    }

    private JSONObject condition(String bfleetId, String code) throws Exception {
        JSONArray business = settings().getJSONArray("business");
        for (int i = 0; i < business.length(); i++) {
            JSONObject b = business.getJSONObject(i);
            JSONArray conditions = b.getJSONArray("condition");
            for (int j = 0; b.getString("bfleet_id").equals(bfleetId) && j < conditions.length(); j++)
                if (conditions.getJSONObject(j).getString("code").equals(code))
                    return conditions.getJSONObject(j);
        }
        return null;
    }

    private JSONObject stateOf(Work w) throws Exception {
        return new JSONObject().put("work_id", w.id).put("create_time", w.createTime).put("state", w.state)
                .put("extra_mid_udt", w.extraMidUdt).put("fixfare_udt", "");
    }

    private synchronized Reply list(Request r) throws Exception {
        String phone = r.json.optString("phone");
        if (!isMember(phone))
            return Reply.json(err("Please log in as a member."));
        JSONArray list = new JSONArray();
        for (Work w : works.values())
            if (w.phone.equals(phone) && w.active())
                list.put(stateOf(w));
        return Reply.json(new JSONObject().put("status", "OK").put("work_list", list));
    }

    /** The work of the asking phone, or null. */
    private Work own(Request r) {
        Work w = works.get(r.json.optString("work_id"));
        return w != null && w.phone.equals(r.json.optString("phone")) ? w : null;
    }

    private synchronized Reply state(Request r) throws Exception {
        Work w = own(r);
        return Reply.json(w == null ? err("No such work.") : stateOf(w).put("status", "OK"));
    }

    private synchronized Reply detail(Request r) throws Exception {
        Work w = own(r);
        if (w == null)
            return Reply.json(err("No such work."));
        JSONObject dispatch = new JSONObject().put("state", w.state).put("point", w.point).put("arrive_point", w.state >= 5 ? 1 : 0)
                .put("service_phone", "0800000000").put("read_only", "0").put("car_found_time", w.carFoundTime)
                .put("meter_callcar", w.fare == null ? "Y" : "N");
        if (w.fare != null)
            dispatch.put("prefare", w.fare);
        JSONObject pay = new JSONObject().put("state", 0).put("paymethod", w.payMethod).put("amt", amount(w));
        return Reply.json(new JSONObject().put("status", "OK").put("work_id", w.id).put("dispatch_state", dispatch)
                .put("car_info", w.car == null ? new JSONObject() : w.car).put("pay_state", pay).put("prefare_update", "0"));
    }

    /** The fare of a work: the fixed fare quoted, else the meter's; "" before either. */
    private static String amount(Work w) {
        return w.fare != null ? String.valueOf(w.fare.optInt("fare")) : w.meter != null ? String.valueOf(w.meter) : "";
    }

    /** A fixed fare along the waypoints: 85 for the first 1.25 km, 5 per further 200 m (road about 1.3 times the line). */
    private synchronized Reply quote(Request r) throws Exception {
        JSONObject q = r.json;
        JSONArray points = q.optJSONArray("waypoints");
        if (!isMember(q.optString("phone")))
            return Reply.json(new JSONObject().put("error_msg", "Please log in as a member."));
        if (points == null || points.length() < 2)
            return Reply.json(new JSONObject().put("error_msg", "A fixed fare needs a destination."));
        double meters = 0;
        for (int i = 1; i < points.length(); i++)
            meters += distance(points.getJSONObject(i - 1), points.getJSONObject(i)) * 1.3;
        int fare = 85 + (int) Math.ceil(Math.max(0, meters - 1250) / 200) * 5;
        JSONObject answer = new JSONObject().put("fare", fare).put("uuid", UUID.randomUUID().toString())
                .put("car_class", q.optString("car_class")).put("discount_mode", q.optString("discount_mode"))
                .put("dynamic_flag", q.optString("dynamic_flag")).put("dispatch_cond", q.optString("dispatch_cond"))
                .put("need_time", q.optString("need_time")).put("fare_msg", "Fixed fare " + fare)
                .put("travel_length", (int) Math.round(meters / 1000)).put("travel_time", (int) Math.round(meters / 1000 / 25 * 60));
        quotes.put(answer.getString("uuid"), new JSONObject(answer.toString()).put("phone", q.optString("phone")));
        return Reply.json(answer);
    }

    static double distance(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.optDouble("lat")), lat2 = Math.toRadians(b.optDouble("lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.optDouble("lng") - a.optDouble("lng"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }

    private synchronized Reply busy(Request r) throws Exception {
        JSONObject at = new JSONObject().put("lat", Double.parseDouble(r.json.getString("user_y")))
                .put("lng", Double.parseDouble(r.json.getString("user_x")));
        JSONArray busy = new JSONArray();
        for (JSONObject area : busyAreas)
            if (distance(area, at) <= area.getDouble("radius"))
                busy.put(area.getString("flag"));
        return Reply.json(new JSONObject().put("status", "OK").put("busy", busy));
    }

    private synchronized Reply hurry(Request r) throws Exception {
        Work w = own(r);
        if (w == null)
            return Reply.json(err("No such work."));
        if (w.state < 2 || w.state > 4)
            return Reply.json(err("There is no driver to tell."));
        w.toDriver.add(r.json.optString("msg"));
        return Reply.json(new JSONObject().put("status", "OK"));
    }

    /** Works not yet boarded may be cancelled. */
    private synchronized Reply cancel(Request r) throws Exception {
        Work w = own(r);
        if (w == null)
            return Reply.json(err("No such work."));
        if (w.state == -1 || w.state >= 5)
            return Reply.json(err(w.state == -1 ? "This call is already cancelled." : "The ride has begun: please call the service phone."));
        w.state = -1;
        return Reply.json(new JSONObject().put("status", "OK").put("msg", ""));
    }

    private synchronized Reply stopMissions(Request r) throws Exception {
        String phone = r.json.optString("memid");
        if (server.members.get(phone) == null)
            return Reply.json(err("No such member."));
        List<JSONObject> missions = stopMissions.get(phone);
        if (missions == null || missions.isEmpty())
            return Reply.json(new JSONObject().put("status", "OK").put("code", 1));
        return Reply.json(new JSONObject().put("status", "OK").put("code", 0).put("data", new JSONArray(missions)));
    }

    /** payload "sp_get_wid_pay_fare_s|<work id>": the work's fare record, an empty list for an unknown work. */
    private synchronized Reply payFare(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        Work w = payload.length > 1 ? works.get(payload[1]) : null;
        JSONArray pkt = new JSONArray();
        if (w != null)
            pkt.put(new JSONObject().put("work_id", w.id).put("amt", amount(w))
                    .put("mvpn", w.car == null ? "" : w.car.optString("car_id")).put("mid", w.car == null ? "" : w.car.optString("mid")));
        return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", pkt));
    }
}
