package com.obtetec.gettaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.Nearby;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.adapter.PlaceAutoCompleteArrayListAdapter;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.bean.NearbyResult;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.data.BookingSetting;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuFragmentBookingRemindList;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.pay.PayPagesReachTest;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Bookings from the home's booking forms, from the launcher: the member sets the trip's points and taps a form. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    /**
     * A member the operator added starts the app; on the home it types the origin and destination, places the
     * operator added.
     */
    private static MainActivity home(StandInServer server) throws Exception {
        // The places must exist on the server before typing, since type() waits for a suggestion
        // whose major text is the place's name.
        server.places.add("Taipei Arena", "No. 2, Sec 4, Nanjing E Rd", 25.0514, 121.5498);
        server.places.add("Taipei Main Station", "No. 3, Beiping W Rd", 25.0478, 121.5170);
        // Tasks.newPhone gives a phone no other test uses, so each run starts a member with no
        // earlier bookings.
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        type(home, 0, "Taipei Arena");
        type(home, 1, "Taipei Main Station");
        return home;
    }

    /** The member taps the home's booking form that reads the label: the booking screen it opens. */
    public static BookingMainActivity open(MainActivity home, int label) throws Exception {
        // Scans every row and clicks each one whose button reads the label. Screens.open then
        // returns the booking screen that the click started.
        RecyclerView forms = home.findViewById(R.id.recycler_form);
        for (int i = 0; i < forms.getAdapter().getItemCount(); i++)
            if (home.getString(label).contentEquals(((TextView) Screens.row(forms, i).findViewById(R.id.btn_form)).getText()))
                Screens.row(forms, i).performClick();
        return Screens.open(home, BookingMainActivity.class);
    }

    /** Types a place's name into point i of the home and picks it from the suggestions: the point is that place. */
    private static void type(MainActivity home, int i, String place) throws InterruptedException {
        // Child i of view_points is point i: 0 is the origin, 1 the destination.
        EditText text = ((LinearLayout) home.findViewById(R.id.view_points)).getChildAt(i).findViewById(R.id.edit_text);
        text.requestFocus();
        text.setText(place);
        RecyclerView suggestions = home.findViewById(R.id.list_autocomplete);
        PlaceAutoCompleteArrayListAdapter places = (PlaceAutoCompleteArrayListAdapter) suggestions.getAdapter();
        // Clicking before the first suggestion equals the typed place could pick another row.
        Screens.waitFor(() -> places.getItemCount() > 0 && place.equals(places.getItem(0).getMajor()));
        Screens.row(suggestions, 0).performClick();
        // Picking a suggestion fills the point in the static dispatchInfo asynchronously, so the
        // test waits for slot i to be set before reading it.
        Screens.waitFor(() -> DispatchActivity.dispatchInfo.getPoint().get(i) != null);
        assertEquals(place, DispatchActivity.dispatchInfo.getPoint().get(i).getName());
    }

    /** The booking form page of a kind. */
    public static BookingFragment form(BookingMainActivity booking, String kind) {
        // A form is matched by the BookingSetting stored in its arguments under "bookingSetting",
        // compared on getTypes() such as "General" or "AirportPickUp".
        for (Fragment f : booking.getSupportFragmentManager().getFragments())
            if (f instanceof BookingFragment && kind.equals(((BookingSetting) f.getArguments().getSerializable("bookingSetting")).getTypes()))
                return (BookingFragment) f;
        throw new AssertionError("no form " + kind);
    }

    /** Picks the day daysAhead from today in the form's date dialog (the time of day kept). */
    private static void pickDay(Fragment form, int daysAhead) {
        form.getView().findViewById(R.id.view_date).performClick();
        View dialog = Screens.dialog().getWindow().getDecorView();
        // Calendar.add carries over month and year ends. A daysAhead of 0 is today, which with the
        // time kept means now.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) Screens.find(dialog, v -> v instanceof DatePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** Estimates the form's booking and books it; the booking list opens. */
    private static BookingStateProcessing book(BookingMainActivity booking, BookingFragment form) throws InterruptedException {
        // The form's complete opens the estimate page, and the estimate's complete sends the
        // booking.
        form.getView().findViewById(R.id.btn_complete).performClick();
        BookingEstimateFragment estimate = Screens.shown(booking, BookingEstimateFragment.class);
        estimate.getView().findViewById(R.id.btn_complete).performClick();
        // The dialog is only clicked once the server's confirmation text is shown.
        Screens.waitFor(() -> Screens.dialogSays("Your booking is confirmed."));
        Screens.clickDialog("OK");
        return Screens.shown(booking, BookingStateProcessing.class);
    }

    /** Books the form for tomorrow and, back from the booking list, for the day after: the booking list. */
    public static BookingStateProcessing bookTwoDays(BookingMainActivity booking, BookingFragment form) throws InterruptedException {
        pickDay(form, 1);
        book(booking, form);
        // Back from the booking list returns to the same form, so it can be booked again.
        Screens.resumed(booking, BookingStateList.class).getView().findViewById(R.id.btn_back).performClick();
        pickDay(form, 2);
        return book(booking, form);
    }

    /**
     * Makes two bookings a day apart, cancels the first from its detail page and sets a reminder
     * on the second. The reminder's day must reach both the server and the history page.
     */
    @Test
    public void twoBookingsAreListedOneCancelledAndTheOtherReminded() throws Exception {
        StandInServer server = StandInServer.start();
        BookingMainActivity booking = open(home(server), R.string.map_main_form_booking_general);
        TabLayout tabs = booking.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        // The general form opens on the third of the five tabs.
        assertEquals(2, tabs.getSelectedTabPosition());
        BookingFragment general = form(booking, "General");

        BookingStateProcessing processing = bookTwoDays(booking, general);
        Screens.waitFor(() -> processing.bookingProcessingAdapter.getItemCount() == 2);
        // The list opens on the booking just made, the second.
        RecyclerView rows = processing.getView().findViewById(R.id.recyclerView);
        BookingPagesFingerTest.drawn(booking.getWindow().getDecorView());
        // drawn lays the screen out so visible positions exist. Position 1 first visible means the
        // list scrolled to the newer booking.
        assertEquals(1, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());

        // The first booking is cancelled from its detail page.
        Screens.row(rows, 0).performClick();
        BookingDetail detail = Screens.shown(booking, BookingDetail.class);
        detail.getView().findViewById(R.id.btn_cancel).performClick();
        // The first OK confirms the cancel and the second dismisses the success notice. The
        // refresh then reloads the list, which should fall to one booking.
        Screens.clickDialog(booking.getString(R.string.ok));
        Screens.waitFor(() -> Screens.dialogSays(booking.getString(R.string.booking_delivery_cancel_order_success)));
        Screens.clickDialog(booking.getString(R.string.ok));
        Screens.resumed(booking, BookingStateList.class).getView().findViewById(R.id.btn_refresh).performClick();
        Screens.waitFor(() -> processing.bookingProcessingAdapter.getItemCount() == 1);

        // A reminder to call a car is set on the other one.
        Screens.row(rows, 0).performClick();
        BookingDetail other = Screens.shown(booking, BookingDetail.class);
        // The expected day is the second booking's time, about now plus two days, less 15 minutes.
        // Subtracting first keeps the day right when those 15 minutes cross midnight.
        String useTime = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN).format(System.currentTimeMillis() + 2 * 86400000L - 15 * 60000L);
        assertTrue(((TextView) other.getView().findViewById(R.id.text_remind_time)).getText().toString().contains(useTime));
        other.getView().findViewById(R.id.btn_remind_confirm).performClick();
        MenuHistory history = Screens.open(booking, MenuHistory.class);
        // The reminder sent to the server carries the same day at the start of its NotifyTime.
        assertTrue(server.last("/api/v8.0/notyetstarted").json.getString("NotifyTime").startsWith(useTime));
        RecyclerView reminders = Screens.shown(history, MenuFragmentBookingRemindList.class).getView().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> reminders.getAdapter().getItemCount() == 1);
    }

    @Test
    public void bookingLessThanHalfAnHourAheadIsRefused() throws Exception {
        BookingMainActivity booking = open(home(StandInServer.start()), R.string.map_main_form_booking_general);
        BookingFragment general = form(booking, "General");
        // Day 0 keeps the current time, so the booking is for now, under the 30-minute minimum.
        pickDay(general, 0);
        general.getView().findViewById(R.id.btn_complete).performClick();
        BookingNotAllowFragment refused = Screens.shown(booking, BookingNotAllowFragment.class);
        assertEquals("Please book at least 30 minutes ahead.", refused.getArguments().getString("msg"));
        // The refusal page replaces the estimate, so no estimate fragment is ever resumed.
        assertEquals(null, Screens.resumed(booking, BookingEstimateFragment.class));
    }

    @Test
    public void airportFormFindsTheFlights() throws Exception {
        StandInServer server = StandInServer.start();
        // Tomorrow in yyyy-MM-dd is the day the flight is listed for, the same day
        // pickDay(airport, 1) selects below.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 86400000L);
        server.booking.flight(tomorrow, "BR198", "EVA Air", "NRT", "14:20", "TPE", "2", "18:05");
        BookingMainActivity booking = open(home(server), R.string.map_main_form_booking_airport_pickup);
        BookingFragment airport = form(booking, "AirportPickUp");

        pickDay(airport, 1);
        airport.getView().findViewById(R.id.edit_flight).performClick();
        SelectFlightNumber flights = Screens.open(booking, SelectFlightNumber.class);
        RecyclerView list = flights.findViewById(R.id.recycler_flight_number);
        // Only the one seeded flight is listed for that day.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Screens.row(list, 0).performClick();
        Screens.back(flights, booking);
        assertEquals("BR198", ((EditText) airport.getView().findViewById(R.id.edit_flight)).getText().toString());
    }

    /** On the place page that the tour's pick-up opened, the member types the name, takes the first suggestion and completes. */
    static void pickUpAt(BookingMainActivity tour, String name) throws Exception {
        // The place page starts from the pick-up field; the member types into its first point.
        PlaceActivity place = Screens.open(tour, PlaceActivity.class);
        ((EditText) ((LinearLayout) place.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.text_address)).setText(name);
        RecyclerView suggestions = place.findViewById(R.id.list_autocomplete);
        Screens.waitFor(() -> suggestions.getAdapter().getItemCount() > 0);
        Screens.row(suggestions, 0).performClick();
        // The suggestions hide once the pick is applied, and Complete is pressed only after that.
        Screens.waitFor(() -> suggestions.getVisibility() == View.GONE);
        place.findViewById(R.id.btn_complete).performClick();
        Screens.back(place, tour);
    }

    /** On the pay picker the reserve page's pay method opened, the member takes the first row of a tab's list. */
    private static void payBy(BookingMainActivity tour, BookingTourReserve reserve, int tab, int list) throws Exception {
        reserve.getView().findViewById(R.id.layout_paymethod).performClick();
        PaySelectActivity picker = Screens.open(tour, PaySelectActivity.class);
        PayPagesReachTest.tab(picker, tab);
        // The list rows exist only once the picker is laid out, so the first child is read after
        // drawing.
        BookingPagesFingerTest.drawn(picker.getWindow().getDecorView());
        Screens.press(((ListView) picker.findViewById(list)).getChildAt(0));
        // Lets the pick land on the main looper before leaving the picker.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.back(picker, tour);
        Screens.settle();
    }

    @Test
    public void tourFormReservesATourFromItsDetailAndListsIt() throws Exception {
        StandInServer server = StandInServer.start();
        // Two tours in two groups give two group tabs. 4800 is the Jiufen tour's price used later.
        server.booking.tour("Taipei", 31, "Jiufen and Shifen", 8, 4800);
        server.booking.tour("Taichung", 32, "Sun Moon Lake", 10, 6000);
        BookingMainActivity tour = open(home(server), R.string.map_main_form_booking_tour);
        TabLayout groups = Screens.shown(tour, BookingTourGroupFragment.class).getView().findViewById(R.id.tab_tour_group);
        Screens.waitFor(() -> groups.getTabCount() == 2);
        RecyclerView routes = Screens.shown(tour, BookingTourListFragment.class).getView().findViewById(R.id.recycler_tour_list);
        // The first route row is the Jiufen and Shifen tour, the name the booking list shows at
        // the end.
        Screens.row(routes, 0).performClick();
        Screens.shown(tour, BookingTourDetailFragment.class).getView().findViewById(R.id.btn_complete).performClick();
        BookingTourReserve reserve = Screens.shown(tour, BookingTourReserve.class);

        // The tour's meeting point from its drop-down, the pick-up typed on the place screen, tomorrow.
        reserve.getView().findViewById(R.id.edit_origin_title).performClick();
        // The meeting points open in a popup window, reached through the app's latest popup.
        View meeting = shadowOf(tour.getApplication()).getLatestPopupWindow().getContentView();
        Screens.row((RecyclerView) Screens.find(meeting, v -> v instanceof RecyclerView), 0).performClick();
        reserve.getView().findViewById(R.id.edit_origin).performClick();
        pickUpAt(tour, "Taipei Arena");

        // Booked for five minutes ahead, as the page starts, the tour is refused. Paid then by the member's company
        // signing, whose company wants a memo on each ride, the page asks for the memo and books nothing.
        RecyclerView cars = reserve.getView().findViewById(R.id.recycler_reserve_info);
        // Row 1 of the car list is the van, priced 100 over a sedan.
        TextView van = Screens.row(cars, 1).findViewById(R.id.btn_reserve);
        Screens.press(van);
        // The test waits for both the order request and the OK dialog, so the refusal has arrived
        // before the dialog is dismissed.
        Screens.waitFor(() -> server.last("/api/v8.0/tourcreateorder") != null && Screens.dialogSays(tour.getString(R.string.ok)));
        Screens.clickDialog(tour.getString(R.string.ok));
        // The refused request is kept; if the memo check wrongly sent an order, the last request
        // would be a different one.
        StandInServer.Request refused = server.last("/api/v8.0/tourcreateorder");
        // The signing account is made for the logged-in phone so the company tab lists it as a
        // payment choice.
        server.pay.rules(server.pay.signing("C310", "Acme", "S310", ((TaxiApp) tour.getApplication()).getPhone(), "1"), true, "", false, true);
        payBy(tour, reserve, R.string.pay_select_category_company, R.id.list_company_card);
        Screens.press(van);
        Screens.settle();
        assertTrue(Screens.dialogSays(tour.getString(R.string.esigning_need_memo_msg)));
        assertEquals("a second tour order was sent", refused, server.last("/api/v8.0/tourcreateorder"));
        Screens.dialog().dismiss();
        // Cash replaces the signing so the next press is not stopped for a memo, and tomorrow
        // replaces the near start time.
        payBy(tour, reserve, R.string.pay_select_category_person, R.id.list_cash);
        pickDay(reserve, 1);

        // The van (100 over a sedan) is offered at the tour's 4800 plus 100, and booked at the price the app sends.
        assertEquals(tour.getString(R.string.booking_tour_reserve_book).replace("@price", "4900"), van.getText().toString());
        Screens.press(van);
        Screens.waitFor(() -> Screens.dialogSays("Your tour is booked."));
        // Cash is the price the app put into the order, read back from the server's copy of the
        // request.
        String cash = String.valueOf(server.last("/api/v8.0/tourcreateorder").json.getInt("Cash"));
        assertEquals("4900", cash);
        Screens.clickDialog("OK");
        BookingStateProcessing processing = Screens.shown(tour, BookingStateProcessing.class);
        Screens.waitFor(() -> processing.bookingProcessingAdapter.getItemCount() == 1);
        assertEquals("Jiufen and Shifen", processing.bookingProcessingAdapter.getItem(0).getTypeString());
        // The order's detail reads the fare the operator keeps for it: the price the app sent.
        Screens.press(Screens.row(processing.getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.btn_arrow));
        RecyclerView lines = Screens.shown(tour, BookingDetail.class).getView().findViewById(R.id.recyclerView);
        int fare = 0;
        // Scans the detail lines until the one titled Fare.
        while (!"Fare".contentEquals(((TextView) Screens.row(lines, fare).findViewById(R.id.text_title)).getText()))
            fare++;
        assertEquals(cash, ((TextView) Screens.row(lines, fare).findViewById(R.id.text_content)).getText().toString());
        Screens.settle();
    }

    @Test
    public void airportPickUpOfTheB320FleetIsReservedShownAndCancelled() throws Exception {
        StandInServer server = StandInServer.start();
        // A place tied to fleet B320, typed below as the origin in place of Taipei Arena.
        server.places.fleet(server.places.add("Dayuan B320 Taxi Stand", "No. 3, Dayuan Rd", 25.0690, 121.2150), "B320");
        MainActivity home = home(server);
        type(home, 0, "Dayuan B320 Taxi Stand");
        BookingMainActivity booking = open(home, R.string.map_main_form_booking_airport_pickup);
        BookingFragment airport = form(booking, "AirportPickUp");

        pickDay(airport, 1);
        airport.getView().findViewById(R.id.btn_complete).performClick();
        // The first OK confirms the reservation. The success dialog's record button then opens the
        // booking list.
        Screens.clickDialog(booking.getString(R.string.ok));
        Screens.waitFor(() -> Screens.dialogSays(booking.getString(R.string.booking_airport_success)));
        Screens.clickDialog(booking.getString(R.string.call_case_to_record));
        BookingStateProcessing processing = Screens.shown(booking, BookingStateProcessing.class);
        Screens.waitFor(() -> processing.bookingProcessingAdapter.getItemCount() == 1);

        Screens.row(processing.getView().findViewById(R.id.recyclerView), 0).performClick();
        BookingAirportFragment shown = Screens.shown(booking, BookingAirportFragment.class);
        // The destination is the one home() typed, since only the origin was changed.
        assertEquals("Taipei Main Station", ((TextView) shown.getView().findViewById(R.id.text_destination)).getText().toString());
        shown.getView().findViewById(R.id.btn_cancel).performClick();
        Screens.clickDialog(booking.getString(R.string.ok));
        Screens.waitFor(() -> Screens.dialogSays(booking.getString(R.string.booking_airport_cancel_success)));
    }

    @Test
    public void aNearbyPlaceBecomesTheBookingsOrigin() throws Exception {
        StandInServer server = StandInServer.start();
        // The place is given address parts down to a house number, 20, which makes it the one the
        // member picks.
        server.places.parts(server.places.add("Little Giant Egg", "No. 20, Sec 4, Nanjing E Rd", 25.0520, 121.5505), "Taipei", "Songshan", "Sec 4, Nanjing E Rd", "20");
        BookingMainActivity booking = open(home(server), R.string.map_main_form_booking_general);
        BookingFragment general = form(booking, "General");
        // The form's origin field is found by the text the home set, Taipei Arena.
        EditText origin = (EditText) Screens.find(general.getView(), v -> v instanceof EditText && "Taipei Arena".contentEquals(((EditText) v).getText()));
        origin.performClick();
        PlaceActivity place = Screens.open(booking, PlaceActivity.class);

        // The places near the origin (Taipei Arena): the member picks the one with a house number.
        place.findViewById(R.id.btn_nearby).performClick();
        Nearby nearby = Screens.open(place, Nearby.class);
        ListView list = nearby.findViewById(R.id.list_nearby);
        Screens.waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("Little Giant Egg".equals(((NearbyResult) list.getAdapter().getItem(i)).getName()))
                shadowOf(list).performItemClick(i);
        Screens.waitFor(nearby::isFinishing);
        Screens.back(nearby, place);
        place.findViewById(R.id.btn_complete).performClick();
        Screens.back(place, booking);
        // Completing the place page puts the nearby place's name into the form's origin.
        assertEquals("Little Giant Egg", origin.getText().toString());
    }
}
