/*
 * Builds the app's data models from JSON shaped like server answers and checks what their getters
 * then report, including after a trip through a local table, Java serialization or a JSON round
 * trip. The history and saved-place tests write through HistoryDb and HistoryLocationDb on the
 * Robolectric application, and their exact counts rely on the tables starting empty in each test.
 * The profile test first writes a member profile and then builds a second one that reads the
 * stored values back, so its steps must stay in that order.
 */
package com.obtetec.gettaxi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.GetAddressFromPlaceIdUrl;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.database.HistoryLocationDb;
import com.obtetec.util.MapApiType;
import com.obtetec.util.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** The data models as the server calls and tables build them. */
@RunWith(RobolectricTestRunner.class)
public class DataModelsTest {
    /**
     * Two stops shared by several tests; the first is read back as the origin and the last, "B
     * rd.", as the destination.
     */
    private static final String POINTS = "[{\"display\":\"A st.\",\"lat\":25.0,\"lng\":121.5},"
            + "{\"display\":\"B rd.\",\"lat\":25.1,\"lng\":121.6}]";

    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /** GetWorkIdList/State/Detail: a listed work takes its detail and becomes a history row. */
    @Test
    public void workDetailBecomesHistoryRow() throws Exception {
        // create_time is in milliseconds and kept as a long; the state 2 given here is replaced by
        // setState just below, so getState reports 3.
        Work work = new Work(new JSONObject("{\"work_id\":\"W1\",\"create_time\":1700000000000,\"state\":2,\"fixfare_udt\":\"f1\"}"));
        work.setState(new JSONObject("{\"state\":3}"));
        assertEquals(3, work.getState());
        assertEquals("f1", work.getFixfareUdt());
        // The process pay state is set before the detail, and the detail's own pay_state does not
        // clear it: getProcessState still reports "t1" afterwards.
        work.setProcessPayState("t1");
        // Values change type on the way into the row: read_only "1" becomes the int 1, paymethod 2
        // becomes the string "2", car_id becomes the driver and car_no5 the mvpn.
        work.setDetail(new JSONObject("{\"dispatch_state\":{\"point\":" + POINTS + ",\"service_phone\":\"0800\",\"read_only\":\"1\"},"
                + "\"car_info\":{\"car_id\":\"D9\",\"car_no5\":\"12345\",\"mid\":\"M1\",\"drv_display\":\"Lin\"},"
                + "\"pay_state\":{\"paymethod\":2,\"tip\":50}}"));
        assertEquals("t1", work.getPayState().getProcessState());

        // The table is opened before writing and closed only after getAll, since the rows are read
        // through the same open handle.
        HistoryDb db = new HistoryDb(app);
        db.open();
        // insert reports success as true; the row is then updated from the same work and read back
        // as the only expected entry.
        assertTrue(db.insert(new History(work)));
        db.update(work);
        ArrayList<History> all = db.getAll(app);
        db.close();
        History h = all.get(0);
        assertEquals("W1", h.getWorkId());
        assertEquals(1700000000000L, h.getCreateTime());
        assertEquals("A st.", h.getOrigAddr());
        assertEquals("B rd.", h.getDestAddr());
        assertEquals(new LatLng(25.1, 121.6), h.getPoint().get(1).getLocation());
        assertEquals("D9", h.getDriver());
        assertEquals("12345", h.getMvpn());
        assertEquals("2", h.getPaymethod());
        assertEquals(50, h.getTips());
        assertEquals(1, h.getReadOnly());
    }

    /** The address pages' saved places: newest first, hidden ones left out, one per display text. */
    @Test
    public void savedPlacesForPicking() {
        HistoryLocationDb db = new HistoryLocationDb(app);
        db.open();
        // Four places go in, and the extra false argument marks "hidden" as not to be shown; "A
        // st." is inserted twice with different positions.
        db.insert(new Address("A st.", new LatLng(25.0, 121.5)), "", "");
        db.insert(new Address("hidden", new LatLng(25.0, 121.5), false), "", "");
        db.insert(new Address("B rd.", new LatLng(25.1, 121.6)), "", "");
        db.insert(new Address("A st.", new LatLng(25.2, 121.7)), "", "");
        db.close();
        // Traced: "hidden" is left out, the older "A st." at 25.0 is dropped for the later one at
        // 25.2, and the newest first gives that "A st." then "B rd.", two entries.
        ArrayList<Triple<Address, String, String>> list = History.filterHistoryLocationList(app, app);
        assertEquals(2, list.size());
        assertEquals(new LatLng(25.2, 121.7), list.get(0).getFirst().getLocation());
        assertEquals("B rd.", list.get(1).getFirst().getDisplay());
    }

