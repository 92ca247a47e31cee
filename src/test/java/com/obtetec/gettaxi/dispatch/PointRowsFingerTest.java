package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.callcar.RideScreensFingerTest;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuTravelDetail;
import com.obtetec.gettaxi.menu.TravelHelpActivity;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/** A ride's origin and destination rows, one under the other, on the screens that list its points. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PointRowsFingerTest extends BothWindows {

    public PointRowsFingerTest(String window) {
        super(window);
    }

    /** The search dialog shows the ride's origin and destination. */
    @Test
    public void theSearchShowsBothPoints() throws Exception {
        RideScreensFingerTest.ride(MainActivity.class, 0);
        Screens.waitFor(() -> Screens.dialog() instanceof DispatchDialog);
        bothPoints(Screens.dialog().findViewById(R.id.layout_point));
    }

    /** The car-coming page shows the ride's origin and destination. */
    @Test
    public void theComingCarShowsBothPoints() throws Exception {
        bothPoints(RideScreensFingerTest.ride(CarComing.class, 2).get().findViewById(R.id.layout_point));
    }

    /** On the ride both points show, and the destination's Change opens the place page. */
    @Test
    public void theRideShowsBothPointsAndItsChangeOpensThePlacePage() throws Exception {
        OnCar ride = RideScreensFingerTest.ride(OnCar.class, 5).get();
        ViewGroup points = ride.findViewById(R.id.addView);
        bothPoints(points);
        shadowOf(ride).clearNextStartedActivities();
        Screens.press(points.getChildAt(1).findViewById(R.id.btn_change));
        Screens.started(ride, PlaceActivity.class);
    }

    /** The ride's travel detail and its help page show both points and name themselves, and the detail drags to its date, price and times. */
    @Test
    public void theTravelDetailDragsToItsTimesAndItsHelpShowsBothPoints() throws Exception {
        MenuTravelDetail detail = travelDetail(5);
        bothPoints(detail.findViewById(R.id.layout_point));
        Screens.waitFor(() -> detail.findViewById(R.id.text_create_time).isShown());
        for (int id : new int[]{R.id.text_create_time, R.id.text_date, R.id.text_paymethod, R.id.text_price, R.id.text_time}) {
            Screens.press(detail.findViewById(id));
            assertTrue(((TextView) detail.findViewById(id)).length() > 0);
        }
        Screens.named(detail, R.string.menu_history_travel_detail_title);
        Screens.press(detail.findViewById(R.id.btn_travel_help));
        TravelHelpActivity help = Screens.open(detail, TravelHelpActivity.class);
        bothPoints(help.findViewById(R.id.layout_point));
        Screens.named(help, R.string.travel_help_title);
    }

    /** The travel detail of a new member's ride in the state, opened by finger from the menu's history (which names itself). */
    static MenuTravelDetail travelDetail(int state) throws Exception {
        RouterJoinsTest.memberWithARide(StandInServer.start(), state);
        MenuHistory history = history();
        Screens.press(Screens.row(history.findViewById(R.id.recycler_history), 0));
        Screens.named(history, R.string.menu_main_page_history_title);
        return Screens.open(history, MenuTravelDetail.class);
    }

    /** The member's history, opened by finger from the menu. */
    public static MenuHistory history() throws Exception {
        MenuMainPage menu = Screens.start(MenuMainPage.class, new Intent());
        Screens.press(menu.findViewById(R.id.btn_history));
        return Screens.open(menu, MenuHistory.class);
    }

    /** The points, dragged to by a finger: the origin's row, then the destination's under it, each shown whole and reading its place. */
    private static void bothPoints(ViewGroup points) {
        Screens.press(points);
        assertEquals(2, points.getChildCount());
        String[] places = {"Taipei Main Station", "Taipei 101"};
        Rect shown = new Rect();
        for (int i = 0; i < 2; i++) {
            View row = points.getChildAt(i);
            assertTrue(row.getWidth() > 0 && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
            assertEquals(places[i], ((TextView) row.findViewById(R.id.text_address)).getText().toString());
        }
        assertTrue(points.getChildAt(1).getTop() >= points.getChildAt(0).getBottom());
    }
}
