// Stand-in for the operator's servers: the booking service (booking kinds, estimates, orders and their states, order
// details, cancels, tips, extra dispatch time, signing and passenger ids, reminders, partner routes, tours and their
// orders) and the airport services (pick-up appointments, the airport list and the arriving flights).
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An estimate keeps the app's FareId with its price; an order books an estimate once. Orders whose time has not come
 * and that are not cancelled are undone, the others expired. The kinds are offered in the order the booking screen
 * pairs its tabs and pages in: airport pick-up, airport drop-off, general, chauffeur by the hour, tour routes (page 4).
 * The operator sets the tours, partner routes and flights.
 */
public class BookingService {
    /**
     * TIME is the booking screen's format for DateTime, UseTime and NotifyTime; STAMP is the
     * airport service's format for embark, createTime and cancelTime. Neither carries a zone, so
     * text is read and written in the JVM's default zone.
     */
    private static final String TIME = "yyyy/MM/dd HH:mm", STAMP = "yyyy-MM-dd'T'HH:mm:ss";

    private final StandInServer server;
    /**
     * The airports, in the order the booking screen maps flight arrivals to (TPE T1, TPE T2, TSA, RMQ, KHH); the Taoyuan
     * terminals stand where the app's airport map puts them. The place service knows each of them.
     */
    final String[][] airports = {{"Taoyuan Airport Terminal 1", "25.083557,121.237451"},
            {"Taoyuan Airport Terminal 2", "25.076229,121.224166"}, {"Songshan Airport", "25.0634,121.5522"},
            {"Taichung Airport", "24.2647,120.6208"}, {"Kaohsiung Airport", "22.5771,120.3500"}};
    /**
     * Estimates by the FareId the app sent. A new estimate under a FareId already held replaces
     * the old one, and order() removes the entry, so one estimate books at most one order.
     */
    private final Map<String, JSONObject> fares = new LinkedHashMap<>();
    /**
     * Every booking and tour order made, in making order. Nothing removes one: a cancel only sets
     * State to Cancelled, and the order then shows among the expired.
     */
    private final List<JSONObject> orders = new ArrayList<>();
    /**
     * Reminders by Sn; the Sn comes from seq, so it never equals an order or appointment id handed
     * out by this instance.
     */
    private final Map<Integer, JSONObject> reminders = new LinkedHashMap<>();
    private final List<JSONObject> tours = new ArrayList<>();
    private final List<JSONObject> partnerRoutes = new ArrayList<>();
    private final List<JSONObject> appointments = new ArrayList<>();
    private final List<JSONObject> flights = new ArrayList<>();
    /**
     * Draws the six-digit pins of airport appointments.
     */
    private final Random random = new Random();
    /**
     * One counter for order ids, reminder Sns and appointment ids; each is taken with ++seq, so
     * the first number handed out is 501.
     */
    private int seq = 500;

    /**
     * Each handler is registered by host and path; both notyetstarted hosts lead to the same
     * reminder handler, so a reminder made through one host can be read or changed through the
     * other.
     */
    BookingService(StandInServer server) {
        this.server = server;
        server.route("booking-api.example", "/api/v8.0/bookingsetting", this::settings);
        server.route("booking-api.dispatch.example", "/api/v8.0/estimate", this::estimate);
        server.route("booking-api.example", "/api/v8.0/estimate", this::estimateByFareId);
        server.route("booking-api.fleetapp.example", "/api/v8.0/appcreateorder", this::order);
        server.route("booking-api.example", "/api/v8.0/orderstate", this::orderState);
        server.route("booking-api.example", "/api/v8.0/orderstatedetails", this::orderDetail);
        server.route("booking-api.cabnet.example", "/api/v3.2/cancelorder", this::cancel);
        server.route("booking-api.fleetapp.example", "/api/v3.2/customerread", this::read);
        server.route("booking-api.example", "/api/v8.0/appcreateorderwithtip", this::tip);
        server.route("booking-api.cabnet.example", "/api/v8.0/delaywaittime", this::delayWaitTime);
        server.route("booking-api.cabnet.example", "/api/v3.2/paysigning", this::paySigning);
        server.route("feservice.fareway.example", "/api/passgener/v1/SavePassengerID", this::passengerId);
        server.route("booking-api.example", "/api/v8.0/tourcreateorder", this::tourOrder);
        server.route("booking-api.fleetapp.example", "/api/v8.0/notyetstarted", this::reminder);
        server.route("booking-api.cabnet.example", "/api/v8.0/notyetstarted", this::reminder);
        server.route("booking-api.example", "/api/v8.0/notyetstartedlist", this::reminders);
        server.route("booking-api.example", "/api/v8.0/partnerroute", this::partnerRoutes);
        server.route("booking-api.example", "/api/v8.0/tour/gettourlist", this::tours);
        server.route("airport-booking.example", "/api/appointment/list", this::appointments);
        server.route("airport-booking.example", "/api/appointment/detail", this::appointment);
        server.route("air-taxi.airportride.example", "/api/appointment/reserve", this::reserve);
        server.route("air-taxi.airportride.example", "/api/appointment/cancel", this::cancelAppointment);
        server.route("feservice.example", "/api/passgener/v1/GetAirportList", this::airports);
        server.route("air-taxi.fleetdata.example", "/api/v2/flight/list", this::flights);
        server.route("air-taxi.fleetdata.example", "/api/v1/flight/data", this::flight);
    }