    /** GetBlackListDriver: each listed ride is a black-listed driver with its date and stops. */
    @Test
    public void blackListRide() throws Exception {
        // Built straight from a JSONObject rather than from a Work, the History reports itself as
        // a black-listed driver, and its date string is kept exactly as given.
        History h = new History(new JSONObject("{\"work_id\":\"W2\",\"driver\":\"D7\",\"date\":\"2024/01/02\",\"point\":" + POINTS + "}"));
        assertTrue(h.isBlackDriver());
        assertEquals("D7", h.getDriver());
        assertEquals("2024/01/02", h.getDate());
        assertEquals("B rd.", h.getDestAddr());
    }

    /** The point column of the history/favorite tables: site rules survive, bad entries are dropped. */
    @Test
    public void addressListStoredAsJson() throws Exception {
        // Positional constructor with guide, dph and danger parts; only display, position, the
        // guide's user message "u", the B320 flag, the dph's dynamic flag, the danger abort time
        // 30 and the last false flag (special region) are checked below.
        Address site = new Address("addr", "Airport T1", "T1", "337", "Taoyuan", "Dayuan", "Hangzhan S. Rd.", "9",
                new LatLng(25.08, 121.23), "", true, "", "1", new Address.Guide("d", "u", "http://g"),
                new Address.Dph("c", true, "f", false, "B320", true, "alert", "url"), "P1",
                new Address.Danger("warn", "pre", "post", "22:00", "06:00", 30), false, "");
        ArrayList<Address> list = new ArrayList<>();
        list.add(site);
        // A null entry and an address with no position are stored too, and a plain string is
        // appended after conversion, to see which entries the reader drops.
        list.add(null);
        list.add(new Address("no position", null));
        JSONArray ja = Address.ArrayToJson(list);
        ja.put("broken");

        // Re-parsed from text so that the reader sees real JSON; of the four entries only the site
        // and the position-less address survive, the null and the string are dropped.
        ArrayList<Address> back = Address.ArrayFromJson(new JSONArray(ja.toString()));
        assertEquals(2, back.size());
        Address a = back.get(0);
        assertEquals("Airport T1", a.getDisplay());
        assertEquals(new LatLng(25.08, 121.23), a.getLocation());
        assertEquals("u", a.getGuide().getUserMsg());
        assertTrue(a.isB320());
        assertFalse(a.getDph().isDynamicFlagFlag());
        assertEquals(30, a.getDanger().getAbortTime());
        assertFalse(a.isSpecialRegion());
        assertNull(back.get(1).getLocation());
        // toLatLngArrayList leaves out the address whose position is null, so two addresses give
        // one point.
        assertEquals(1, Address.toLatLngArrayList(back).size());
    }

