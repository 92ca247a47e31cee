package com.obtetec.gettaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.GetBookingSetting;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.ToBookingBookingSettingCallback;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuFragmentBookingRemindList;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Bookings from the home's booking forms: the home (its origin and destination set) opens the booking screen as its
 * form list does (the settings fetched, ToBookingBookingSettingCallback with the form's kind).
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    private static final Address ORIGIN = new Address("Taipei 101", new LatLng(25.0340, 121.5645));
    private static final Address DESTINATION = new Address("Taipei Main Station", new LatLng(25.0478, 121.5170));

    private static BookingMainActivity open(String form) throws Exception {
        TaxiApp app = Screens.login(null);
        DispatchActivity.dispatchInfo = new DispatchInfo();
        MainActivity home = Screens.start(MainActivity.class, new Intent()
                .putExtra("origin_address", ORIGIN).putExtra("destination_address", DESTINATION));
        GetBookingSetting task = new GetBookingSetting(app, new ToBookingBookingSettingCallback(form, home));
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(app.getString(R.string.appTypeNew), "Android", app.getPhone()));
        return Screens.open(home, BookingMainActivity.class);
    }

    /** The resumed fragment of a type on the screen (the last one added), waiting for it. */
    private static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) throws InterruptedException {
        Screens.waitFor(() -> find(screen, type) != null);
        return find(screen, type);
    }

    private static <T extends Fragment> T find(FragmentActivity screen, Class<T> type) {
        T found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isResumed())
                found = type.cast(f);
        return found;
    }

    /** The booking form page of a kind. */
    private static BookingFragment form(BookingMainActivity booking, String kind) {
        for (Fragment f : booking.getSupportFragmentManager().getFragments())
            if (f instanceof BookingFragment && kind.equals(((BookingSetting) f.getArguments().getSerializable("bookingSetting")).getTypes()))
                return (BookingFragment) f;
        throw new AssertionError("no form " + kind);
    }

    /** Picks the day daysAhead from today in the form's date dialog (the time of day kept). */
    private static void pickDay(BookingFragment form, int daysAhead) {
        form.getView().findViewById(R.id.view_date).performClick();
        View dialog = Screens.dialog().getWindow().getDecorView();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) Screens.find(dialog, v -> v instanceof DatePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** Estimates the form's booking and books it; the booking list opens. */
    private static BookingStateProcessing book(BookingMainActivity booking, BookingFragment form) throws InterruptedException {
        form.getView().findViewById(R.id.btn_complete).performClick();
        BookingEstimateFragment estimate = shown(booking, BookingEstimateFragment.class);
        estimate.getView().findViewById(R.id.btn_complete).performClick();
        Screens.waitFor(() -> Screens.dialogSays("Your booking is confirmed."));
        Screens.clickDialog("OK");
        return shown(booking, BookingStateProcessing.class);
    }

    @Test
    public void twoBookingsAreListedOneCancelledAndTheOtherReminded() throws Exception {
        StandInServer server = StandInServer.start();
        BookingMainActivity booking = open("General");
        TabLayout tabs = booking.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        BookingFragment general = form(booking, "General");

        pickDay(general, 1);
        book(booking, general);
        find(booking, BookingStateList.class).getView().findViewById(R.id.btn_back).performClick();
        pickDay(general, 2);
        BookingStateProcessing processing = book(booking, general);
        Screens.waitFor(() -> processing.bookingProcessingAdapter.getItemCount() == 2);

        // The first booking is cancelled from its detail page.
        RecyclerView rows = processing.getView().findViewById(R.id.recyclerView);
        Screens.row(rows, 0).performClick();
        BookingDetail detail = shown(booking, BookingDetail.class);
        detail.getView().findViewById(R.id.btn_cancel).performClick();
        Screens.clickDialog(booking.getString(R.string.ok));
        Screens.waitFor(() -> Screens.dialogSays(booking.getString(R.string.booking_delivery_cancel_order_success)));
        Screens.clickDialog(booking.getString(R.string.ok));
        find(booking, BookingStateList.class).getView().findViewById(R.id.btn_refresh).performClick();
        Screens.waitFor(() -> processing.bookingProcessingAdapter.getItemCount() == 1);

        // A reminder to call a car is set on the other one.
        Screens.row(rows, 0).performClick();
        BookingDetail other = shown(booking, BookingDetail.class);
        String useTime = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN).format(System.currentTimeMillis() + 2 * 86400000L - 15 * 60000L);
        assertTrue(((TextView) other.getView().findViewById(R.id.text_remind_time)).getText().toString().contains(useTime));
        other.getView().findViewById(R.id.btn_remind_confirm).performClick();
        MenuHistory history = Screens.open(booking, MenuHistory.class);
        assertTrue(server.last("/api/v8.0/notyetstarted").json.getString("NotifyTime").startsWith(useTime));
        RecyclerView reminders = shown(history, MenuFragmentBookingRemindList.class).getView().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> reminders.getAdapter().getItemCount() == 1);
    }

    @Test
    public void bookingLessThanHalfAnHourAheadIsRefused() throws Exception {
        BookingMainActivity booking = open("General");
        BookingFragment general = form(booking, "General");
        pickDay(general, 0);
        general.getView().findViewById(R.id.btn_complete).performClick();
        BookingNotAllowFragment refused = shown(booking, BookingNotAllowFragment.class);
        assertEquals("Please book at least 30 minutes ahead.", refused.getArguments().getString("msg"));
        assertEquals(null, find(booking, BookingEstimateFragment.class));
    }

    @Test
    public void airportFormFindsTheFlightsAndTourFormTheRoutes() throws Exception {
        StandInServer server = StandInServer.start();
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 86400000L);
        server.booking.flight(tomorrow, "BR198", "EVA Air", "NRT", "14:20", "TPE", "2", "18:05");
        server.booking.tour("Taipei", 31, "Jiufen and Shifen", 8, 4800);
        server.booking.tour("Taichung", 32, "Sun Moon Lake", 10, 6000);
        BookingMainActivity booking = open("AirportPickUp");
        BookingFragment airport = form(booking, "AirportPickUp");

        pickDay(airport, 1);
        airport.getView().findViewById(R.id.edit_flight).performClick();
        SelectFlightNumber flights = Screens.open(booking, SelectFlightNumber.class);
        RecyclerView list = flights.findViewById(R.id.recycler_flight_number);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Screens.row(list, 0).performClick();
        Screens.back(flights, booking);
        assertEquals("BR198", ((EditText) airport.getView().findViewById(R.id.edit_flight)).getText().toString());

        TabLayout tabs = booking.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).select();
        BookingTourGroupFragment tours = shown(booking, BookingTourGroupFragment.class);
        TabLayout groups = tours.getView().findViewById(R.id.tab_tour_group);
        Screens.waitFor(() -> groups.getTabCount() == 2);
        BookingTourListFragment routes = shown(booking, BookingTourListFragment.class);
        RecyclerView routeList = routes.getView().findViewById(R.id.recycler_tour_list);
        assertNotNull(Screens.find(Screens.row(routeList, 0), v -> v instanceof TextView && "Jiufen and Shifen".contentEquals(((TextView) v).getText())));
    }
}
