package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** The call screen's map frames a Fixed fare route, chosen by finger, on Robolectric's window and a phone's (issue 42). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FixedFareMapFingerTest extends BothWindows {

    public FixedFareMapFingerTest(String window) {
        super(window);
    }

    /** A north-south route, its Fixed fare dragged to on the conditions: both pins lie inside the map, 24dp or more apart. */
    @Test
    public void aNorthSouthFixedFareRouteIsFramed() throws Exception {
        CallCarActivity call = RideScreensFingerTest.call(new Address("Taipei 101", new LatLng(25.0340, 121.5645)),
                new Address("Songshan Airport", new LatLng(25.0697, 121.5522)));
        View pager = call.findViewById(R.id.viewPager);
        Screens.press(pager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        Screens.drag(pager.getRootView(), at[0] + pager.getWidth() * 0.9f, y, at[0] + pager.getWidth() * 0.1f, y);
        Screens.waitFor(() -> DispatchActivity.dispatchInfo.getPreFare() != null);
        Screens.settle();
        assertEquals("F", DispatchActivity.dispatchInfo.getSelectedCondition().getCode());

        SupportMapFragment fragment = (SupportMapFragment) call.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        Screens.settle();
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        List<?> pins = (List<?>) markers.get(map[0]);
        assertEquals(2, pins.size());
        Point a = map[0].getProjection().toScreenLocation(((Marker) pins.get(0)).getPosition());
        Point b = map[0].getProjection().toScreenLocation(((Marker) pins.get(1)).getPosition());
        Rect box = new Rect(0, 0, fragment.getView().getWidth(), fragment.getView().getHeight());
        String seen = "pins at " + a + " and " + b + " on a map of " + box.width() + "x" + box.height() + " px";
        assertTrue(seen, box.contains(a.x, a.y) && box.contains(b.x, b.y));
        assertTrue(seen, Math.hypot(a.x - b.x, a.y - b.y) >= 24 * call.getResources().getDisplayMetrics().density);
    }
}