    /** Addresses travel in intents as Serializable; the position is written by hand. */
    @Test
    public void addressSerializableKeepsPosition() throws Exception {
        // Written and read back through a full Java serialization round trip, the way an intent
        // extra would be.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Address("A st.", new LatLng(25.0, 121.5)));
        }
        Address back = (Address) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new LatLng(25.0, 121.5), back.getLocation());
        assertEquals("A st.", back.getDisplay());
    }

    /** One place of the place service (ReverseGeocoding and the place lookup read it), with its "1"/"0" dispatch flags. */
    @Test
    public void placeServiceResult() throws Exception {
        // The place service uses capitalized keys: City is read as the country and Area as the
        // district, Precise false becomes the string "0", fleet_id B330 sets isB330, the dph flags
        // "1"/"0" become true/false, and no Danger key leaves it null.
        Address a = GetAddressFromPlaceIdUrl.toAddress(new JSONObject("{\"Address\":\"Sec. 1\",\"Display\":\"Taipei Main St.\","
                + "\"City\":\"Taipei\",\"Area\":\"Zhongzheng\",\"Lat\":25.04,\"Lng\":121.51,\"Precise\":false,"
                + "\"Guide\":{\"driverMemo\":\"gate 3\",\"userMemo\":\"exit M3\"},"
                + "\"Dph\":{\"fleet_id\":\"B330\",\"fleet_id_flag\":\"1\",\"dynamic_flag_flag\":\"0\"}}"));
        assertEquals("Taipei Main St.", a.getDisplay());
        assertEquals("Taipei", a.getCountry());
        assertEquals("Zhongzheng", a.getDistrict());
        assertEquals(new LatLng(25.04, 121.51), a.getLocation());
        assertEquals("0", a.getPrecise());
        assertEquals("gate 3", a.getGuide().getDriverMsg());
        assertTrue(a.isB330());
        assertTrue(a.getDph().isFleetIdFlag());
        assertFalse(a.getDph().isDynamicFlagFlag());
        assertNull(a.getDanger());
        // Display and position are required.
        assertThrows(Exception.class, () -> GetAddressFromPlaceIdUrl.toAddress(new JSONObject("{\"Lat\":25.0,\"Lng\":121.5}")));
    }

    /** GetPreFare: the quote answer, with the fallbacks of a partial one. */
    @Test
    public void preFareQuote() throws Exception {
        // With no old_fare, getOldFare falls back to fare (320); a missing error message reads as
        // "" and a missing drv_fare as null, "Y" sets the disable flag, and the route API passed
        // in (google) is kept over the unknown "nosuch".
        PreFare p = new PreFare(new JSONObject("{\"fare\":320,\"fare_msg\":\"NT$320&fixed\",\"disable_fixfare_flag\":\"Y\","
                + "\"route_api\":\"nosuch\",\"travel_length\":12}"), MapApiType.google, "{\"goal\":\"fixfare\"}");
        assertEquals(320, p.getOldFare());
        assertEquals("NT$320&fixed", p.getFareMsg());
        assertEquals("", p.getErrorMsg());
        assertNull(p.getDrvFare());
        assertTrue(p.isDisableFixFareFlag());
        assertEquals(MapApiType.google, p.getRouteApi());
        assertEquals("fixfare", p.getJsonRequest().getString("goal"));

        // The one-argument form: old_fare 400 wins over fare 320, an unknown route_api falls back
        // to here, and with no request string getJsonRequest is null.
        PreFare info = new PreFare(new JSONObject("{\"fare\":320,\"old_fare\":400,\"drv_fare\":\"350\",\"route_api\":\"nosuch\"}"));
        assertEquals(400, info.getOldFare());
        assertEquals("350", info.getDrvFare());
        assertEquals(MapApiType.here, info.getRouteApi());
        assertNull(info.getJsonRequest());
    }

    /** The last call saved as "last_dispatch_info": stops and the chosen business, condition and pay method. */
    @Test
    public void dispatchInfoJson() throws Exception {
        DispatchInfo info = new DispatchInfo();
        // Business index 1 picks B1 (X at index 0 has no conditions) and condition index 1 picks
        // "pet"; its pay entry at index 1 has pay_ui 1, so the expected paymethod 1 matches both
        // and does not tell them apart.
        info.setBusiness(Business.initByJsonArray(new JSONArray("[{\"bfleet_id\":\"X\"},{\"bfleet_id\":\"B1\",\"condition\":"
                + "[{\"code\":\"normal\"},{\"code\":\"pet\",\"pay\":[{\"pay_ui\":0},{\"pay_ui\":1}]}]}]")));
        info.setBusinessIndex(1);
        info.setConditionIndex(1);
        info.setPayMethodIndex(1);
        info.setPoint(Address.ArrayFromJson(new JSONArray(POINTS)));
        info.setTip(20);

        // toString yields JSON text holding the chosen codes, not the indexes of business and
        // condition.
        JSONObject jo = new JSONObject(info.toString());
        assertEquals("B1", jo.getString("business"));
        assertEquals("pet", jo.getString("condition"));
        assertEquals(1, jo.getInt("paymethod"));
        assertEquals(20, jo.getInt("tip"));
        assertEquals("B rd.", Address.ArrayFromJson(jo.getJSONArray("point")).get(1).getDisplay());
    }

    /** DoLogin: the member answer, then the profile, which the next start restores from the preferences. */
    @Test
    public void memberProfileFromLogin() throws Exception {
        // Role "44" makes a guest; the group "B002" and chat timeout 3600 appear in no key of this
        // answer.
        MemberProfile p = new MemberProfile(app.getResources(),
                new JSONObject("{\"phone\":\"0912000000\",\"short_phone\":\"912\",\"password\":\"pw\",\"role\":\"44\"}"));
        assertTrue(p.isGuest());
        assertEquals("B002", p.getGroup());
        assertEquals(3600, p.getChatTimeOut());
        // Each coor pair is longitude first, so ["121.5","25.0"] gives LatLng(25.0, 121.5); the
        // entry without coor is dropped, leaving one address, and group_hunting "0" reads as
        // false.
        p.setMemberProfile(new JSONObject("{\"name\":\"Lin\",\"sex\":\"F\",\"group_hunting\":\"0\","
                + "\"addrs\":[{\"addr\":\"Home\",\"coor\":[\"121.5\",\"25.0\"]},{\"addr\":\"no coor\"}]}"));
        assertFalse(p.isGroupHunting());
        assertEquals(1, p.getAddress().size());
        assertEquals(new LatLng(25.0, 121.5), p.getAddress().get(0).getAddress().getLocation());

        // Built without JSON, this profile reads back the name, the sex (reported as the title)
        // and the addresses stored by the calls above.
        MemberProfile restored = new MemberProfile(app.getResources());
        assertEquals("Lin", restored.getName());
        assertEquals("F", restored.getTitle());
        assertEquals("Home", restored.getAddress().get(0).getAddress().getDisplay());

        // An answer with no phone cannot build a profile: the constructor throws JSONException.
        assertThrows(JSONException.class, () -> new MemberProfile(app.getResources(), new JSONObject("{\"short_phone\":\"912\"}")));
    }
}
