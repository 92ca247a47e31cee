package com.obtetec.gettaxi.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.callcar.HomePagesReachTest;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcase.ActivityMainCallCase;
import com.obtetec.gettaxi.callcase.CallCaseScreensTest;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.standin.server.StandInServer;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The booking forms and the tour page, from the launcher, by a finger alone (drags of the page that holds a control, then a
 * touch on it), on Robolectric's window and a phone's.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BookingPagesFingerTest extends BothWindows {
    public BookingPagesFingerTest(String window) {
        super(window);
    }

    /** The member touches the home's booking form that reads the label: the booking screen it opens. */
    public static BookingMainActivity open(MainActivity home, int label) throws Exception {
        RecyclerView forms = home.findViewById(R.id.recycler_form);
        for (int i = 0; i < forms.getAdapter().getItemCount(); i++) {
            View row = forms.getLayoutManager().findViewByPosition(i);
            if (home.getString(label).contentEquals(((TextView) row.findViewById(R.id.btn_form)).getText()))
                Screens.press(row);
        }
        return Screens.open(home, BookingMainActivity.class);
    }

    /** The list's first row as the list lays it out. */
    private static View first(RecyclerView list) {
        View row = list.getLayoutManager().findViewByPosition(0);
        assertNotNull("no row", row);
        return row;
    }

    /**
     * None of the views of these ids under page that shows reads its id's words (checkbox_bonus "Checkbox bonus",
     * text_baggage_desc "Baggage desc") as its text, or as its hint while it has no text.
     */
    static void readsNoIdWords(View page, int... ids) {
        for (int id : ids) {
            String name = page.getResources().getResourceEntryName(id);
            TextView view = page.findViewById(id);
            assertNotNull(name, view);
            CharSequence shown = view.getText().length() > 0 || view.getHint() == null ? view.getText() : view.getHint();
            assertFalse(name + " reads \"" + shown + "\"", view.isShown()
                    && (shown.toString().equalsIgnoreCase(name.replaceFirst("^(text|btn|edit)_", "").replace('_', ' '))
                    || shown.toString().equalsIgnoreCase(name.replace('_', ' '))));
        }
    }

    /** A finger's tap at (x, y) of the window. */
    public static void tap(View window, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A second of the window's frames drawn (a pager's move to the tab's page runs as it draws; the clock sizes its face). */
    public static void drawn(View window) {
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * In the date dialog that dateField opens on a touch: tomorrow touched in the month, then the time button touched and
     * 15:00 touched on its clock (PM, 3, :00), then confirm; the day comes first, as while today is chosen the clock's
     * earliest time is now. Returns the day and time chosen, as the pages write them.
     */
    private static String pickTomorrowAt3pm(BookingMainActivity screen, View dateField) throws Exception {
        View dialog = tomorrow(dateField);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Screens.press(dialog.findViewById(R.id.btn_time));
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("time_picker");
        View clock = picker.getDialog().getWindow().getDecorView();
        // The clock opens at now's hour, and a touch on its AM/PM switches the half: touched only while it is on AM.
        if (picker.getSelectedTime().isAM())
            Screens.press(clock.findViewById(R.id.mdtp_pm_label));
        // The clock reads its numbers' places when its window draws it.
        drawn(clock);
        View radial = clock.findViewById(R.id.mdtp_time_picker);
        int[] at = new int[2];
        radial.getLocationInWindow(at);
        float x = at[0] + radial.getWidth() / 2f, y = at[1] + radial.getHeight() / 2f, r = radial.getWidth() * 0.35f;
        tap(clock, x + r, y);
        tap(clock, x, y - r);
        Screens.press(clock.findViewById(R.id.mdtp_ok));
        assertEquals("15:00", ((TextView) dialog.findViewById(R.id.btn_time)).getText().toString());
        Screens.press(dialog.findViewById(R.id.btn_confirm));
        return String.format("%d/%02d/%02d 15:00", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
    }

    /** The date dialog that dateField opens on a touch, with tomorrow touched in its month. */
    private static View tomorrow(View dateField) throws Exception {
        Screens.press(dateField);
        View dialog = Screens.dialog().getWindow().getDecorView();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        if (tomorrow.get(Calendar.DAY_OF_MONTH) == 1)
            Screens.press(dialog.findViewById(Resources.getSystem().getIdentifier("next", "id", "android")));
        View month = Screens.find(dialog, v -> v.getClass().getSimpleName().equals("SimpleMonthView") && v.getGlobalVisibleRect(new Rect()));
        Rect day = new Rect();
        int[] at = new int[2];
        Method bounds = month.getClass().getMethod("getBoundsForDay", int.class, Rect.class);
        bounds.setAccessible(true);
        bounds.invoke(month, tomorrow.get(Calendar.DAY_OF_MONTH), day);
        month.getLocationInWindow(at);
        // On a short window tomorrow's row may lie below the dialog's: a finger drags the dialog up until it shows.
        for (int i = 0; i < 3 && at[1] + day.bottom > dialog.getHeight(); i++) {
            Screens.drag(dialog, dialog.getWidth() / 2f, dialog.getHeight() * 2 / 3f, dialog.getWidth() / 2f, dialog.getHeight() / 3f);
            month.getLocationInWindow(at);
        }
        day.offset(at[0], at[1]);
        assertTrue(day + " outside the window", day.top >= 0 && day.bottom <= dialog.getHeight());
        tap(dialog, day.exactCenterX(), day.exactCenterY());
        return dialog;
    }

    /** A general booking's day and time are chosen in its date dialog, whose time button lies within a finger's reach. */
    @Test
    public void aBookingsDayAndTimeAreChosenByTouch() throws Exception {
        BookingMainActivity booking = open(HomePagesReachTest.home(StandInServer.start()), R.string.map_main_form_booking_general);
        BookingFragment general = BookingJobsTest.form(booking, "General");
        String chosen = pickTomorrowAt3pm(booking, general.getView().findViewById(R.id.view_date));
        String date = ((TextView) general.getView().findViewById(R.id.text_date)).getText().toString();
        assertTrue(date + " not " + chosen, date.endsWith(chosen));
    }

    /**
     * Each form shows its own fields: a general booking no flight field nor the B320 fleet's baggage sizes, nor the
     * controls nothing binds, nor a parcel's sender and receiver rows, and its labels in words; an airport pick-up by
     * flight number its flight field, which names the choice; by the hour, one touch on the hours opens their list.
     */
    @Test
    public void eachFormShowsItsOwnFieldsAndTheHoursOpenOnOneTouch() throws Exception {
        BookingMainActivity booking = open(HomePagesReachTest.home(StandInServer.start()), R.string.map_main_form_booking_general);
        View general = BookingJobsTest.form(booking, "General").getView();
        assertFalse(general.findViewById(R.id.edit_flight).isShown());
        assertFalse(general.findViewById(R.id.btn_small_baggage_plus).isShown());
        assertFalse(general.findViewById(R.id.btn_large_baggage_plus).isShown());
        readsNoIdWords(general, R.id.btn_custom_route, R.id.btn_other_route, R.id.checkbox_bonus, R.id.btn_dest_add_info,
                R.id.text_dest_info, R.id.btn_origin_add_info, R.id.text_origin_info, R.id.text_baggage_desc, R.id.text_title_passenger);

        TabLayout tabs = booking.findViewById(R.id.tabLayout);
        Screens.press(tabs.getTabAt(0).view);
        drawn(booking.getWindow().getDecorView());
        View airport = BookingJobsTest.form(booking, "AirportPickUp").getView();
        readsNoIdWords(airport, R.id.edit_flight);
        Screens.press(airport.findViewById(R.id.edit_flight));
        Screens.waitFor(() -> Screens.dialogSays(booking.getString(R.string.booking_title_flight_number_date_hint)));
        Screens.clickDialog(booking.getString(R.string.understand));

        Screens.press(tabs.getTabAt(3).view);
        drawn(booking.getWindow().getDecorView());
        View hours = ((ViewGroup) BookingJobsTest.form(booking, "Hours").getView().findViewById(R.id.layout_hours)).getChildAt(0);
        Screens.press(hours);
        ListView list = (ListView) Screens.find(Screens.dialog().getWindow().getDecorView(), v -> v instanceof ListView);
        Screens.press(list.getChildAt(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("8 hours", ((EditText) hours).getText().toString());
    }

    /** An airport pick-up from a stand the B320 fleet serves shows its small, medium and large bags, each labelled in words. */
    @Test
    public void theB320FleetsBaggageSizesReadWords() throws Exception {
        StandInServer server = StandInServer.start();
        // The stand's place as the operator gives it, fleet and all, ahead of the member's own there (the nearest comes first).
        server.places.fleet(server.places.add("Zhuwei B320 Stand", "No. 5, Zhuwei Rd", 25.1190, 121.2430), "B320");
        BookingMainActivity booking = open(HomePagesReachTest.home(server, "Zhuwei B320 Stand", "No. 5, Zhuwei Rd", 25.1190, 121.2430),
                R.string.map_main_form_booking_airport_pickup);
        View airport = BookingJobsTest.form(booking, "AirportPickUp").getView();
        assertTrue(airport.findViewById(R.id.btn_small_baggage_plus).isShown());
        readsNoIdWords(airport, R.id.text_small_baggage_desc, R.id.text_medium_baggage_desc, R.id.text_large_baggage_desc);
        Screens.settle();
    }

    /**
     * The tour form's first route's detail page: the route and its detail's button are reached as BookingJobsTest
     * reaches them.
     */
    private static View tourDetail(BookingMainActivity tour) throws InterruptedException {
        TabLayout groups = Screens.shown(tour, BookingTourGroupFragment.class).getView().findViewById(R.id.tab_tour_group);
        Screens.waitFor(() -> groups.getTabCount() > 0);
        RecyclerView routes = Screens.shown(tour, BookingTourListFragment.class).getView().findViewById(R.id.recycler_tour_list);
        Screens.row(routes, 0).performClick();
        return Screens.shown(tour, BookingTourDetailFragment.class).getView();
    }

    /**
     * A tour is reserved with its meeting point, pick-up, day and car each set by a touch; its detail labels its price
     * and shows no original price while the price is unchanged, and its price, name, group and hours are dragged into the
     * window; the reserve page shows no unbound bonus box, reads its fields in words, stands its heading (the tour's name)
     * at its top and shows no "Other fee" for a tour without other fees.
     */
    @Test
    public void aTourIsReservedWithADateACarAndAnOriginSetByTouch() throws Exception {
        StandInServer server = StandInServer.start();
        server.booking.tour("Taipei", 31, "Jiufen and Shifen", 8, 4800);
        server.places.add("Taipei Arena", "No. 2, Sec 4, Nanjing E Rd", 25.0514, 121.5498);
        BookingMainActivity tour = open(HomePagesReachTest.home(server), R.string.map_main_form_booking_tour);
        View detail = tourDetail(tour);
        assertEquals(tour.getString(R.string.booking_tour_price_title), ((TextView) detail.findViewById(R.id.text_price_title)).getText().toString());
        assertFalse(detail.findViewById(R.id.text_original_price).isShown());
        // Its price, name, group and hours, below the window, are each dragged into it.
        for (int row : new int[]{R.id.text_price, R.id.text_tour, R.id.text_tour_group, R.id.text_tour_hour})
            Screens.press(detail.findViewById(row));
        detail.findViewById(R.id.btn_complete).performClick();
        View reserve = Screens.shown(tour, BookingTourReserve.class).getView();
        readsNoIdWords(reserve, R.id.checkbox_bonus, R.id.edit_origin_title, R.id.text_baggage_desc, R.id.text_date_now,
                R.id.text_title_passenger);
        // Its heading, the tour's name, stands at the page's top; the tour has no other fees, so no "Other fee" heading.
        TextView heading = reserve.findViewById(R.id.text_title);
        assertEquals("Jiufen and Shifen", heading.getText().toString());
        assertEquals(Screens.top(reserve), Screens.top(heading));
        assertFalse(reserve.findViewById(R.id.text_other_fee).isShown());

        // The day first (its row lies at the page's foot), then the meeting point and pick-up, which bring the page back up.
        String chosen = pickTomorrowAt3pm(tour, reserve.findViewById(R.id.view_date));
        Screens.press(reserve.findViewById(R.id.edit_origin_title));
        PopupWindow meeting = shadowOf(tour.getApplication()).getLatestPopupWindow();
        assertTrue(meeting.isShowing());
        Screens.press(first((RecyclerView) Screens.find(meeting.getContentView(), v -> v instanceof RecyclerView)));
        Screens.press(reserve.findViewById(R.id.edit_origin));
        BookingJobsTest.pickUpAt(tour, "Taipei Arena");

        Screens.press(first(reserve.findViewById(R.id.recycler_reserve_info)).findViewById(R.id.btn_reserve));
        Screens.waitFor(() -> Screens.dialogSays("Your tour is booked."));
        StandInServer.Request order = server.last("/api/v8.0/tourcreateorder");
        assertTrue(order.json.toString(), order.json.getString("DateTime").contains(chosen));
        assertEquals("Taipei Arena", order.json.getJSONObject("OnTaxi").optString("Name"));
    }

    /**
     * An airport drop-off (its airport set by its form) is estimated and booked by touch: the estimate, the booking list
     * and the booking's detail each read the words that name them (the estimate's lines show no button that has no
     * action; the list's row its arrow, origin and destination labels in words); the detail's last row, its fare,
     * is dragged into the window, and its flight rows, which no code fills, read nothing.
     */
    @Test
    public void theEstimateTheBookingListAndTheDetailNameTheirPages() throws Exception {
        BookingMainActivity booking = open(HomePagesReachTest.home(StandInServer.start()), R.string.map_main_form_booking_airport_seeoff);
        View form = BookingJobsTest.form(booking, "AirportSeeOff").getView();
        pickTomorrowAt3pm(booking, form.findViewById(R.id.view_date));
        Screens.press(form.findViewById(R.id.btn_complete));
        View estimate = Screens.shown(booking, BookingEstimateFragment.class).getView();
        Screens.named(estimate, estimate.findViewById(R.id.title), R.string.booking_check_fare);
        RecyclerView lines = estimate.findViewById(R.id.recycler_estimate);
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++)
            readsNoIdWords(Screens.row(lines, i), R.id.btn_action);
        Screens.press(estimate.findViewById(R.id.btn_complete));
        Screens.waitFor(() -> Screens.dialogSays("Your booking is confirmed."));
        Screens.press(Screens.find(Screens.dialog().getWindow().getDecorView(), Screens.text("OK")));
        BookingStateProcessing processing = Screens.shown(booking, BookingStateProcessing.class);
        Screens.waitFor(() -> processing.bookingProcessingAdapter.getItemCount() == 1);
        View list = Screens.resumed(booking, BookingStateList.class).getView();
        Screens.named(list, list.findViewById(R.id.title), R.string.booking_check_state);
        readsNoIdWords(first(processing.getView().findViewById(R.id.recyclerView)), R.id.btn_arrow, R.id.text_origin_title,
                R.id.text_destination_title);
        Screens.press(first(processing.getView().findViewById(R.id.recyclerView)));
        View detail = Screens.shown(booking, BookingDetail.class).getView();
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6);
        Screens.named(detail, detail.findViewById(R.id.title), R.string.booking_order_info);
        // No driver's chat room yet, and nothing refreshes the flight: neither button shows.
        assertFalse(detail.findViewById(R.id.btn_chatting).isShown());
        assertFalse(detail.findViewById(R.id.btn_flight_refresh).isShown());
        assertEquals("", ((TextView) detail.findViewById(R.id.text_flight)).getText().toString()
                + ((TextView) detail.findViewById(R.id.text_flight_info)).getText().toString());
        // Its rows are read in turn, each dragged into the window, down to the last, the fare.
        for (int i = 0; i < 6; i++)
            Screens.press(rows.getLayoutManager().findViewByPosition(i));
        assertEquals("Fare", ((TextView) rows.getLayoutManager().findViewByPosition(5).findViewById(R.id.text_title)).getText().toString());
        Screens.settle();
    }

    /** On a general booking's form and a tour's reserve page, a touch on the pay method, "Cash", opens the pay picker. */
    @Test
    public void aTouchOnThePayMethodOpensThePicker() throws Exception {
        StandInServer server = StandInServer.start();
        server.booking.tour("Taipei", 31, "Jiufen and Shifen", 8, 4800);
        BookingMainActivity booking = open(HomePagesReachTest.home(server), R.string.map_main_form_booking_general);
        TextView cash = BookingJobsTest.form(booking, "General").getView().findViewById(R.id.btn_paymethod);
        assertEquals(booking.getString(R.string.cash), cash.getText().toString());
        Screens.press(cash);
        Screens.started(booking, PaySelectActivity.class);

        Screens.press(((TabLayout) booking.findViewById(R.id.tabLayout)).getTabAt(4).view);
        drawn(booking.getWindow().getDecorView());
        Screens.press(tourDetail(booking).findViewById(R.id.btn_complete));
        cash = Screens.shown(booking, BookingTourReserve.class).getView().findViewById(R.id.btn_paymethod);
        assertEquals(booking.getString(R.string.cash), cash.getText().toString());
        Screens.press(cash);
        Screens.started(booking, PaySelectActivity.class);
        Screens.settle();
    }

    /** On a general booking's form, one touch on the destination opens the place picker. */
    @Test
    public void oneTouchOnTheDestinationOpensItsPicker() throws Exception {
        BookingMainActivity booking = open(HomePagesReachTest.home(StandInServer.start()), R.string.map_main_form_booking_general);
        Screens.press(BookingJobsTest.form(booking, "General").getView().findViewById(R.id.edit_destination));
        Screens.started(booking, PlaceActivity.class);
        Screens.settle();
    }

    /** The parcel form's time sheet (the booking's time layout) reads its choices' hints in words. */
    @Test
    public void theParcelTimeSheetReadsItsHints() throws Exception {
        ActivityMainCallCase main = CallCaseScreensTest.orderPage("parcel-times");
        Screens.press(main.findViewById(R.id.btn_time));
        readsNoIdWords(Screens.dialog().getWindow().getDecorView(), R.id.text_instant_hint, R.id.text_booking_hint);
        Screens.settle();
    }

    /**
     * On an airport pick-up's form, the flight field (its day picked) opens the flight list, whose heading and search
     * field read the flight-number choice that shows the field.
     */
    @Test
    public void theAirportPickUpsFlightListNamesItsPage() throws Exception {
        StandInServer server = StandInServer.start();
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + 86400000L);
        server.booking.flight(tomorrow, "BR198", "EVA Air", "NRT", "14:20", "TPE", "2", "18:05");
        BookingMainActivity booking = open(HomePagesReachTest.home(server), R.string.map_main_form_booking_airport_pickup);
        View form = BookingJobsTest.form(booking, "AirportPickUp").getView();
        Screens.press(tomorrow(form.findViewById(R.id.view_date)).findViewById(R.id.btn_confirm));
        Screens.press(form.findViewById(R.id.edit_flight));
        SelectFlightNumber flights = Screens.open(booking, SelectFlightNumber.class);
        RecyclerView list = flights.findViewById(R.id.recycler_flight_number);
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        Screens.named(flights, R.string.booking_title_date_type_1);
        assertEquals(flights.getString(R.string.booking_title_date_type_1), ((TextView) flights.findViewById(R.id.edit_text)).getHint().toString());
        Screens.settle();
    }
}