    /** The booking kinds offered, each with its car types; partners see their fixed routes. */
    JSONArray kinds(boolean partner) throws Exception {
        // Prices are text here; optInt later reads them as numbers ("100" gives 100), and tour()
        // overwrites them with the tour's own sums.
        JSONArray cars = new JSONArray().put(car(1, "Sedan", "4 seats", "0", 4)).put(car(2, "Van", "7 seats", "100", 7));
        JSONArray hours = new JSONArray().put(new JSONObject().put("Hours", 4).put("Display", "4 hours"))
                .put(new JSONObject().put("Hours", 8).put("Display", "8 hours"));
        JSONArray offLocations = new JSONArray();
        // Each airport's "lat,lng" text is split and parsed into the drop-off kind's fixed
        // destinations, in the same order as airports.
        for (String[] a : airports) {
            String[] at = a[1].split(",");
            offLocations.put(new JSONObject().put("Name", a[0]).put("Address", a[0]).put("Lat", Double.parseDouble(at[0])).put("Lng", Double.parseDouble(at[1])));
        }
        // The position of each kind matters: tour() takes index 4 as the Tour kind, while kind()
        // finds the others by their Types.
        return new JSONArray()
                .put(new JSONObject().put("Name", "機場接機 Airport pick-up").put("Types", "AirportPickUp").put("CarType", cars))
                .put(new JSONObject().put("Name", "機場送機 Airport drop-off").put("Types", "AirportSeeOff").put("CarType", cars)
                        .put("OffLocation", offLocations))
                .put(new JSONObject().put("Name", "預約叫車 Booking").put("Types", "General").put("MidWaysCount", 2).put("CarType", cars)
                        .put("ShowPartnerRoute", partner).put("MsgTemplate", new JSONArray().put("Please call me on arrival.")))
                .put(new JSONObject().put("Name", "包車 By the hour").put("Types", "Hours").put("DisplayHour", true).put("CarType", cars)
                        .put("Hours", hours))
                .put(new JSONObject().put("Name", "包車旅遊 Tours").put("Types", "Tour").put("CarType", cars));
    }

    /** A car type; BaggageLimit gives the luggage allowed for each passenger count. */
    private static JSONObject car(int id, String name, String content, String price, int seats) throws Exception {
        // The luggage allowance falls by one for each added passenger: a 4-seat Sedan allows 4
        // bags for 1 passenger and 1 bag for 4; a 7-seat Van allows 7 down to 1.
        JSONArray baggage = new JSONArray();
        for (int n = 1; n <= seats; n++)
            baggage.put(new JSONObject().put("Passengers", n).put("MaxBaggage", seats - n + 1));
        return new JSONObject().put("Id", id).put("Name", name).put("Content", content).put("Price", price)
                .put("MaxPassengers", seats).put("BaggageLimit", baggage);
    }

    /**
     * Builds a fresh kinds(false) list on every call, so a caller may change the kind it gets
     * without touching any other; an unknown Types gives null, which estimate refuses.
     */
    private JSONObject kind(String types) throws Exception {
        JSONArray kinds = kinds(false);
        for (int i = 0; i < kinds.length(); i++)
            if (kinds.getJSONObject(i).getString("Types").equals(types))
                return kinds.getJSONObject(i);
        return null;
    }

    /** The car type of a booking kind whose field (Id, Name) has this value, or null. */
    private static JSONObject carType(JSONObject kind, String field, Object value) throws Exception {
        // Both sides are compared as text, so an Id of 2 matches a request value of 2 or "2"; a
        // missing CarTypeId reads as 0 and matches no car.
        JSONArray cars = kind.getJSONArray("CarType");
        for (int i = 0; i < cars.length(); i++)
            if (cars.getJSONObject(i).get(field).toString().equals(String.valueOf(value)))
                return cars.getJSONObject(i);
        return null;
    }

    /** Why a car type (null: none picked) cannot take the passengers, or null when it can. */
    private static String carRefusal(JSONObject car, int passengers) throws Exception {
        // A missing car is checked first, so a null car never reaches getInt; 5 passengers in the
        // 4-seat Sedan are refused, 4 are not.
        return car == null ? "Please pick a car type." : passengers > car.getInt("MaxPassengers") ? "Too many passengers for this car type." : null;
    }

