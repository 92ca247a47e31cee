package com.obtetec.gettaxi.booking;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.callcar.HomePagesReachTest;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The airport pick-up's origin map page, from the launcher, by touch, on Robolectric's window and a phone's. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AirportMapFingerTest extends BothWindows {
    public AirportMapFingerTest(String window) {
        super(window);
    }

    /**
     * A member by Taoyuan Airport's Terminal 2 (at a place of the operator's there) opens the airport pick-up's origin
     * map: each airport row, touched, moves the map to its airport, and Terminal 2, touched last, is the origin that
     * Complete returns to the form.
     */
    @Test
    public void eachAirportRowMovesTheMapAndTerminal2BecomesTheOrigin() throws Exception {
        MainActivity home = HomePagesReachTest.home(StandInServer.start(), "Hangzhan Rest Stop", "No. 19, Hangzhan S Rd", 25.0777, 121.2328);
        BookingMainActivity booking = BookingPagesFingerTest.open(home, R.string.map_main_form_booking_airport_pickup);
        EditText origin = (EditText) Screens.find(BookingJobsTest.form(booking, "AirportPickUp").getView(),
                v -> v instanceof EditText && "Origin".contentEquals(((EditText) v).getHint()));
        // The form asks for the airports, which the map page then lists.
        TaxiApp app = (TaxiApp) booking.getApplication();
        Screens.waitFor(() -> app.getAirportPickupList() != null);
        Screens.press(origin);
        BookingAirportMapEditActivity page = Screens.open(booking, BookingAirportMapEditActivity.class);
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(google::set);
        Screens.waitFor(() -> google.get() != null);
        // The origin's lookup, then its nearest airport's, land.
        Screens.settle();

        RecyclerView rows = page.findViewById(R.id.recycler_airport);
        List<Address> airports = app.getAirportPickupList();
        assertEquals(5, rows.getAdapter().getItemCount());
        for (int i : new int[]{0, 2, 3, 4, 1}) {
            View row = rows.getLayoutManager().findViewByPosition(i);
            assertEquals(airports.get(i).getDisplay(), ((TextView) row).getText().toString());
            Screens.press(row);
            // The airport's lookup marks its row, then the lookup of the places around it lands.
            Screens.waitFor(() -> ((TextView) rows.getLayoutManager().findViewByPosition(i)).getCurrentTextColor() == page.getColor(R.color.Light_Red));
            Screens.settle();
            LatLng at = google.get().getCameraPosition().target;
            assertEquals(airports.get(i).getDisplay(), airports.get(i).getLocation().latitude, at.latitude, 1e-6);
            assertEquals(airports.get(i).getDisplay(), airports.get(i).getLocation().longitude, at.longitude, 1e-6);
        }

        Screens.press(page.findViewById(R.id.btn_complete));
        Screens.back(page, booking);
        assertEquals("Taoyuan Airport Terminal 2", origin.getText().toString());
        Screens.settle();
    }
}
