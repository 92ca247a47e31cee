package com.obtetec.gettaxi.callcar;

import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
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
    private static List<LatLng> markers(GoogleMap map) throws Exception {
        Field field = GoogleMap.class.getDeclaredField("markers");
        field.setAccessible(true);
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : new ArrayList<>((List<Marker>) field.get(map)))
            positions.add(marker.getPosition());
        return positions;
    }

    @Test
    public void carsAroundTheMemberAreDrawnOnTheMapHome() throws Exception {
        StandInServer server = StandInServer.start();
        LatLng free = new LatLng(22.9972, 120.2130), busy = new LatLng(22.9990, 120.2150);
        server.dispatch.car("TNN-0001", "DT1", free.latitude, free.longitude);
        server.dispatch.car("TNN-0002", "DT2", busy.latitude, busy.longitude).state = "2";
        Screens.locatedAt(22.9970, 120.2127);

        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        ((ViewGroup) home.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.btn_change_map_mode).performClick();
        // Not laid out: the map home sizes its map on every layout pass, which asks for the next pass.
        GmapMainActivity map = Robolectric.buildActivity(GmapMainActivity.class, Screens.started(home, GmapMainActivity.class))
                .create().start().postCreate(null).resume().get();
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(google::set);
        Screens.waitFor(() -> {
            try {
                return google.get() != null && markers(google.get()).containsAll(Arrays.asList(free, busy));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
