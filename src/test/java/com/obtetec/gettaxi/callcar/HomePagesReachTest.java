package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.callcase.ActivityCallCaseLogin;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The home and the map home, from the launcher, by touch: their tabs, forms, map and sheet lie within a finger's reach. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HomePagesReachTest extends BothWindows {
    public HomePagesReachTest(String window) {
        super(window);
    }

    /** The member at No. 1, Songren Rd (the stand-in's nearest place), on the home page after the launcher's login. */
    public static MainActivity home(StandInServer server) throws Exception {
        return home(server, "", "No. 1, Songren Rd", 25.0330, 121.5620);
    }

    /** A new member at an operator's place (the stand-in's nearest), on the home page after the launcher's login. */
    public static MainActivity home(StandInServer server, String name, String address, double lat, double lng) throws Exception {
        server.places.add(name, address, lat, lng);
        Screens.locatedAt(lat, lng);
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        Screens.waitFor(() -> DispatchActivity.dispatchInfo.getOrigin() != null);
        // Its details are looked up again: the answer lands here.
        Screens.settle();
        return home;
    }

    /** The map home, from the home's map mode button; it lays its window out a frame at a time (it sizes its map on every pass). */
    private static GmapMainActivity mapHome(MainActivity home) throws Exception {
        touch(((ViewGroup) home.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.btn_change_map_mode));
        GmapMainActivity map = Screens.open(home, GmapMainActivity.class);
        Screens.reach(map.findViewById(R.id.map_container));
        return map;
    }

    /** A finger's touch, and the frame after it that runs its click (the map home's window lays out a frame at a time). */
    private static void touch(View control) {
        Screens.touch(control);
        ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
    }

    /** Server answers and a second of frames (the map home lays its window out a frame at a time). */
    private static void second() throws InterruptedException {
        Screens.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.settle();
    }

    /** A second at a time until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++)
            second();
        assertTrue(condition.getAsBoolean());
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** A member touches the home's parcel tab and then each form row: the parcel login, the call screen and the booking pages open. */
    @Test
    public void theHomesServiceTabsAndFormRowsOpenTheirPages() throws Exception {
        MainActivity home = home(StandInServer.start());
        TabLayout tabs = home.findViewById(R.id.tab_business);
        Screens.touch(tabs.getTabAt(1).view);
        Screens.started(home, ActivityCallCaseLogin.class);
        RecyclerView forms = home.findViewById(R.id.recycler_form);
        Class<?>[] pages = {CallCarActivity.class, BookingMainActivity.class, BookingMainActivity.class, BookingMainActivity.class, BookingMainActivity.class};
        assertEquals(pages.length, forms.getAdapter().getItemCount());
        // The taxi tab, selected again, gives the list its rows anew: they are laid out on the next frame.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < pages.length; i++) {
            View row = forms.getLayoutManager().findViewByPosition(i);
            assertNotNull("form row " + i, row);
            Screens.touch(row);
            Screens.started(home, pages[i]);
        }
    }

    /**
     * On the map home a member drags the map (it moves and the address is asked once), drags the sheet up over the map
     * and touches share, Update now and call; on the next visit, Update skip.
     */
    @Test
    public void theMapHomesMapDragsAndItsSheetsButtonsAct() throws Exception {
        StandInServer server = StandInServer.start();
        MainActivity home = home(server);
        ShadowChoreographer.setPaused(true);
        GmapMainActivity map = mapHome(home);
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(google::set);
        until(() -> google.get() != null && map.findViewById(R.id.layout_call_car).isShown());
        assertTrue("no Fast call car on the map home", map.findViewById(R.id.btn_fast_call_car).isShown());
        String reverse = "/api/place/v4.0/reverse";
        StandInServer.Request before = server.last(reverse);
        LatLng centre = google.get().getCameraPosition().target;

        View mapView = map.findViewById(R.id.map_container), root = mapView.getRootView();
        int[] m = at(mapView);
        Screens.drag(root, m[0] + mapView.getWidth() * 5 / 8f, m[1] + mapView.getHeight() / 2f, m[0] + mapView.getWidth() / 8f, m[1] + mapView.getHeight() / 2f);
        assertNotEquals(centre, google.get().getCameraPosition().target);
        until(() -> server.last(reverse) != before && map.findViewById(R.id.layout_call_car).isShown());
        StandInServer.Request asked = server.last(reverse);
        second();
        assertSame("asked once", asked, server.last(reverse));

        View sheet = map.findViewById(R.id.slideLayout);
        Screens.drag(root, root.getWidth() / 2f, at(sheet)[1] + 10, root.getWidth() / 2f, m[1]);
        until(() -> BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_EXPANDED);
        Screens.plain(map.getWindow().getDecorView());
        touch(map.findViewById(R.id.fuck2));
        Screens.started(map, MenuShareCoupon.class);
        touch(map.findViewById(R.id.btn_update_now));
        assertEquals(Intent.ACTION_VIEW, shadowOf(map).getNextStartedActivity().getAction());
        assertFalse(map.findViewById(R.id.layout_update).isShown());
        touch(map.findViewById(R.id.layout_call_car));
        Screens.back(map, home);
        Screens.started(home, CallCarActivity.class);

        GmapMainActivity again = mapHome(home);
        View sheetAgain = again.findViewById(R.id.slideLayout);
        Screens.drag(root = sheetAgain.getRootView(), root.getWidth() / 2f, at(sheetAgain)[1] + 10, root.getWidth() / 2f, 0);
        until(() -> BottomSheetBehavior.from(sheetAgain).getState() == BottomSheetBehavior.STATE_EXPANDED);
        touch(again.findViewById(R.id.btn_update_skip));
        assertFalse(again.findViewById(R.id.layout_update).isShown());
        // Each visit's address lookup lands before the test ends (else in the next test's start).
        Field lookup = GmapMainActivity.class.getDeclaredField("getOrigAddr");
        lookup.setAccessible(true);
        for (GmapMainActivity visit : new GmapMainActivity[] {map, again})
            until(() -> {
                try {
                    return lookup.get(visit) == null || ((AsyncTask<?, ?, ?>) lookup.get(visit)).getStatus() == AsyncTask.Status.FINISHED;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });

        // Fast call car opens its sheet, headed by the sheet's name.
        touch(again.findViewById(R.id.btn_fast_call_car));
        // It opens with its enter animation, a frame at a time.
        until(() -> Screens.resumed(again, FastCallCarFragment.class) != null);
        View fast = Screens.resumed(again, FastCallCarFragment.class).getView();
        Screens.named(fast, fast.findViewById(R.id.text_title), R.string.fast_call_car_title);
        assertTrue(fast.findViewById(R.id.text_title).getTop() < fast.findViewById(R.id.btn_call_prepay_taxi).getTop());
    }
}