    /** A booking time (yyyy/MM/dd HH:mm), or null. */
    private static Date time(String text) {
        try {
            // A new format on each call, since SimpleDateFormat is not safe to share across
            // threads. Parsing is lenient by default, so a 13th month rolls into the next year
            // instead of failing; text that does not parse gives null.
            return new SimpleDateFormat(TIME, Locale.TAIWAN).parse(text);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Bookings are taken at least 30 minutes ahead. */
    private static boolean tooSoon(Date time) {
        // Example: a time 29 minutes away is under now plus 1,800,000 ms and is refused; one 31
        // minutes away passes.
        return time.getTime() < System.currentTimeMillis() + 30 * 60000L;
    }

    /**
     * The operator offers a tour route (a group is a tab of the tour page); its detail page tells the route and hours.
     * Each of its car types costs the tour's price plus the car's surcharge (the Tour kind's car Price).
     */
    public synchronized void tour(String group, int sn, String name, int hours, int price) throws Exception {
        // Index 4 is the Tour kind, read from a fresh kinds() list so the prices written below
        // stay with this tour only. With a price of 2000, the Sedan becomes "2000" and the Van
        // "2100".
        JSONArray cars = kinds(false).getJSONObject(4).getJSONArray("CarType");
        for (int i = 0; i < cars.length(); i++) {
            String carPrice = String.valueOf(price + cars.getJSONObject(i).optInt("Price"));
            cars.getJSONObject(i).put("Price", carPrice).put("OriginalPrice", carPrice);
        }
        // tourOrder() looks tours up by Sn and keeps the last match, so a second tour with the
        // same Sn shadows the first for booking, while both still show in the list.
        tours.add(new JSONObject().put("Sn", sn).put("Name", name).put("TourGroup", group).put("TourHour", hours)
                .put("Price", String.valueOf(price)).put("Image", "")
                .put("DescNote", new JSONArray().put(new JSONObject().put("Title", name).put("Content", hours + " hours")))
                .put("TourDetail", new JSONObject().put("Image", new JSONArray())
                        .put("DescContent", new JSONArray().put(new JSONObject().put("Title", name).put("Content", group + ", " + hours + " hours"))))
                .put("TourOrderInformation", new JSONObject().put("Name", name).put("CarType", cars)
                        .put("OnAddress", new JSONArray().put(new JSONObject().put("AddressSn", 1).put("Name", "Taipei Main Station")))));
    }

    /** The operator gives the partner members a fixed route. */
    public synchronized void partnerRoute(String name, String onAddr, String offAddr) throws Exception {
        // Routes are kept in offering order and sent whole by partnerRoutes(); nothing removes
        // one.
        partnerRoutes.add(new JSONObject().put("Name", name).put("OnAddr", onAddr).put("OffAddr", offAddr));
    }

    /** The airport's arrivals: a flight landing on date (yyyy-MM-dd) at arrivalTime (HH:mm). */
    public synchronized void flight(String date, String flightNo, String airline, String from, String departureTime,
                                    String arrivalAirport, String terminal, String arrivalTime) throws Exception {
        // flights() matches date exactly and flight() matches a dateTime that begins with it, so
        // date must be in yyyy-MM-dd form for either to find the flight.
        flights.add(new JSONObject().put("date", date).put("flightNo", flightNo).put("airline", airline).put("departureAirport", from)
                .put("departureTime", departureTime).put("arrivalAirport", arrivalAirport).put("arrivalTerminal", terminal)
                .put("arrivalTime", arrivalTime));
    }

    /**
     * The 400 refusal with a Msg. order, cancel and tourOrder answer their refusals with status
     * 200 instead.
     */
    private static Reply refuse(String msg) throws Exception {
        return Reply.json(400, new JSONObject().put("Msg", msg));
    }

    private synchronized Reply settings(Request r) throws Exception {
        // Only registered members get settings; a partner is a member whose callCar is set, and
        // only partners get ShowPartnerRoute true in the General kind.
        MemberService.Member m = server.members.registered(r.query.get("Phone"));
        if (m == null)
            return refuse("Please log in as a member.");
        boolean partner = m.callCar != null;
        JSONArray methods = PayService.callPayMethods();
        JSONArray pay = new JSONArray().put(methods.get(0)).put(methods.get(3)); // cash, company signing
        return Reply.json(new JSONObject().put("IsPartner", partner).put("BookingSetting", kinds(partner)).put("pay", pay));
    }

    /** Price: the fare rule over the road (DispatchService.fare), plus the car type's price; 600 an hour by the hour. */
    private synchronized Reply estimate(Request r) throws Exception {
        // The checks run in order: member, kind, time, 30-minute lead, then car type and
        // passengers. The first failure answers, only a request that passes them all stores a
        // fare, and only the lead-time refusal adds IsTimeNotAllow.
        JSONObject e = r.json;
        if (server.members.registered(e.optString("Phone")) == null)
            return refuse("Please log in as a member.");
        JSONObject kind = kind(e.optString("Type"));
        if (kind == null)
            return refuse("This booking kind is not offered.");
        Date time = time(e.optString("DateTime"));
        if (time == null)
            return refuse("Please pick a time.");
        if (tooSoon(time))
            return Reply.json(400, new JSONObject().put("Msg", "Please book at least 30 minutes ahead.").put("IsTimeNotAllow", true));
        JSONObject car = carType(kind, "Id", e.optInt("CarTypeId"));
        String refusal = carRefusal(car, e.optInt("Passengers"));
        if (refusal != null)
            return refuse(refusal);
        int price;
        // The road is measured for every kind, since Distance goes into the quote; a missing
        // OnTaxi or OffTaxi counts as 0,0 through place().
        double meters = DispatchService.road(place(e.optJSONObject("OnTaxi")), place(e.optJSONObject("OffTaxi")));
        // Only the by-the-hour kind has DisplayHour. Missing or zero Hours count as 1: 8 hours in
        // a Van cost 600 * 8 + 100 = 4900, and a Sedan with no Hours costs 600.
        if (kind.optBoolean("DisplayHour"))
            price = 600 * Math.max(1, e.optInt("Hours"));
        else
            price = DispatchService.fare(meters);
        price += car.optInt("Price");
        // The fare copies the whole request, so Phone, DateTime, OnTaxi, OffTaxi and the rest stay
        // with it for estimateByFareId and order(); Distance is cut to whole meters.
        JSONObject fare = new JSONObject(e.toString()).put("Price", price).put("TypeString", kind.getString("Name"))
                .put("CarName", car.getString("Name")).put("Distance", (int) meters);
        // A request without FareId is stored under the empty key, which any later estimate without
        // FareId replaces.
        fares.put(e.optString("FareId"), fare);
        return Reply.json(quote(fare));
    }

    /** The estimate of a fare as the booking screen shows it. */
    private static JSONObject quote(JSONObject fare) throws Exception {
        // Price and Distance are read with getInt, so quote() needs a fare that estimate()
        // finished; the Flight row appears only when the request had a FlightNumber.
        JSONArray text = new JSONArray().put(new JSONObject().put("Title", "Time").put("Content", fare.optString("DateTime")))
                .put(new JSONObject().put("Title", "Car").put("Content", fare.getString("CarName")))
                .put(new JSONObject().put("Title", "Fare").put("Content", String.valueOf(fare.getInt("Price"))));
        if (!fare.optString("FlightNumber").isEmpty())
            text.put(new JSONObject().put("Title", "Flight").put("Content", fare.optString("FlightNumber")));
        return new JSONObject().put("Status", "Ok").put("FareId", fare.optString("FareId"))
                .put("Display", new JSONObject().put("TextArray", text))
                .put("Button", new JSONObject().put("DisplayString", "Book"))
                .put("Storage", new JSONObject().put("Price", fare.getInt("Price")).put("Discount", 0).put("Distance", fare.getInt("Distance")).put("IsReward", false));
    }

    /** An estimate not yet booked, by its FareId, with the booking it was made for (InputData). */
    private synchronized Reply estimateByFareId(Request r) throws Exception {
        // Reads the estimate without removing it, so it can be shown any number of times until
        // order() books it.
        JSONObject fare = fares.get(r.query.get("FareId"));
        if (fare == null)
            return refuse("The estimate has expired: please estimate again.");
        JSONObject on = fare.optJSONObject("OnTaxi"), off = fare.optJSONObject("OffTaxi");
        // CarType here carries the car type's Id as the estimate got it, not its name.
        JSONObject input = new JSONObject().put("Type", fare.optString("Type")).put("CarType", fare.optInt("CarTypeId"))
                .put("Passengers", fare.optInt("Passengers")).put("Baggage", fare.optInt("Baggage")).put("Memo", fare.optString("Memo"));
        if (on != null)
            input.put("OnAddress", on.optString("Address")).put("OnLat", on.optDouble("Lat")).put("OnLng", on.optDouble("Lng"));
        if (off != null)
            input.put("OffAddress", off.optString("Address")).put("OffLat", off.optDouble("Lat")).put("OffLng", off.optDouble("Lng"));
        return Reply.json(quote(fare).put("InputData", input));
    }

    /**
     * Renames Lat and Lng to the lower-case keys passed to DispatchService.road, the same keys
     * reserve() gives its origin and destination.
     */
    private static JSONObject place(JSONObject p) throws Exception {
        return new JSONObject().put("lat", p == null ? 0 : p.optDouble("Lat")).put("lng", p == null ? 0 : p.optDouble("Lng"));
    }

    private synchronized Reply order(Request r) throws Exception {
        JSONObject o = r.json;
        // An unknown FareId and one estimated under another Phone get the same answer, with status
        // 200 and no IsOK, so an estimate books only under the Phone it was made with.
        JSONObject fare = fares.get(o.optString("FareId"));
        if (fare == null || !fare.optString("Phone").equals(o.optString("Phone")))
            return Reply.json(new JSONObject().put("Msg", "The estimate has expired: please estimate again."));
        // Removed before the order is made, so a repeated request with this FareId fails as
        // expired.
        fares.remove(o.optString("FareId"));
        int id = ++seq;
        // Phone is the number for the ride, CustomerPhone when given, else the booker's; Member
        // stays the booker's phone, the key that orderState, own and paySigning match. Amt is the
        // price plus tip as text: 450 with a tip of 50 gives "500".
        JSONObject order = new JSONObject().put("Id", id).put("Type", fare.optString("Type")).put("TypeString", fare.optString("TypeString"))
                .put("State", "Booked").put("UseTime", fare.optString("DateTime")).put("Mvpn", "").put("Contact", "0800000000")
                .put("OnAddress", address(fare.optJSONObject("OnTaxi"))).put("OffAddress", address(fare.optJSONObject("OffTaxi")))
                .put("Name", o.optString("User")).put("Phone", o.optString("CustomerPhone").isEmpty() ? o.optString("Phone") : o.optString("CustomerPhone"))
                .put("Passengers", fare.optInt("Passengers")).put("Amt", String.valueOf(fare.optInt("Price") + o.optInt("Tip")))
                .put("Member", o.optString("Phone")).put("Tip", o.optInt("Tip")).put("MsgTemplate", o.optString("MsgTemplate"))
                .put("FlightNumber", fare.optString("FlightNumber")).put("CarType", fare.optString("CarName")).put("Read", false);
        orders.add(order);
        return Reply.json(new JSONObject().put("IsOK", true).put("Type", fare.optString("Type")).put("Id", id).put("WorkOrderId", "B" + id)
                .put("alert", new JSONObject().put("Message", "Your booking is confirmed.").put("ButtonText", "OK").put("Action", "")));
    }

    /**
     * A missing end becomes an empty object, whose Address orderDetail then reads as empty text.
     */
    private static JSONObject address(JSONObject p) throws Exception {
        return p == null ? new JSONObject() : new JSONObject().put("Address", p.optString("Address")).put("Lat", p.optDouble("Lat")).put("Lng", p.optDouble("Lng"));
    }

    /**
     * Every stored UseTime was first checked by time() (in estimate or tourOrder), so it parses
     * here.
     */
    private static boolean ahead(JSONObject o) throws Exception {
        return time(o.getString("UseTime")).getTime() > System.currentTimeMillis();
    }

    /**
     * A cancelled order counts as expired even while its time is still ahead; a Booked order
     * counts as expired once its time passes.
     */
    private static boolean undone(JSONObject o) throws Exception {
        return !"Cancelled".equals(o.getString("State")) && ahead(o);
    }

    private synchronized Reply orderState(Request r) throws Exception {
        // Orders of other members are skipped; each of the phone's orders lands in exactly one
        // list, in making order.
        JSONArray undone = new JSONArray(), expired = new JSONArray();
        for (JSONObject o : orders) {
            if (!o.getString("Member").equals(r.query.get("Phone")))
                continue;
            (undone(o) ? undone : expired).put(o);
        }
        return Reply.json(new JSONObject().put("UndoneOrder", undone).put("ExpiredOrder", expired));
    }

    /** The order of this type and id (the code sends them as text or number), or null. */
    private JSONObject order(String type, String id) {
        // The stored Id is a number and the request's is text, so both are compared as text: "501"
        // matches Id 501, "0501" does not. The Type must match too.
        for (JSONObject o : orders)
            if (String.valueOf(o.optInt("Id")).equals(id) && o.optString("Type").equals(type))
                return o;
        return null;
    }

    private synchronized Reply orderDetail(Request r) throws Exception {
        JSONObject o = order(r.query.get("Type"), r.query.get("Id"));
        if (o == null)
            return refuse("No such order.");
        JSONArray text = new JSONArray()
                .put(new JSONObject().put("Title", "Kind").put("Content", o.getString("TypeString")))
                .put(new JSONObject().put("Title", "State").put("Content", o.getString("State")))
                .put(new JSONObject().put("Title", "Time").put("Content", o.getString("UseTime")))
                .put(new JSONObject().put("Title", "From").put("Content", o.getJSONObject("OnAddress").optString("Address")))
                .put(new JSONObject().put("Title", "To").put("Content", o.getJSONObject("OffAddress").optString("Address")))
                .put(new JSONObject().put("Title", "Fare").put("Content", o.getString("Amt")));
        // Id goes out as text here, though orders hold it as a number.
        JSONObject data = new JSONObject().put("Id", String.valueOf(o.getInt("Id"))).put("OrderType", o.getString("Type"))
                .put("State", o.getString("State")).put("UseTime", o.getString("UseTime")).put("WorkId", "").put("BookWid", "B" + o.getInt("Id"))
                .put("Mvpn", o.getString("Mvpn")).put("Tip", o.optInt("Tip")).put("PromoCode", "").put("IdCardNumber", o.optString("IdCardNumber"))
                .put("OnAddress", o.getJSONObject("OnAddress")).put("OffAddress", o.getJSONObject("OffAddress"));
        // The same test drives CancelEnable and Remind, so neither is offered once the order is
        // cancelled or its time has passed.
        boolean open = undone(o);
        return Reply.json(new JSONObject().put("Display", new JSONObject().put("TextArray", text)).put("OrderData", data)
                .put("CancelEnable", open).put("Remind", open).put("IncreaseDispatch", false).put("LastDispatchTime", 0));
    }

    /** An order not yet cancelled whose time has not come may be cancelled. */
    private synchronized Reply cancel(Request r) throws Exception {
        // A missing order, an order already cancelled and one whose time has passed each get their
        // own message with IsOK false, all with status 200.
        JSONObject o = order(r.json.optString("Type"), r.json.optString("OrderId"));
        if (o == null)
            return Reply.json(new JSONObject().put("IsOK", false).put("Msg", "No such order."));
        if ("Cancelled".equals(o.getString("State")))
            return Reply.json(new JSONObject().put("IsOK", false).put("Msg", "This booking is already cancelled."));
        if (!ahead(o))
            return Reply.json(new JSONObject().put("IsOK", false).put("Msg", "The booking time has passed: please call the service phone."));
        // Only State changes; the order stays in orders and moves to ExpiredOrder in orderState.
        o.put("State", "Cancelled");
        return Reply.json(new JSONObject().put("IsOK", true));
    }

    private synchronized Reply read(Request r) throws Exception {
        // Marks the order as seen; Read starts false when an order is made.
        JSONObject o = order(r.json.optString("Type"), r.json.optString("OrderId"));
        if (o == null)
            return refuse("No such order.");
        o.put("Read", true);
        return Reply.json(new JSONObject().put("IsOK", true));
    }

    /** The member's order not yet done that a request names by Type and Id (its own key names), or null. */
    private JSONObject own(String type, String id, String phone) throws Exception {
        // Gives the order only when it exists, belongs to phone and is undone; any miss gives
        // null, which tip() answers with one message.
        JSONObject o = order(type, id);
        return o != null && o.getString("Member").equals(phone) && undone(o) ? o : null;
    }

    /**
     * Adds a tip, or moves to another car type of the order's kind (CarType its name), on an order still waiting for
     * a car; the fare takes the new car type's price instead of the old one's.
     */
    private synchronized Reply tip(Request r) throws Exception {
        JSONObject q = r.json;
        JSONObject o = own(q.optString("OrignalBookType"), q.optString("OrignalBookID"), q.optString("Phone"));
        if (o == null)
            return refuse("This booking can no longer be changed.");
        // A tip of 0 is allowed, so a request may change only the car type.
        if (q.optInt("Tip") < 0)
            return refuse("The tip cannot be negative.");
        // Amt is kept as text, so it is parsed back before adding to it.
        int amt = Integer.parseInt(o.getString("Amt")) + q.optInt("Tip");
        if (!q.optString("CarType").isEmpty()) {
            JSONObject kind = kind(o.getString("Type"));
            // Both cars are looked up by name in a fresh copy of the order's kind; old is null
            // when the stored name matches no car, and then no old price is taken off.
            JSONObject car = carType(kind, "Name", q.optString("CarType")), old = carType(kind, "Name", o.optString("CarType"));
            // The passenger count kept on the order decides; a refusal returns before Amt, Tip or
            // CarType change.
            String refusal = carRefusal(car, o.optInt("Passengers"));
            if (refusal != null)
                return refuse(refusal);
            // Example: a Sedan order at 500 with a tip of 50 that moves to the Van becomes 500 +
            // 50 + 100 - 0 = 650.
            amt += car.optInt("Price") - (old == null ? 0 : old.optInt("Price"));
            o.put("CarType", car.getString("Name"));
        }
        // Tips add up over calls: tips of 50 and 30 leave Tip at 80.
        o.put("Tip", o.optInt("Tip") + q.optInt("Tip")).put("Amt", String.valueOf(amt));
        return Reply.json(new JSONObject().put("IsOK", true).put("Type", o.getString("Type")).put("Id", o.getInt("Id")).put("WorkOrderId", "B" + o.getInt("Id"))
                .put("alert", new JSONObject().put("Title", "Booking").put("Message", "Your booking now offers a tip of " + o.optInt("Tip") + ".").put("ButtonText", "OK")));
    }

    /** Gives the dispatch of an order more minutes to find a car. */
    private synchronized Reply delayWaitTime(Request r) throws Exception {
        JSONObject o = order(r.json.optString("BookingType"), r.json.optString("BookingId"));
        // A missing Minute reads as 0 and is refused like a negative one, as is an order that is
        // no longer undone.
        if (o == null || !undone(o) || r.json.optInt("Minute") <= 0)
            return refuse("The dispatch time cannot be changed.");
        // Minutes add up over calls, starting from 0 on an order that had none.
        o.put("WaitMinutes", o.optInt("WaitMinutes") + r.json.optInt("Minute"));
        return Reply.json(new JSONObject().put("IsOK", true));
    }

    /** The member pays an order on one of its signing accounts (SigningNo its pp_id). */
    private synchronized Reply paySigning(Request r) throws Exception {
        JSONObject o = order(r.json.optString("Type"), r.json.optString("OrderId"));
        if (o == null || !o.getString("Member").equals(r.json.optString("Phone")))
            return refuse("No such order.");
        // A null from signingOf counts as an account that is not the member's; only a found
        // account is stored on the order.
        if (server.pay.signingOf(o.getString("Member"), r.json.optString("SigningNo")) == null)
            return refuse("This signing account is not yours.");
        o.put("SigningNo", r.json.optString("SigningNo"));
        return Reply.json(new JSONObject().put("IsOK", true));
    }

    /** The passenger's id card number for an airport order. */
    private synchronized Reply passengerId(Request r) throws Exception {
        for (JSONObject o : orders) {
            // order_number is compared with the Id as text and memid with the booker's phone; the
            // first match takes the id card number, which orderDetail then shows.
            if (String.valueOf(o.getInt("Id")).equals(r.json.optString("order_number")) && o.getString("Member").equals(r.json.optString("memid"))) {
                o.put("IdCardNumber", r.json.optString("id_card_number"));
                return Reply.json(new JSONObject().put("status", "OK"));
            }
        }
        return Reply.json(404, new JSONObject().put("status", "ERR").put("msg", "No such order."));
    }

    /** A tour booked: one of the tours offered, one of its car types (at that car type's price), at least 30 minutes ahead. */
    private synchronized Reply tourOrder(Request r) throws Exception {
        JSONObject q = r.json;
        // Refusals here come with status 200 and only a Msg, unlike the 400 refusals of estimate.
        if (server.members.registered(q.optString("Phone")) == null)
            return Reply.json(new JSONObject().put("Msg", "Please log in as a member."));
        JSONObject tour = null;
        // There is no break, so with two tours of one Sn the later one wins.
        for (JSONObject t : tours)
            if (t.getInt("Sn") == q.optInt("TourSn"))
                tour = t;
        if (tour == null)
            return Reply.json(new JSONObject().put("Msg", "This tour is not offered."));
        Date time = time(q.optString("DateTime"));
        if (time == null)
            return Reply.json(new JSONObject().put("Msg", "Please pick a time."));
        if (tooSoon(time))
            return Reply.json(new JSONObject().put("Msg", "Please book at least 30 minutes ahead."));
        // The car types come from the tour, whose prices tour() already set to the tour price plus
        // the surcharge, so Amt is taken as it stands.
        JSONObject car = carType(tour.getJSONObject("TourOrderInformation"), "Id", q.optInt("CarTypeId"));
        if (car == null)
            return Reply.json(new JSONObject().put("Msg", "Please pick a car type."));
        int id = ++seq;
        // A tour order's destination is the tour's name and its Tip starts at 0, so tip() can
        // raise it like that of any other order.
        orders.add(new JSONObject().put("Id", id).put("Type", "Tour").put("TypeString", tour.getString("Name")).put("State", "Booked")
                .put("UseTime", q.optString("DateTime")).put("Mvpn", "").put("Contact", "0800000000")
                .put("OnAddress", address(q.optJSONObject("OnTaxi"))).put("OffAddress", new JSONObject().put("Address", tour.getString("Name")))
                .put("Name", q.optString("User")).put("Phone", q.optString("CustomerPhone").isEmpty() ? q.optString("Phone") : q.optString("CustomerPhone"))
                .put("Passengers", q.optInt("Passengers")).put("Amt", car.getString("Price"))
                .put("Member", q.optString("Phone")).put("Tip", 0).put("MsgTemplate", "").put("CarType", car.getString("Name")).put("Read", false));
        return Reply.json(new JSONObject().put("IsOK", true).put("Type", "Tour").put("Id", id).put("WorkOrderId", "B" + id)
                .put("alert", new JSONObject().put("Message", "Your tour is booked.").put("ButtonText", "OK").put("Action", "")));
    }

    /**
     * A reminder to call a car again ("not yet started"): POST makes one (its Sn answered), GET by Sn reads it, PUT
     * changes it, DELETE drops it.
     */
    private synchronized Reply reminder(Request r) throws Exception {
        // A missing Sn reads as 0, which never names a reminder, since seq starts at 500 and is
        // raised before use.
        if ("GET".equals(r.method)) {
            JSONObject n = reminders.get(Integer.parseInt(r.query.getOrDefault("Sn", "0")));
            return n == null ? refuse("No such reminder.") : Reply.json(new JSONObject().put("NotYetStarted", n));
        }
        JSONObject q = r.json;
        // Any method other than GET, DELETE and PUT makes a new reminder; DELETE needs only a
        // known Sn.
        if ("DELETE".equals(r.method))
            return reminders.remove(q.optInt("Sn")) == null ? refuse("No such reminder.") : Reply.json(new JSONObject().put("IsOK", true));
        if (server.members.registered(q.optString("Phone")) == null)
            return refuse("Please log in as a member.");
        // NotifyTime is checked on every create and change, so reminders() can parse it for every
        // stored reminder.
        if (time(q.optString("NotifyTime")) == null)
            return refuse("Please pick a time.");
        // The reminder is the request body as sent, copied into a new object.
        JSONObject n = new JSONObject(q.toString());
        if ("PUT".equals(r.method)) {
            // PUT replaces the whole reminder with the new body, and only when the stored one has
            // the same Phone.
            JSONObject old = reminders.get(q.optInt("Sn"));
            if (old == null || !old.optString("Phone").equals(q.optString("Phone")))
                return refuse("No such reminder.");
            reminders.put(q.optInt("Sn"), n);
            return Reply.json(new JSONObject().put("IsOK", true));
        }
        // A new reminder gets the next seq as its Sn, written into it so GET and the list return
        // it.
        int sn = ++seq;
        reminders.put(sn, n.put("Sn", sn));
        return Reply.json(new JSONObject().put("Sn", sn));
    }

    /** The phone's reminders whose notify time has not passed. */
    private synchronized Reply reminders(Request r) throws Exception {
        JSONArray list = new JSONArray();
        // Past reminders stay stored and can still be read by Sn; they only drop out of this list.
        for (JSONObject n : reminders.values())
            if (n.optString("Phone").equals(r.query.get("Phone"))
                    && time(n.getString("NotifyTime")).getTime() > System.currentTimeMillis())
                list.put(n);
        return Reply.json(new JSONObject().put("NotYetStartedUnFinishList", list));
    }

    private synchronized Reply partnerRoutes(Request r) throws Exception {
        // Partner status is read through members.get, not registered; a member without callCar
        // gets a 200 reply with Message instead of routes.
        MemberService.Member m = server.members.get(r.query.get("Phone"));
        if (m == null || m.callCar == null)
            return Reply.json(new JSONObject().put("Message", "Fixed routes are for partner members."));
        if (partnerRoutes.isEmpty())
            return Reply.json(new JSONObject().put("Message", "No fixed route yet."));
        // The whole list goes out, in offering order.
        return Reply.json(new JSONObject().put("PartnerRouteList", new JSONArray(partnerRoutes)));
    }

    /** The tours by group, in the order the operator offered them; no list while none is offered. */
    private synchronized Reply tours(Request r) throws Exception {
        if (server.members.registered(r.query.get("Phone")) == null)
            return refuse("Please log in as a member.");
        if (tours.isEmpty())
            return Reply.json(new JSONObject().put("Msg", "No tours are offered now."));
        // Groups keep the order in which their first tour was offered: tours A1, B1, A2 give group
        // A with A1 and A2, then group B with B1.
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject t : tours)
            groups.computeIfAbsent(t.getString("TourGroup"), k -> new JSONArray()).put(t);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet())
            list.put(new JSONObject().put("TourGroup", g.getKey()).put("TourTravel", g.getValue()));
        return Reply.json(new JSONObject().put("TourTravelList", list));
    }

