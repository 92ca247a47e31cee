/*
 * Runs each test once per BothWindows window. The first drags the condition pager to the Fixed
 * fare and waits for its pre-fare. It then checks that no coupon words show and reads the map's
 * pins to check they are framed. The second registers a coupon, picks it in PaySelectCoupon and
 * checks that the call screen's coupon button shows its name unclipped.
 */
package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.pay.PaySelectCoupon;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** The call screen's map frames a Fixed fare route, chosen by finger, and its coupon button names the picked coupon, on Robolectric's window and a phone's. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FixedFareMapFingerTest extends BothWindows {

    /**
     * The runner's parameter, the window name, is handed to BothWindows.
     */
    public FixedFareMapFingerTest(String window) {
        super(window);
    }

    /** A north-south route, its Fixed fare dragged to on the conditions: both pins lie inside the map, 24dp or more apart; no coupon words show (it takes none). */
    @Test
    public void aNorthSouthFixedFareRouteIsFramed() throws Exception {
        // Songshan Airport lies about 0.036 degrees north of Taipei 101 and only 0.012 degrees
        // west, so the route runs mostly north to south.
        CallCarActivity call = RideScreensFingerTest.call(new Address("Taipei 101", new LatLng(25.0340, 121.5645)),
                new Address("Songshan Airport", new LatLng(25.0697, 121.5522)));
        View pager = call.findViewById(R.id.viewPager);
        Screens.press(pager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        // A right-to-left swipe across the middle of the pager, from 90% to 10% of its width; on a
        // 1000 px pager starting at x 0 it runs from 900 to 100.
        Screens.drag(pager.getRootView(), at[0] + pager.getWidth() * 0.9f, y, at[0] + pager.getWidth() * 0.1f, y);
        // The pre-fare appears only once the server answers for the newly chosen condition, so the
        // test waits for it before settling.
        Screens.waitFor(() -> DispatchActivity.dispatchInfo.getPreFare() != null);
        Screens.settle();
        assertEquals("F", DispatchActivity.dispatchInfo.getSelectedCondition().getCode());
        String select = call.getString(R.string.coupon_select_title);
        // Searches every shown TextView in the window for "Coupon" or the select title; null means
        // neither shows, as the Fixed fare takes no coupon.
        assertNull(Screens.find(call.getWindow().getDecorView(), v -> v.isShown() && v instanceof TextView
                && ("Coupon".contentEquals(((TextView) v).getText()) || select.contentEquals(((TextView) v).getText()))));

        SupportMapFragment fragment = (SupportMapFragment) call.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // The one-element array lets the callback hand the map out of the lambda; settle lets the
        // callback run.
        fragment.getMapAsync(m -> map[0] = m);
        Screens.settle();
        // The markers are read from the map's private "markers" field by reflection.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        List<?> pins = (List<?>) markers.get(map[0]);
        assertEquals(2, pins.size());
        Point a = map[0].getProjection().toScreenLocation(((Marker) pins.get(0)).getPosition());
        Point b = map[0].getProjection().toScreenLocation(((Marker) pins.get(1)).getPosition());
        // The box starts at 0,0 in the map view's own pixels, which is where the projection's
        // screen locations are measured.
        Rect box = new Rect(0, 0, fragment.getView().getWidth(), fragment.getView().getHeight());
        String seen = "pins at " + a + " and " + b + " on a map of " + box.width() + "x" + box.height() + " px";
        assertTrue(seen, box.contains(a.x, a.y) && box.contains(b.x, b.y));
        // 24dp becomes pixels through the display density; at density 2.625 the pins must be at
        // least 63 px apart.
        assertTrue(seen, Math.hypot(a.x - b.x, a.y - b.y) >= 24 * call.getResources().getDisplayMetrics().density);
    }

    /** A member with a coupon picks it on the call screen: the coupon button, on the window, reads its name. */
    @Test
    public void aPickedCouponNamesTheCouponButton() throws Exception {
        CallCarActivity call = RideScreensFingerTest.call(new Address("Taipei 101", new LatLng(25.0340, 121.5645)));
        // The coupon is registered for the member's phone after the call screen exists, so the
        // coupon list fetches it when opened.
        StandInServer.start().coupons.coupon(call.app.getPhone(), new JSONObject().put("coupon", "C50").put("amt", "50")
                .put("s_txt", "Spring 50 off").put("callflag", "taxi"));
        View button = call.findViewById(R.id.btn_coupon);
        Screens.press(button);
        PaySelectCoupon coupons = Screens.open(call, PaySelectCoupon.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView_coupon);
        // Picking is only attempted once the adapter holds two rows.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Screens.press(Screens.find(list, Screens.text("Spring 50 off")));
        Screens.back(coupons, call);
        Screens.settle();
        // Looks for the name inside the coupon button itself, not elsewhere in the window.
        View name = Screens.find(button, Screens.text("Spring 50 off"));
        Rect seen = new Rect();
        assertTrue("the coupon button reads no coupon name", name != null && name.isShown());
        // The visible rect must exist and be as tall as the view, so a name cut by the window's
        // edge fails.
        assertTrue("the name is off the window", name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight());
    }
}
