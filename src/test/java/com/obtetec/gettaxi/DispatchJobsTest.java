/*
 * Drives the member's trip-point jobs on the home screen and on the Nearby screen against
 * StandInServer seeded with named places and their positions. The first test follows one home
 * through three steps: the origin filled from the nearest place, a typed search that sets the
 * destination, and the map pin screen that moves the origin when the member completes. The second
 * starts Nearby at a position and checks the list order and the Address handed back. row reads a
 * point row's text, drag moves the map by synthetic touches, and Screens.waitFor polls until the
 * server's answers land.
 */
package com.obtetec.gettaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The dispatch side's jobs from the launcher and the screens that do them, against the operator stand-in as shipped. */
@RunWith(RobolectricTestRunner.class)
public class DispatchJobsTest {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /**
     * Row 0 of view_points is the origin and row 1 the destination, as the assertions below use
     * them.
     */
    private static String row(LinearLayout points, int i) {
        return ((EditText) points.getChildAt(i).findViewById(R.id.edit_text)).getText().toString();
    }

    /** Drags the map so that the position on show at `from` comes under the centre pin. */
    public static void drag(View map, Point from) {
        // All four events share the down time t and step 50 ms apart, with one move halfway. On a
        // 1080 x 1920 view the centre is (540, 960), so from (100, 200) the middle move goes to
        // (320, 580) and the last to the centre, carrying the map content under from to the centre
        // pin.
        long t = SystemClock.uptimeMillis();
        float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from.x + cx) / 2, (from.y + cy) / 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, cx, cy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, cx, cy, 0));
    }

    @Test
    public void searchAndMapPinSetTheTripPoints() throws Exception {
        StandInServer server = StandInServer.start();
        // This place has an empty name, and row 0 below shows its address instead.
        server.places.add("", "No. 88, Sec 1, Xinsheng S Rd", 25.0450, 121.5346);
        server.places.add("Taipei 101", "No. 7, Sec 5, Xinyi Rd", 25.0340, 121.5645);
        server.places.add("Huashan 1914", "No. 1, Sec 1, Bade Rd", 25.0441, 121.5294);

        // Location allowed but no fix yet: the home looks up the default position, and the nearest place becomes the origin.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        LinearLayout points = home.findViewById(R.id.view_points);
        // The origin comes from an asynchronous lookup, so the row is polled until it has text.
        Screens.waitFor(() -> row(points, 0).length() > 0);
        assertEquals("No. 88, Sec 1, Xinsheng S Rd", row(points, 0));

        // A typed search for the destination lists the place; picking it sets the destination.
        EditText destination = points.getChildAt(1).findViewById(R.id.edit_text);
        Screens.layOut(home);
        destination.requestFocus();
        // Of the three seeded places only Taipei 101 matches "101", so the list settles at exactly
        // one item.
        destination.setText("101");
        RecyclerView suggestions = home.findViewById(R.id.list_autocomplete);
        Screens.waitFor(() -> suggestions.getAdapter().getItemCount() == 1);
        View suggestion = Screens.row(suggestions, 0);
        assertEquals("Taipei 101", ((TextView) suggestion.findViewById(R.id.text_primary)).getText().toString());
        suggestion.performClick();
        Screens.waitFor(() -> row(points, 1).equals("Taipei 101"));

        // The map pin for the origin: the member drags the map to Huashan 1914 and completes.
        Screens.layOut(home);
        // The origin row takes focus before the pin button, and the origin, not the destination,
        // is the point the pin screen changes.
        points.getChildAt(0).findViewById(R.id.edit_text).requestFocus();
        home.findViewById(R.id.btn_map_pin).performClick();
        MapEditActivity pin = Screens.open(home, MapEditActivity.class);
        Screens.layOut(pin);
        SupportMapFragment fragment = (SupportMapFragment) pin.getSupportFragmentManager().findFragmentById(R.id.map_container);
        // getMapAsync hands the map over through its callback, so the wait also checks that it
        // arrived, along with the pin's first address, the current origin.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        fragment.getMapAsync(map::set);
        TextView pinned = pin.findViewById(R.id.text_address);
        Screens.waitFor(() -> map.get() != null && pinned.getText().toString().equals("No. 88, Sec 1, Xinsheng S Rd"));
        // toScreenLocation gives the pixel where Huashan 1914 shows now; dragging it to the centre
        // puts it under the pin.
        drag(fragment.getView(), map.get().getProjection().toScreenLocation(new LatLng(25.0441, 121.5294)));
        Screens.waitFor(() -> pinned.getText().toString().equals("Huashan 1914"));
        pin.findViewById(R.id.btn_complete).performClick();
        Screens.back(pin, home);
        assertEquals("Huashan 1914", row(points, 0));
        // The pick also reaches DispatchActivity's static dispatchInfo, not only the row on show.
        assertEquals("Huashan 1914", DispatchActivity.dispatchInfo.getPoint().get(0).getName());
    }

    @Test
    public void nearbyPlacesAreListedNearestFirstAndOneIsPicked() throws Exception {
        Screens.login(null);
        StandInServer server = StandInServer.start();
        server.places.add("Formosa Boulevard Station", "No. 115, Zhongshan 1st Rd", 22.6313, 120.3020);
        server.places.add("Central Park", "No. 2, Zhongshan 1st Rd", 22.6270, 120.3015);

        // As the place screen's nearby button opens it, with the pick-up's position.
        Nearby nearby = Screens.start(Nearby.class, new Intent(app, Nearby.class).putExtra("latitude", 22.6300).putExtra("longitude", 120.3018));
        ListView list = nearby.findViewById(R.id.list_nearby);
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals("Formosa Boulevard Station", ((NearbyResult) list.getAdapter().getItem(0)).getName());
        // Item 1 is Central Park; picking it finishes the screen with the Address under "address"
        // in the result.
        shadowOf(list).performItemClick(1);
        Screens.waitFor(nearby::isFinishing);
        Address picked = (Address) shadowOf(nearby).getResultIntent().getSerializableExtra("address");
        assertEquals("Central Park", picked.getDisplay());
        assertEquals(22.6270, picked.getLocation().latitude, 1e-9);
    }
}