    /** The phone's appointments made between startCreateTime and endCreateTime. */
    private synchronized Reply appointments(Request r) throws Exception {
        JSONObject q = r.json;
        // createTime is compared as text, which orders correctly because STAMP is fixed-width and
        // year-first. A missing startCreateTime matches from the start; a missing endCreateTime
        // compares as empty and matches nothing.
        String from = q.optString("startCreateTime"), to = q.optString("endCreateTime");
        JSONArray data = new JSONArray();
        // At most limit entries (100 when it is missing) are returned, oldest first.
        for (JSONObject a : appointments)
            if (a.getString("phone").equals(q.optString("phone")) && a.getString("createTime").compareTo(from) >= 0
                    && a.getString("createTime").compareTo(to) <= 0 && data.length() < q.optInt("limit", 100))
                data.put(a);
        return Reply.json(new JSONObject().put("data", data));
    }

    /**
     * A pick-up at a Taoyuan terminal ("pickup" 1 or 2) to "dest" at "embark" (yyyy-MM-dd'T'HH:mm:ss); POST books one
     * with a new pin, PUT with a pin changes that one. Its amount is the fare over the road (DispatchService.fare).
     */
    private synchronized Reply reserve(Request r) throws Exception {
        JSONObject q = r.json;
        String phone = q.optString("tel");
        // The app may send tel in +886 form, which is turned into the local form for the member
        // lookup: +886 followed by nine digits becomes 0 followed by the same nine. The
        // appointment keeps tel as sent, so cancel and detail must send the same form.
        if (server.members.registered(phone.startsWith("+886") ? "0" + phone.substring(4) : phone) == null)
            return Reply.json(400, new JSONObject().put("status", "Err").put("statusMessage", "Please log in as a member."));
        Date embark;
        try {
            // A new lenient format on each call; embark text that does not parse is refused with
            // status 400.
            embark = new SimpleDateFormat(STAMP, Locale.TAIWAN).parse(q.optString("embark"));
        } catch (Exception ex) {
            return Reply.json(400, new JSONObject().put("status", "Err").put("statusMessage", "Please pick a time."));
        }
        // Pick-ups need an hour's lead, not the 30 minutes of other bookings; this check and the
        // passenger check answer with status 200.
        if (embark.getTime() < System.currentTimeMillis() + 60 * 60000L)
            return Reply.json(new JSONObject().put("status", "Err").put("statusMessage", "Please book at least an hour ahead."));
        // A missing pax reads as 0 and is refused.
        if (q.optInt("pax") < 1 || q.optInt("pax") > 4)
            return Reply.json(new JSONObject().put("status", "Err").put("statusMessage", "From 1 to 4 passengers."));
        JSONObject a = null;
        // PUT changes the last appointment of this tel and pin that is not yet cancelled, keeping
        // its id, pin and createTime; a cancelled one is never changed.
        if ("PUT".equals(r.method)) {
            for (JSONObject each : appointments)
                if (each.getString("phone").equals(phone) && each.getString("pin").equals(q.optString("pin")) && !each.optBoolean("dispose"))
                    a = each;
            if (a == null)
                return Reply.json(new JSONObject().put("status", "Err").put("statusMessage", "No such appointment."));
        } else {
            // The pin is zero-padded to six digits (42 gives "000042"); createTime is stamped now
            // in STAMP form, so appointments() can compare it as text.
            a = new JSONObject().put("id", String.valueOf(++seq)).put("pin", String.format("%06d", random.nextInt(1000000))).put("phone", phone)
                    .put("typeString", "Airport pick-up").put("state", "Booked").put("mvpn", "").put("payStatus", "")
                    .put("dispose", false).put("complete", false).put("expired", false)
                    .put("createTime", new SimpleDateFormat(STAMP, Locale.TAIWAN).format(new Date()));
            appointments.add(a);
        }
        // Any pickup other than 2, a missing one included, means terminal 1, and the terminal
        // picks its row of airports (0 or 1).
        int terminal = q.optInt("pickup") == 2 ? 2 : 1;
        String[] at = airports[terminal - 1][1].split(",");
        // The booking fields are rewritten on POST and PUT alike, so a change needs every field
        // again; destLat and destLong are kept as the text sent, and amt is recomputed over the
        // new road.
        a.put("date", q.optString("embark")).put("pickupType", String.valueOf(terminal)).put("name", q.optString("name"))
                .put("origin", new JSONObject().put("address", airports[terminal - 1][0]).put("lat", Double.parseDouble(at[0])).put("lng", Double.parseDouble(at[1])))
                .put("destination", new JSONObject().put("address", q.optString("dest")).put("lat", q.optString("destLat")).put("lng", q.optString("destLong")))
                .put("passengersNumber", q.optInt("pax")).put("largeLug", q.optInt("largeLug")).put("midLug", q.optInt("midLug"))
                .put("smallLug", q.optInt("smallLug")).put("payUI", q.optJSONObject("pay") == null ? 0 : q.getJSONObject("pay").optInt("pay_method"))
                .put("amt", String.valueOf(DispatchService.fare(DispatchService.road(a.getJSONObject("origin"), a.getJSONObject("destination")))));
        return Reply.json(new JSONObject().put("status", "Ok").put("statusMessage", "").put("pin", a.getString("pin")));
    }

