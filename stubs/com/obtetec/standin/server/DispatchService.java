// Stand-in for the operator's servers: the dispatch side (the service catalogue sent at login, fixed-fare quotes and
// meter estimates, busy areas, the operator's cars and their drivers' licence pictures, calls and their works, messages
// to the driver, cancels, stop missions, the fare of a work, offsets, changed points, the driver's number, the path and
// times of a ride, ratings, complaints, the members' black lists of drivers and the call-car agent's customer types).
package com.obtetec.standin.server;

import com.obtetec.standin.server.StandInServer.Reply;
import com.obtetec.standin.server.StandInServer.Request;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A call opens one work per car. Work states: 0 searching, 1 no car found, 2 car coming, 3-4 car waiting, 5 on car,
 * 6 done, 7 given up by the driver, -1 cancelled (as the app reads them). The drivers' side moves a work on through
 * {@link #driver}; the operator's cars ({@link #car}) drive about through {@link #carAt}, and the car of a ride on board
 * draws its path.
 */
public class DispatchService {
    /** One of the operator's cars and its driver. State as the car list tells it: "1" free, "2" busy, "a" off duty. */
    public static class Car {
        public final String carId, mid;
        public String no5, driverName, phone, state = "1";
        /** How the app shows the car: "plate" its driver, car and year (and licence); else the taxi label and its number. */
        public String display = "", brand = "Toyota", subbrand = "", color = "Yellow", year = "";
        /** Whether the driver's licence picture is served (license_image). */
        public boolean license;
        public double lat, lng;

        Car(String carId, String mid, double lat, double lng) {
            this.carId = carId;
            this.mid = mid;
            this.lat = lat;
            this.lng = lng;
            no5 = carId.replaceAll("\\D", "");
            no5 = no5.length() > 5 ? no5.substring(no5.length() - 5) : no5;
            driverName = "Driver " + mid;
            phone = "0900" + String.format("%06d", Math.abs(mid.hashCode()) % 1000000);
        }

        JSONObject at() throws Exception {
            return new JSONObject().put("lat", lat).put("lng", lng);
        }
    }

    public static class Work {
        public final String id, phone;
        public final long createTime = System.currentTimeMillis();
        public JSONArray point;
        public final String bfleetId, cond;
        public final int payMethod;
        /** Called by an agent for someone else (callcar_agent "1"). */
        public final boolean agent;
        /** The fixed-fare quote the call took, or null. */
        public JSONObject fare;
        public int state;
        public JSONObject car;
        public long carFoundTime;
        public String extraMidUdt = "";
        public Integer meter;
        public final List<String> toDriver = new ArrayList<>();
        /** The operator's car that took it, or null. */
        public Car taken;
        /** The path driven with the passenger on board, and the time of each state reached. */
        public final List<JSONObject> path = new ArrayList<>();
        public final Map<Integer, Long> times = new LinkedHashMap<>();
        /** The offset (id, name, callCarAlert) the member chose, or null. */
        public JSONObject offset;
        /** The member's rating (rate, rate_car, comment, cmplt_type, NewRecall), or null. */
        public JSONObject rating;
        /** The complaint messages of the ride (Type, Recall, Date, Content), oldest first. */
        public final List<JSONObject> complaints = new ArrayList<>();
        /** The tip the call offered; the member's coupon it used (id, amt...), or null. */
        public final int tip;
        public final JSONObject coupon;

        Work(String id, String phone, JSONObject call, JSONObject fare) {
            this.id = id;
            this.phone = phone;
            point = call.optJSONArray("point");
            bfleetId = call.optString("bfleet_id");
            cond = call.optString("cond");
            payMethod = call.optInt("pay_method");
            agent = "1".equals(call.optString("callcar_agent"));
            this.fare = fare;
            tip = call.optInt("tip");
            coupon = call.optJSONObject("coupon");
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
    private final Map<String, Car> cars = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> blackLists = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> offsets = new LinkedHashMap<>();
    private final Map<String, JSONArray> customerTypes = new LinkedHashMap<>();
    private final Map<String, JSONObject> webCallConfig = new LinkedHashMap<>();
    private String surveyUrl = "";
    private int seq = 1000;
    /** Cars within this distance of the asked point are listed. */
    static final double CAR_LIST_METERS = 3000;
    /** Where a car's licence picture is served (?car_id=), and the placeholder picture shipped beside this file. */
    static final String LICENSE = "https://ccwid.backend.example/ccapp/license.png";
    static final String LICENSE_FILE = "stubs/com/obtetec/standin/server/license.png";

    DispatchService(StandInServer server) {
        this.server = server;
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widDispatch", this::call);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widListGet", this::list);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widStateGet", this::state);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widDetailGet", r -> detail(r, server.coupons.coupons(r.json.optString("phone"))));
        server.route("fare.cabservice.example", "/api/v6.0/estfare/getprefare", this::quote);
        server.route("ccwid.cabservice.example", "/ccapp/cgi/get.do/chkLatLngBusy", this::busy);
        server.route("ccapi.taxiservice.example", "/ccapp/cgi/get.do/widHurry2Drv", this::hurry);
        server.route("cc.backend.example", "/ccapp/cgi/get.do/widCancelV1", this::cancel);
        server.token("refer", "spReferal_getVipStopJsonV2", this::stopMissions);
        server.token("pay_sgw", "sp_get_wid_pay_fare_s", this::payFare);
        server.token("app2_pkd", "sp_dist_get_carlist_s", this::carList);
        server.route("fare.cabservice.example", "/api/v6.0/estfare/getestfare", this::estimate);
        server.route("customer.example", "/ReferDef/CustInfo.ashx", this::customInfo);
        server.route("gettaxiapi.cabservice.example", "/api/v1/getwebcallappconfig", this::webCallConfig);
        server.route("payapi.backend.example", "/websp/websp.php", this::websp);
        server.token("mem_sqlgw", "sp_sco_get_score_s", this::score);
        server.route("cc.cab-api.example", "/ccapp/cgi/get.do/comment2", this::comment);
        server.route("gettaxiapi.cabservice.example", "/api/v1/getscorepermit", this::scorePermit);
        server.route("driver-msg.example", "/BlackListAction/GetBlackFromCust.ashx", this::blackList);
        server.route("driver-msg.example", "/BlackListAction/SetBlackFromCust.ashx", this::setBlack);
        server.route("faq.taxiservice.example", "/Question/NewComplaint", this::complain);
        server.route("faq.taxiservice.example", "/Question/NewComplaintContent", this::complain);
        server.route("faq.taxiservice.example", "/Question/GetNewComplaintContent", this::complaints);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widBookCall", this::bookCall);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/payOffsetListGet", this::offsets);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widPayOffsetUpd", this::setOffset);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widDrvPhoneGet", this::driverPhone);
        server.route("ccwid.backend.example", "/ccapp/cgi/get.do/widPointUpd", this::changePoints);
        server.route("ccwid.backend.example", "/ccapp/license.png", this::license);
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

    /** The works opened so far, oldest first. */
    synchronized List<Work> works() {
        return new ArrayList<>(works.values());
    }

    /** The drivers' side: the work reaches a state; from 2 on it has a car. */
    public synchronized void driver(String workId, int state) throws Exception {
        Work w = works.get(workId);
        w.state = state;
        w.times.put(state, System.currentTimeMillis());
        if (state >= 2 && w.car == null) {
            JSONObject origin = w.point.getJSONObject(0);
            Car car = null;
            for (Car c : cars.values())
                if ("1".equals(c.state) && !blacklisted(w.phone, c.carId) && (car == null || distance(origin, c.at()) < distance(origin, car.at())))
                    car = c;
            if (car == null) {
                car = new Car("TX-" + (7000 + works.size()), "D" + workId, origin.optDouble("lat") + 0.003, origin.optDouble("lng"));
                car.driverName = "Driver " + workId;
            } else {
                car.state = "2";
            }
            w.taken = car;
            w.car = new JSONObject().put("car_id", car.carId).put("car_no5", car.no5).put("mid", car.mid).put("applicant", car.driverName)
                    .put("drv_display", car.display).put("car_brand", car.brand).put("car_subbrand", car.subbrand).put("car_color", car.color)
                    .put("car_year", car.year).put("license_image", car.license ? LICENSE + "?car_id=" + car.carId : "")
                    .put("meter", "Y").put("chat_func", "Y");
            w.carFoundTime = System.currentTimeMillis();
            w.extraMidUdt = String.valueOf(w.carFoundTime);
        }
        if (w.taken != null) {
            w.car.put("lat", w.taken.lat).put("lng", w.taken.lng);
            if (state == 5 && w.path.isEmpty())
                w.path.add(w.taken.at());
            if (state >= 6 || state < 0)
                w.taken.state = "1";
        }
    }

    /** The operator's car with its driver, free at a position; the car may be changed through the answer. */
    public synchronized Car car(String carId, String mid, double lat, double lng) {
        Car car = new Car(carId, mid, lat, lng);
        cars.put(carId, car);
        return car;
    }

    /** A car drives to a position: the works it serves follow it, and a ride on board draws its path. */
    public synchronized void carAt(String carId, double lat, double lng) throws Exception {
        Car car = cars.get(carId);
        car.lat = lat;
        car.lng = lng;
        for (Work w : works.values())
            if (w.taken == car && w.active()) {
                w.car.put("lat", lat).put("lng", lng);
                if (w.state == 5)
                    w.path.add(car.at());
            }
    }

    /** The operator offers an offset (id, name, callCarAlert) in a city ("" for every city). */
    public synchronized void offset(String city, JSONObject offset) {
        offsets.computeIfAbsent(city, k -> new ArrayList<>()).add(offset);
    }

    /** The customer types of a member for the call-car agent (cust_type, msg, next_btn), per command ("" or "updateShop"). */
    public synchronized void customerType(String phone, String cmd, JSONObject type) {
        customerTypes.computeIfAbsent(phone + "|" + cmd, k -> new JSONArray()).put(type);
    }

    /** The web call-car setting of the fixed-fare (PreFare) or the meter (Meter) call: Business and Condition. */
    public synchronized void webCallCar(String kind, String business, String condition) throws Exception {
        webCallConfig.put(kind, new JSONObject().put("Business", business).put("Condition", condition));
    }

    /** The survey a rating below five is asked to, "" for none. */
    public synchronized void survey(String url) {
        surveyUrl = url;
    }

    /** The drivers (car ids) on a member's black list. */
    public synchronized List<String> blackList(String phone) {
        List<String> list = new ArrayList<>();
        for (JSONObject b : blackLists.getOrDefault(phone, new ArrayList<>()))
            list.add(b.optString("driver"));
        return list;
    }

    private boolean blacklisted(String phone, String carId) {
        return blackList(phone).contains(carId);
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

    static JSONObject err(String msg) throws Exception {
        return new JSONObject().put("status", "ERR").put("msg", msg);
    }

    private synchronized Reply call(Request r) throws Exception {
        JSONObject c = r.json;
        String phone = c.optString("phone");
        if (server.members.registered(phone) == null)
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
        if (server.members.registered(phone) == null)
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

    /** The member's coupons (CouponService's) name the coupon the call used: they are read before this service's lock. */
    private synchronized Reply detail(Request r, List<JSONObject> coupons) throws Exception {
        Work w = own(r);
        if (w == null)
            return Reply.json(err("No such work."));
        JSONObject dispatch = new JSONObject().put("state", w.state).put("point", w.point).put("arrive_point", w.state >= 5 ? 1 : 0)
                .put("service_phone", "0800000000").put("read_only", "0").put("car_found_time", w.carFoundTime)
                .put("meter_callcar", w.fare == null ? "Y" : "N");
        if (w.fare != null)
            dispatch.put("prefare", w.fare);
        if (w.taken != null && w.state >= 2 && w.state <= 4)
            dispatch.put("car_delay", (int) Math.ceil(seconds(road(w.taken.at(), w.point.getJSONObject(0))) / 60));
        JSONObject pay = new JSONObject().put("state", 0).put("paymethod", w.payMethod).put("amt", amount(w))
                .put("offset_enable", offsets.isEmpty() ? "N" : "Y");
        if (w.offset != null)
            pay.put("offset", w.offset);
        pay.put("tip", w.tip);
        for (JSONObject c : coupons)
            if (w.coupon != null && c.optString("coupon").equals(w.coupon.optString("id")))
                pay.put("coupon_amt", w.coupon.optInt("amt")).put("coupon_title", c.optString("s_txt"));
        return Reply.json(new JSONObject().put("status", "OK").put("work_id", w.id).put("dispatch_state", dispatch)
                .put("car_info", w.car == null ? new JSONObject() : w.car).put("pay_state", pay).put("prefare_update", "0"));
    }

    /** The fare of a work: the fixed fare quoted, else the meter's; "" before either. */
    private static String amount(Work w) {
        return w.fare != null ? String.valueOf(w.fare.optInt("fare")) : w.meter != null ? String.valueOf(w.meter) : "";
    }

    /** A fixed fare along the waypoints (see fare and road), with the route as the estimate answers it. */
    private synchronized Reply quote(Request r) throws Exception {
        JSONObject q = r.json;
        JSONArray points = q.optJSONArray("waypoints");
        if (server.members.registered(q.optString("phone")) == null)
            return Reply.json(new JSONObject().put("error_msg", "Please log in as a member."));
        if (points == null || points.length() < 2)
            return Reply.json(new JSONObject().put("error_msg", "A fixed fare needs a destination."));
        JSONObject route = new JSONObject();
        double meters = route(points, route);
        int fare = fare(meters);
        JSONObject answer = new JSONObject().put("fare", fare).put("uuid", UUID.randomUUID().toString())
                .put("car_class", q.optString("car_class")).put("discount_mode", q.optString("discount_mode"))
                .put("dynamic_flag", q.optString("dynamic_flag")).put("dispatch_cond", q.optString("dispatch_cond"))
                .put("need_time", q.optString("need_time")).put("fare_msg", "Fixed fare " + fare)
                .put("travel_length", (int) Math.round(meters / 1000)).put("travel_time", (int) Math.round(seconds(meters) / 60));
        quotes.put(answer.getString("uuid"), new JSONObject(answer.toString()).put("phone", q.optString("phone")));
        return Reply.json(answer.put("route_api", route.get("route_api")).put("route_api_response", route.get("route_api_response")));
    }

    static double distance(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.optDouble("lat")), lat2 = Math.toRadians(b.optDouble("lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.optDouble("lng") - a.optDouble("lng"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }

    /** The road between two points, in meters: about 1.3 times the straight line. */
    static double road(JSONObject a, JSONObject b) {
        return distance(a, b) * 1.3;
    }

    /** The seconds a car takes over so many meters of road, at 25 km/h. */
    static double seconds(double roadMeters) {
        return roadMeters / 1000 / 25 * 3600;
    }

    /** The fare over so many meters of road: 85 for the first 1.25 km, 5 per further 200 m. */
    static int fare(double roadMeters) {
        return 85 + (int) Math.ceil(Math.max(0, roadMeters - 1250) / 200) * 5;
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

    /** The operator's cars within CAR_LIST_METERS of gpsy/gpsx, nearest first, as rows [state, lng, lat]. */
    private synchronized Reply carList(Request r) throws Exception {
        JSONObject at = new JSONObject().put("lat", Double.parseDouble(r.json.getString("gpsy"))).put("lng", Double.parseDouble(r.json.getString("gpsx")));
        List<Car> near = new ArrayList<>();
        for (Car c : cars.values())
            if (distance(at, c.at()) <= CAR_LIST_METERS)
                near.add(c);
        near.sort((a, b) -> {
            try {
                return Double.compare(distance(at, a.at()), distance(at, b.at()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JSONArray rows = new JSONArray();
        for (Car c : near)
            rows.put(new JSONArray().put(c.state).put(c.lng).put(c.lat));
        return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", new JSONArray().put(new JSONObject().put("rt_carlist", rows))));
    }

    /** The characters of HERE's flexible polyline, and of Google's encoded polyline (those from '?' on). */
    private static final String POLYLINE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_",
            GOOGLE_POLYLINE = "?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

    private static void varint(StringBuilder out, long value, String alphabet) {
        for (; value >= 0x20; value >>= 5)
            out.append(alphabet.charAt((int) ((value & 0x1f) | 0x20)));
        out.append(alphabet.charAt((int) value));
    }

    /** The points at precision 5, each as its lat and lng less the point's before (zigzag varints). */
    private static String encode(StringBuilder out, List<JSONObject> points, String alphabet) {
        long lastLat = 0, lastLng = 0;
        for (JSONObject p : points) {
            long lat = Math.round(p.optDouble("lat") * 1e5), lng = Math.round(p.optDouble("lng") * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng})
                varint(out, delta < 0 ? ~(delta << 1) : delta << 1, alphabet);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    /** A HERE flexible polyline (version 1, precision 5, two dimensions) of the points. */
    private static String flexiblePolyline(List<JSONObject> points) {
        StringBuilder out = new StringBuilder();
        varint(out, 1, POLYLINE);
        varint(out, 5, POLYLINE);
        return encode(out, points, POLYLINE);
    }

    /** Google's encoded polyline of the points. */
    static String googlePolyline(List<JSONObject> points) {
        return encode(new StringBuilder(), points, GOOGLE_POLYLINE);
    }

    /**
     * The route along the waypoints (see road and seconds) as HERE sections, one per leg, put into the answer
     * (route_api, route_api_response): its meters of road.
     */
    private static double route(JSONArray points, JSONObject answer) throws Exception {
        JSONArray sections = new JSONArray();
        double meters = 0;
        for (int i = 1; i < points.length(); i++) {
            JSONObject a = points.getJSONObject(i - 1), b = points.getJSONObject(i);
            JSONObject from = new JSONObject().put("lat", Double.parseDouble(a.getString("lat"))).put("lng", Double.parseDouble(a.getString("lng")));
            JSONObject to = new JSONObject().put("lat", Double.parseDouble(b.getString("lat"))).put("lng", Double.parseDouble(b.getString("lng")));
            double leg = road(from, to);
            meters += leg;
            List<JSONObject> line = new ArrayList<>();
            line.add(from);
            line.add(to);
            sections.put(new JSONObject().put("summary", new JSONObject().put("length", (int) Math.round(leg)).put("duration", (int) Math.round(seconds(leg))))
                    .put("polyline", flexiblePolyline(line)));
        }
        answer.put("route_api", "here").put("route_api_response", new JSONObject().put("routes", new JSONArray().put(new JSONObject().put("sections", sections))));
        return meters;
    }

    /** The meter fare along the waypoints (see fare and route), per dynamic flag of the catalogue's conditions; the route. */
    private synchronized Reply estimate(Request r) throws Exception {
        JSONArray points = r.json.optJSONArray("waypoints");
        if (points == null || points.length() < 2)
            return new Reply(400, "text/plain", "two waypoints are needed");
        JSONObject answer = new JSONObject();
        int fare = fare(route(points, answer));
        JSONArray fareInfo = new JSONArray().put(new JSONObject().put("dynamic_flag", "").put("fare_msg", "About " + fare));
        List<String> flags = new ArrayList<>();
        try {
            JSONArray business = settings().getJSONArray("business");
            for (int i = 0; i < business.length(); i++)
                for (int j = 0; j < business.getJSONObject(i).getJSONArray("condition").length(); j++) {
                    String flag = business.getJSONObject(i).getJSONArray("condition").getJSONObject(j).optString("dynamic_flag");
                    if (!flag.isEmpty() && !flags.contains(flag)) {
                        flags.add(flag);
                        fareInfo.put(new JSONObject().put("dynamic_flag", flag).put("fare_msg", "About " + fare));
                    }
                }
        } catch (Exception ignore) {
        }
        return Reply.json(answer.put("fare_info", fareInfo));
    }

    /** Form field json (memid, cmd): the member's customer types for that command. */
    private synchronized Reply customInfo(Request r) throws Exception {
        String phone = r.json.optString("memid");
        if (server.members.get(phone) == null)
            return Reply.json(new JSONObject().put("status_code", 200).put("msg", "No such member."));
        return Reply.json(new JSONObject().put("status_code", 100)
                .put("type_list", customerTypes.getOrDefault(phone + "|" + r.json.optString("cmd"), new JSONArray())));
    }

    /** The web call-car settings; 404 until the operator set both calls. */
    private synchronized Reply webCallConfig(Request r) throws Exception {
        if (!webCallConfig.containsKey("PreFare") || !webCallConfig.containsKey("Meter"))
            return Reply.notFound();
        return Reply.json(new JSONObject().put("PreFare", webCallConfig.get("PreFare")).put("Meter", webCallConfig.get("Meter")));
    }

    private static String time(Long millis) {
        return millis == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** exec_spid WidPath: the path driven on board; WidDetail: the times the work reached its states. */
    private synchronized Reply websp(Request r) throws Exception {
        Work w = works.get(r.json.optString("wid"));
        if (w == null)
            return Reply.json(err("No such work."));
        switch (r.json.optString("exec_spid")) {
            case "WidPath":
                return Reply.json(new JSONObject().put("status", "OK").put("payload", new JSONArray(w.path)));
            case "WidDetail":
                return Reply.json(new JSONObject().put("status", "OK").put("payload", new JSONObject()
                        .put("createTime", time(w.createTime)).put("actualtime", time(w.times.get(3)))
                        .put("customertime", time(w.times.get(5))).put("customertime2", time(w.times.get(4))).put("donetime", time(w.times.get(6)))
                        .put("cust_cancel_tm", time(w.times.get(-1))).put("drv_giveup_tm", time(w.times.get(7)))));
            default:
                return Reply.json(err("No such procedure."));
        }
    }

    /** The average rating of the driver (mid) of the work named last in the payload, over every rated ride. */
    private synchronized Reply score(Request r) throws Exception {
        String[] payload = r.json.optString("payload").split("\\|");
        Work w = works.get(payload[payload.length - 1]);
        if (w == null || w.car == null)
            return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", new JSONArray()));
        int sum = 0, count = 0;
        for (Work o : works.values())
            if (o.car != null && o.rating != null && o.car.optString("mid").equals(w.car.optString("mid"))) {
                sum += o.rating.optInt("rate");
                count++;
            }
        String avg = count == 0 ? "" : String.format("%.1f", (double) sum / count);
        return Reply.json(new JSONObject().put("status", "OK").put("pkt_json", new JSONArray().put(new JSONObject().put("rt_avgscore", avg))));
    }

    /** "{{text}}" as the app wraps a message, the text within. */
    private static String unwrap(String text) {
        return text.startsWith("{{") && text.endsWith("}}") ? text.substring(2, text.length() - 2) : text;
    }

    /** The rating of a ride done (or cancelled): rate 1-5; a comment also goes into the ride's complaint messages. */
    private synchronized Reply comment(Request r) throws Exception {
        Work w = works.get(r.json.optString("work_id"));
        if (w == null)
            return Reply.json(err("No such work."));
        if (w.state != 6 && w.state != -1)
            return Reply.json(err("The ride is not over."));
        int rate = r.json.optInt("rate");
        if (rate < 1 || rate > 5)
            return Reply.json(err("A rating is 1 to 5."));
        w.rating = new JSONObject().put("rate", rate).put("rate_car", r.json.optInt("rate_car")).put("comment", unwrap(r.json.optString("comment")))
                .put("cmplt_type", r.json.optString("cmplt_type")).put("NewRecall", r.json.optString("NewRecall"));
        if (!w.rating.getString("comment").isEmpty())
            w.complaints.add(new JSONObject().put("Type", r.json.optString("cmplt_type")).put("Recall", r.json.optString("NewRecall"))
                    .put("Date", time(System.currentTimeMillis())).put("Content", w.rating.getString("comment")));
        return Reply.json(new JSONObject().put("status", "OK").put("msg", ""));
    }

    /** Score 5 asks for a store review; a lower one goes to the operator's survey, if any. */
    private synchronized Reply scorePermit(Request r) throws Exception {
        Work w = works.get(r.query.get("Wid"));
        if (w == null || !w.phone.equals(r.query.get("Phone")))
            return Reply.notFound();
        boolean five = "5".equals(r.query.get("Score"));
        return Reply.json(new JSONObject().put("ShowInApp", false).put("ShowStore", five)
                .put("SurveyUrl", five || surveyUrl.isEmpty() ? "" : surveyUrl + (surveyUrl.contains("?") ? "&" : "?") + "wid=" + w.id)
                .put("SurveyEvent", five ? "" : "survey").put("Content", five ? "Glad you liked the ride: rate the app?" : "Tell us what went wrong?")
                .put("ButtonCancel", "Later").put("ButtonGo", "Go"));
    }

    /** The member's black list: each ride whose driver (car id) they set on it. */
    private synchronized Reply blackList(Request r) throws Exception {
        if (server.members.get(r.query.get("memid")) == null)
            return Reply.json(new JSONObject().put("Status", "ERR").put("Msg", "No such member."));
        return Reply.json(new JSONObject().put("Status", "OK").put("List", new JSONArray(blackLists.getOrDefault(r.query.get("memid"), new ArrayList<>()))));
    }

    /** blackset 1 puts the driver (card) of the member's ride (wid) on the list, 0 takes every ride of that driver off. */
    private synchronized Reply setBlack(Request r) throws Exception {
        String phone = r.query.get("memid"), card = r.query.getOrDefault("card", "");
        Work w = works.get(r.query.get("wid"));
        if (w == null || !w.phone.equals(phone) || w.car == null || !w.car.optString("car_id").equals(card))
            return Reply.json(new JSONObject().put("Status", "ERR").put("Msg", "No such ride."));
        List<JSONObject> list = blackLists.computeIfAbsent(phone, k -> new ArrayList<>());
        for (Iterator<JSONObject> i = list.iterator(); i.hasNext(); )
            if (i.next().optString("driver").equals(card))
                i.remove();
        if ("1".equals(r.query.get("blackset")))
            list.add(new JSONObject().put("work_id", w.id).put("driver", card).put("date", time(w.createTime)).put("point", w.point));
        else if (!"0".equals(r.query.get("blackset")))
            return Reply.json(new JSONObject().put("Status", "ERR").put("Msg", "blackset is 0 or 1."));
        return Reply.json(new JSONObject().put("Status", "OK"));
    }

    /** The member's (CustTel) ride a complaint request names (WorkorderId), or null. */
    private Work complained(Request r) {
        Work w = r.json == null ? null : works.get(r.json.optString("WorkorderId"));
        return w != null && w.phone.equals(r.json.optString("CustTel")) ? w : null;
    }

    /** A complaint message about the member's ride. */
    private synchronized Reply complain(Request r) throws Exception {
        Work w = complained(r);
        if (w == null)
            return Reply.json(400, err("No such ride."));
        w.complaints.add(new JSONObject().put("Type", r.json.optString("Type")).put("Recall", r.json.optString("Recall"))
                .put("Date", time(System.currentTimeMillis())).put("Content", unwrap(r.json.optString("Content"))));
        return Reply.json(new JSONObject().put("Status", "OK"));
    }

    private synchronized Reply complaints(Request r) throws Exception {
        Work w = complained(r);
        if (w == null)
            return Reply.json(400, err("No such ride."));
        return Reply.json(new JSONObject().put("Status", "OK").put("List", new JSONArray(w.complaints)));
    }

    /** Lost items: the number that reaches the driver of the member's ride. */
    private synchronized Reply bookCall(Request r) throws Exception {
        Work w = own(r);
        if (w == null || w.taken == null)
            return Reply.json(err(w == null ? "No such work." : "The ride had no driver."));
        return Reply.json(new JSONObject().put("status", "OK").put("Calledno", w.taken.phone));
    }

    /** The offsets of the city, and those of every city. */
    private synchronized Reply offsets(Request r) throws Exception {
        if (server.members.registered(r.json.optString("phone")) == null)
            return Reply.json(err("Please log in as a member."));
        JSONArray list = new JSONArray();
        for (JSONObject o : offsets.getOrDefault("", new ArrayList<>()))
            list.put(o);
        String city = r.json.optString("city");
        for (JSONObject o : city.isEmpty() ? new ArrayList<JSONObject>() : offsets.getOrDefault(city, new ArrayList<>()))
            list.put(o);
        return Reply.json(new JSONObject().put("status", "OK").put("offset_list", list));
    }

    /** upd_data offset (an offered id, "" for none) and offsetName set on a work not yet done. */
    private synchronized Reply setOffset(Request r) throws Exception {
        Work w = works.get(r.json.optString("work_id"));
        if (w == null || !w.active())
            return Reply.json(err("No such work."));
        String id = r.json.optJSONObject("upd_data") == null ? "" : r.json.getJSONObject("upd_data").optString("offset");
        if (id.isEmpty()) {
            w.offset = null;
            return Reply.json(new JSONObject().put("status", "OK"));
        }
        for (List<JSONObject> list : offsets.values())
            for (JSONObject o : list)
                if (o.optString("id").equals(id)) {
                    w.offset = o;
                    return Reply.json(new JSONObject().put("status", "OK"));
                }
        return Reply.json(err("No such offset."));
    }

    /** The number that reaches the driver of the member's ride, while the car comes or the ride goes on. */
    private synchronized Reply driverPhone(Request r) throws Exception {
        Work w = own(r);
        if (w == null || w.taken == null || !w.active())
            return Reply.json(err("There is no driver to call."));
        return Reply.json(new JSONObject().put("status", "OK").put("hint", "Call " + w.taken.driverName + "?")
                .put("dial", new JSONArray().put(new JSONObject().put("btn_title", w.taken.driverName).put("phone", w.taken.phone))));
    }

    /** The licence picture of a car (?car_id=) whose driver's licence the operator keeps. */
    private synchronized Reply license(Request r) throws Exception {
        Car car = cars.get(r.query.get("car_id"));
        return car == null || !car.license ? Reply.notFound() : new Reply(200, "image/png", Files.readAllBytes(Paths.get(LICENSE_FILE)));
    }

    /** New points for the member's ride not yet done; a fixed-fare ride takes a new quote (fare_uuid) with them. */
    private synchronized Reply changePoints(Request r) throws Exception {
        Work w = own(r);
        JSONArray point = r.json.optJSONArray("point");
        if (w == null || !w.active())
            return Reply.json(err("No such work."));
        if (point == null || point.length() == 0 || !point.getJSONObject(0).has("lat"))
            return Reply.json(err("No pick-up address."));
        if (r.json.has("fare_uuid")) {
            JSONObject fare = quotes.remove(r.json.optString("fare_uuid"));
            if (fare == null || !w.phone.equals(fare.optString("phone")))
                return Reply.json(err("The fare quote has expired."));
            w.fare = fare;
        } else if (w.fare != null) {
            return Reply.json(err("A fixed-fare ride needs a new fare quote."));
        }
        w.point = point;
        return Reply.json(new JSONObject().put("status", "OK").put("msg", ""));
    }
}
