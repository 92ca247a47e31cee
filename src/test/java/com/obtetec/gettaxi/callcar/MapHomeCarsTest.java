package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.DispatchJobsTest;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The map home draws the operator's cars around the member, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MapHomeCarsTest {

    /** Where the map's markers stand (the map keeps them; a device draws them). */
    @SuppressWarnings("unchecked")
    private static List<LatLng> markers(GoogleMap map) {
        List<LatLng> positions = new ArrayList<>();
        try {
            Field field = GoogleMap.class.getDeclaredField("markers");
            field.setAccessible(true);
            for (Marker marker : new ArrayList<>((List<Marker>) field.get(map)))
                positions.add(marker.getPosition());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return positions;
    }

    /** The map home opened from the home's map mode button; google gets its map once it is ready. */
    private static SupportMapFragment mapHome(AtomicReference<GoogleMap> google) throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        ((ViewGroup) home.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.btn_change_map_mode).performClick();
        // Not laid out: the map home sizes its map on every layout pass, which asks for the next pass.
        GmapMainActivity map = Robolectric.buildActivity(GmapMainActivity.class, Screens.started(home, GmapMainActivity.class))
                .create().start().postCreate(null).resume().get();
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_container);
        fragment.getMapAsync(google::set);
        return fragment;
    }

    @Test
    public void carsAroundTheMemberAreDrawnOnTheMapHome() throws Exception {
        StandInServer server = StandInServer.start();
        LatLng free = new LatLng(22.9972, 120.2130), busy = new LatLng(22.9990, 120.2150);
        server.dispatch.car("TNN-0001", "DT1", free.latitude, free.longitude);
        server.dispatch.car("TNN-0002", "DT2", busy.latitude, busy.longitude).state = "2";
        Screens.locatedAt(22.9970, 120.2127);

        AtomicReference<GoogleMap> google = new AtomicReference<>();
        mapHome(google);
        Screens.waitFor(() -> google.get() != null && markers(google.get()).containsAll(Arrays.asList(free, busy)));
    }

    @Test
    public void aDragToAnAddressOffTheCentreAsksItOnceAndKeepsTheCars() throws Exception {
        StandInServer server = StandInServer.start();
        server.places.add("", "No. 1, Songren Rd", 25.0330, 121.5620);
        server.places.add("Xinyi Police Station", "No. 1, Songde Rd", 25.0400, 121.5620);
        LatLng car = new LatLng(25.0360, 121.5630);
        server.dispatch.car("TPE-0001", "DT3", car.latitude, car.longitude);
        Screens.locatedAt(25.0330, 121.5620);
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        View view = mapHome(google).getView();
        Screens.waitFor(() -> google.get() != null && markers(google.get()).contains(car));
        Screens.settle();
        String reverse = "/api/place/v4.0/reverse";
        StandInServer.Request before = server.last(reverse);

        // The map view alone is laid out, for the drag. The drag lands 278 m south of the station (zoom 19): its
        // answer lies off the centre, so the map fits both.
        Screens.layOut(view);
        DispatchJobsTest.drag(view, google.get().getProjection().toScreenLocation(new LatLng(25.0375, 121.5620)));
        Screens.waitFor(() -> server.last(reverse) != before);
        StandInServer.Request asked = server.last(reverse);
        Screens.waitFor(() -> "Xinyi Police Station".equals(DispatchActivity.dispatchInfo.getOrigin().getDisplay()));
        Screens.settle();
        assertSame("asked once", asked, server.last(reverse));
        assertTrue(markers(google.get()).contains(car));
    }
}