    private synchronized Reply cancelAppointment(Request r) throws Exception {
        // The first appointment of this tel and pin that is not yet cancelled is marked disposed;
        // it stays in the list, so detail and the list still show it as Cancelled.
        for (JSONObject a : appointments) {
            if (a.getString("phone").equals(r.json.optString("tel")) && a.getString("pin").equals(r.json.optString("pin")) && !a.optBoolean("dispose")) {
                a.put("dispose", true).put("state", "Cancelled").put("cancelTime", new SimpleDateFormat(STAMP, Locale.TAIWAN).format(new Date()));
                return Reply.json(new JSONObject().put("status", "Ok"));
            }
        }
        return Reply.json(new JSONObject().put("status", "Err").put("statusMessage", "No such appointment."));
    }

    private synchronized Reply appointment(Request r) throws Exception {
        // Finds by phone and pin, cancelled appointments included, and returns the first match.
        for (JSONObject a : appointments)
            if (a.getString("phone").equals(r.json.optString("phone")) && a.getString("pin").equals(r.json.optString("pin")))
                return Reply.json(new JSONObject().put("data", a));
        return Reply.json(404, new JSONObject().put("message", "No such appointment."));
    }

    private synchronized Reply airports(Request r) throws Exception {
        JSONArray list = new JSONArray();
        // apgps is the "lat,lng" text as held, not split.
        for (String[] a : airports)
            list.put(new JSONObject().put("apName", a[0]).put("apgps", a[1]));
        return Reply.json(new JSONObject().put("airportList", list));
    }

    /** The flights arriving on the date asked. */
    private synchronized Reply flights(Request r) throws Exception {
        JSONArray data = new JSONArray();
        // The date must equal the flight's date text exactly.
        for (JSONObject f : flights)
            if (f.getString("date").equals(r.json.optString("date")))
                data.put(f);
        return Reply.json(new JSONObject().put("data", data));
    }

    /** One flight by number on the date of dateTime (yyyy-MM-dd...). */
    private synchronized Reply flight(Request r) throws Exception {
        // Example: a flight stored with date D matches any dateTime that starts with D followed by
        // a time; the first such flight is returned.
        for (JSONObject f : flights)
            if (f.getString("flightNo").equals(r.json.optString("flightNo")) && r.json.optString("dateTime").startsWith(f.getString("date")))
                return Reply.json(new JSONObject().put("data", f));
        return Reply.json(404, new JSONObject().put("message", "No such flight."));
    }
}
