/*
 * Tests how the beans compute and parse their values. Card expiry is checked from an MM/YY string
 * relative to today. Routes are built by the three DirectionBean factories from Google-, HERE- and
 * OSRM-style JSON and compared point by point within 1e-9. UpdateAlert is mapped by Gson.
 * TmpMpayBean must rebuild every field from its own toString text.
 */
package com.obtetec.gettaxi.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obtetec.gettaxi.data.MPayMethodItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    /**
     * Calendar.MONTH is zero-based, hence the +1. Calendar.add carries into the year, so an offset
     * of -1 from January gives December of the year before, and year % 100 gives the two-digit YY.
     */
    private static String limitDate(int monthsFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthsFromNow);
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d/%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) % 100);
    }

    /** The call pages warn on 0 (last valid month) and refuse above 0 (expired). */
    @Test
    public void cardExpiry() {
        PayCardBean card = new PayCardBean();
        card.setCardLimitDate(limitDate(0));
        // A limit in the current month gives 0, a past month gives 1, and a month 14 ahead gives a
        // negative value.
        assertEquals(0, card.isExpired());
        card.setCardLimitDate(limitDate(-1));
        assertEquals(1, card.isExpired());
        card.setCardLimitDate(limitDate(14));
        assertTrue(card.isExpired() < 0);
        // An empty limit date reads as not expired (negative), the same as a future one.
        card.setCardLimitDate("");
        assertTrue(card.isExpired() < 0);
    }

    private static void assertPoint(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lng, p.longitude, 1e-9);
    }

    /** Google Directions route: legs summed, one line per leg from the steps' encoded polylines. */
    @Test
    public void googleRoute() throws Exception {
        // Two legs, 1000 m in 120 s and 500 m in 30 s, each with one step polyline.
        DirectionBean d = DirectionBean.initByGoogleApi(new JSONObject("{\"legs\":["
                + "{\"distance\":{\"value\":1000},\"duration\":{\"value\":120},\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]},"
                + "{\"distance\":{\"value\":500},\"duration\":{\"value\":30},\"steps\":[{\"polyline\":{\"points\":\"_flwFn`faV_mqNvxq`@\"}}]}]}"));
        assertEquals(1500, d.getDistance());
        // 1500 m gives 2 km and 150 s gives 3 min, so the halves 1.5 and 2.5 both round up.
        assertEquals(2, d.getDistanceInKm());
        assertEquals(3, d.getDurationInMin());
        assertEquals(2, d.getRouteList().size());
        assertPoint(40.7, -120.95, d.getRoute().get(1));
        assertPoint(43.252, -126.453, d.getRouteList().get(1).get(1));
        // The north point is the highest latitude over both legs (43.252). The east point is the
        // largest longitude, since -120.2 > -120.95 > -126.453.
        assertPoint(43.252, -126.453, d.getNorthLatLng());
        assertPoint(38.5, -120.2, d.getEastLatLng());
    }

    /** HERE fare route: sections summed, each a flexible polyline. */
    @Test
    public void hereRoute() throws Exception {
        // Sections of 800 m/90 s and 700 m/60 s sum to 1500 m and 150 s.
        DirectionBean d = DirectionBean.initByHereApi(new JSONObject("{\"route_api_response\":{\"routes\":[{\"sections\":["
                + "{\"summary\":{\"length\":800,\"duration\":90},\"polyline\":\"BFoz5xJ67i1B1B7PzIhaxL7Y\"},"
                + "{\"summary\":{\"length\":700,\"duration\":60},\"polyline\":\"BlBoz5xJ67i1BU1B7PUzIhaUxL7YU\"}]}]}}"));
        assertEquals(1500, d.getDistance());
        assertEquals(150, d.getDuration());
        // getRoute holds the points of both sections joined, eight in all, while getRouteList
        // keeps one list per section.
        assertEquals(8, d.getRoute().size());
        assertPoint(50.10228, 8.69821, d.getRoute().get(0));
        assertPoint(50.09878, 8.68752, d.getRoute().get(3));
        assertPoint(50.10201, 8.69567, d.getRouteList().get(1).get(1)); // third dimension skipped
    }

    /** OSRM (GetTMCRoute): geojson [lng, lat] pairs, no per-leg lines. */
    @Test
    public void osrmRoute() throws Exception {
        // 1234.6 becomes 1235 and 89.5 becomes 90, so both round to the nearest and halves go up.
        DirectionBean d = DirectionBean.initByTMCApi(new JSONObject("{\"distance\":1234.6,\"duration\":89.5,"
                + "\"geometry\":{\"coordinates\":[[121.5,25.0],[121.6,25.1]]}}"));
        assertEquals(1235, d.getDistance());
        assertEquals(90, d.getDuration());
        // The coordinates are [lng, lat] pairs, so the pair [121.6, 25.1] becomes latitude 25.1.
        assertPoint(25.1, 121.6, d.getRoute().get(1));
        assertNull(d.getRouteList());
    }

    /** GetUpdateAlert reads the notice with Gson. */
    @Test
    public void updateAlertFromGson() {
        // The capitalised JSON keys map onto the bean, and a button with no Target gets a null
        // target rather than an empty one.
        UpdateAlert alert = new Gson().fromJson("{\"Content\":\"New version\",\"AlertButtonList\":"
                + "[{\"Text\":\"Update\",\"Target\":\"market://details?id=x\"},{\"Text\":\"Later\"}]}", UpdateAlert.class);
        assertEquals("New version", alert.getContent());
        List<UpdateAlert.AlertButtonList> buttons = alert.getAlertButtonList();
        assertEquals(2, buttons.size());
        assertEquals("market://details?id=x", buttons.get(0).getTarget());
        assertNull(buttons.get(1).getTarget());
    }

    /** PayMpayConfirmV2 saves the payment in progress as text and resumes it from there. */
    @Test
    public void paymentSnapshotRoundTrip() throws Exception {
        TmpMpayBean bean = new TmpMpayBean();
        bean.setMpayMethod(new MPayMethodItem(new JSONObject("{\"code\":\"signing\",\"type\":3}")));
        PayCardBean card = new PayCardBean();
        card.setCardLimitDate("12/30");
        bean.setCardBean(card);
        // The quota's JSON keys "-1" and "3" become Integer keys, which is why -1 looks up 500
        // below.
        bean.setSigningBean(new PaySigningBean(new JSONObject("{\"pp_id\":\"S1\",\"quota\":{\"-1\":500,\"3\":100}}")));
        bean.setQrId("Q1");
        bean.setAmt("250");
        bean.setOldFare("300");
        bean.setBookingOrderId(7);
        bean.setUseBonus(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        bean.setDynamicParamMap(params);

        // The text toString writes must hold every nested bean, because the string constructor
        // rebuilds all of them from it alone.
        TmpMpayBean back = new TmpMpayBean(bean.toString());
        assertEquals(3, back.getMpayMethod().getmType());
        assertEquals("12/30", back.getCardBean().getCardLimitDate());
        assertEquals("S1", back.getSigningBean().getSigningNo());
        assertEquals(Integer.valueOf(500), back.getSigningBean().getQuota().get(-1));
        assertEquals("Q1", back.getQrId());
        assertEquals("250", back.getAmt());
        assertEquals("300", back.getOldFare());
        assertEquals(7, back.getBookingOrderId());
        assertTrue(back.isUseBonus());
        assertEquals("v", back.getDynamicParamMap().get("k"));
    }
}
