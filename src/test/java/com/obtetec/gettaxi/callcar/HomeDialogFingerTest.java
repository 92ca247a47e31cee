package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.booking.BookingPhoto;
import com.obtetec.gettaxi.callcase.ActivityMainCallCase;
import com.obtetec.gettaxi.callcase.CallCaseHistoryRecordFragment;
import com.obtetec.gettaxi.callcase.CallCaseJobsTest;
import com.obtetec.gettaxi.callcase.CallCaseScreensTest;
import com.obtetec.gettaxi.callcase.CallCaseSearchBillFragment;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** By finger drags and taps only: the map home's my position and fast call, a dialog's two-line button, the parcel order and bill lists. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HomeDialogFingerTest extends BothWindows {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    public HomeDialogFingerTest(String window) {
        super(window);
    }

    /** On the map home a member drags the map away and touches my position: the map comes back to the member. */
    @Test
    public void myPositionBringsTheMapHomeBackToTheMember() throws Exception {
        GmapMainActivity map = mapHome();
        GoogleMap google = readyMap(map);
        View mapView = map.findViewById(R.id.map_container);
        int[] m = new int[2];
        mapView.getLocationInWindow(m);
        Screens.drag(mapView.getRootView(), m[0] + mapView.getWidth() * 5 / 8f, m[1] + mapView.getHeight() / 2f, m[0] + mapView.getWidth() / 8f, m[1] + mapView.getHeight() / 2f);
        assertNotEquals(121.5620, google.getCameraPosition().target.longitude, 1e-4);
        // The moved map's address is asked and its answer lands.
        answersLand();

        Screens.press(map.findViewById(R.id.btn_retarget));
        cameraComesTo(google, 25.0330, 121.5620);
        // The address of the map's place, asked once the map is back, lands here.
        answersLand();
    }

    /** The member has moved since the app started: my position on the map home brings the map to where the member is now. */
    @Test
    public void myPositionBringsTheMapHomeToWhereTheMemberIsNow() throws Exception {
        GmapMainActivity map = mapHome();
        GoogleMap google = readyMap(map);
        answersLand();
        Screens.locatedAt(25.0478, 121.5170);
        Screens.press(map.findViewById(R.id.btn_retarget));
        cameraComesTo(google, 25.0478, 121.5170);
        answersLand();
    }

    /** From the map home's fast call sheet a member calls a taxi: the call screen's estimate reads nothing before one comes. */
    @Test
    public void theFastCallScreensEstimateReadsNothingBeforeItComes() throws Exception {
        GmapMainActivity map = mapHome();
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return map.findViewById(R.id.layout_call_car).isShown();
        });
        // A touch's click runs on the map home's next frame.
        Screens.press(map.findViewById(R.id.btn_fast_call_car));
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return Screens.resumed(map, FastCallCarFragment.class) != null;
        });
        Screens.press(Screens.resumed(map, FastCallCarFragment.class).getView().findViewById(R.id.btn_call_taxi));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CallCarActivity call = Screens.open(map, CallCarActivity.class);
        for (int id : new int[]{R.id.text_estimate, R.id.text_estimate_fare})
            assertEquals("", ((TextView) call.findViewById(id)).getText().toString());
        // Its answers (coupons, the origin's details) land here.
        answersLand();
    }

    /** The answers that the map home's pages asked land: real time for the stand-in, then a second of the page's. */
    private static void answersLand() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Screens.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** The map home, by touch from the home; it sizes its map on every layout pass, which asks for the next: its window lays out a frame at a time. */
    private static GmapMainActivity mapHome() throws Exception {
        MainActivity home = HomePagesReachTest.home(StandInServer.start());
        Screens.press(((ViewGroup) home.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.btn_change_map_mode));
        ShadowChoreographer.setPaused(true);
        return Screens.open(home, GmapMainActivity.class);
    }

    /** Off the network, the home's notice opens help: its two-line To setting lies wholly inside the dialog and opens the settings. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNetworkHelpsTwoLineToSettingLiesInsideItsDialogAndActs() throws Exception {
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        Screens.press(home.findViewById(R.id.btn_network_error));
        TextView toSetting = (TextView) Screens.find(Screens.dialog().getWindow().getDecorView(), v -> v instanceof TextView
                && app.getString(R.string.to_setting).contentEquals(((TextView) v).getText()));
        assertTrue("one line", toSetting.getLineCount() > 1);
        Screens.press(toSetting);
        Intent next;
        do next = shadowOf(home).getNextStartedActivity();
        while (next != null && !Settings.ACTION_WIRELESS_SETTINGS.equals(next.getAction()));
        assertNotNull("no settings", next);
    }

    /** A parcel account's two orders both show whole on the phone; on both windows a two-page bill's first photo opens on a touch. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theParcelOrdersShowTogetherAndABillsPhotoOpens() throws Exception {
        String account = "parcel-" + Tasks.newPhone();
        ActivityMainCallCase main = CallCaseScreensTest.orderPage(account);
        CallCaseJobsTest.order(app, main, "Beta Co", "No. 5 Second Rd, Taichung");
        CallCaseJobsTest.order(app, main, "Gamma Inc", "No. 9 Third Rd, Kaohsiung");
        RecyclerView orders = Screens.shown(main, CallCaseHistoryRecordFragment.class).getView().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An order's row has eleven lines: taller than Robolectric's window has room for.
        if (!"default".equals(window))
            bothWhole(orders);

        String bill = "B" + account.substring(7);
        StandInServer server = StandInServer.start();
        server.callCase.delivered(account, bill, "https://bills.example/" + bill + "-a.png");
        server.callCase.delivered(account, bill, "https://bills.example/" + bill + "-b.png");
        Screens.press(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).view);
        View search = Screens.shown(main, CallCaseSearchBillFragment.class).getView();
        ((EditText) search.findViewById(R.id.edit_receipt)).setText(bill);
        Screens.press(search.findViewById(R.id.btn_complete));
        RecyclerView bills = search.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> bills.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        bothWhole(bills);
        Screens.press(bills.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_receipt));
        Screens.shown(main, BookingPhoto.class);
    }

    /** The list's two rows each show whole on the window at once. */
    public static void bothWhole(RecyclerView list) {
        for (int i = 0; i < 2; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            Rect seen = new Rect();
            assertTrue("row " + i + " not whole", row != null && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
        }
    }

    /** The map home's map, once it is ready and the call sheet shows. */
    private static GoogleMap readyMap(GmapMainActivity map) throws InterruptedException {
        AtomicReference<GoogleMap> google = new AtomicReference<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(google::set);
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return google.get() != null && map.findViewById(R.id.layout_call_car).isShown();
        });
        return google.get();
    }

    private static void cameraComesTo(GoogleMap google, double latitude, double longitude) throws InterruptedException {
        Screens.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            LatLng at = google.getCameraPosition().target;
            return Math.abs(at.latitude - latitude) < 1e-4 && Math.abs(at.longitude - longitude) < 1e-4;
        });
    }
}
