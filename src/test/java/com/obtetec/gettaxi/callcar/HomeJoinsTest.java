/*
 * Drives the home screen under Robolectric, starting each test from the launcher intent that
 * RouterJoinsTest.launch builds for a new phone. The intent passes through the Controller, and
 * routed builds the screen the Controller starts. Tests then check what the home starts or shows
 * next through Screens helpers: a link's page, the parcel tab's login, the popup ad's timing and
 * click report, a renamed favourite, the trip rows and map pin, the car-coming chat button, and
 * recent-place lists. State crosses screens through the shared TaxiApp (scheme data, ad settings),
 * plus a StandInServer in the tests that need server answers.
 */
package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.AdPopupActivity;
import com.obtetec.gettaxi.AutocompleteAddress;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.callcase.ActivityCallCaseLogin;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.Mosquitto;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.database.FavoriteDb;
import com.obtetec.gettaxi.discount.ActivityPointPartnerAdd;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.favorite.FavoriteDetail;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The home page's joins: the pages a tapped link asks for, the parcel tab, the popup ad, the favourites and the
 * trip rows; the car-coming chat and the recent places a call leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJoinsTest {
    /**
     * The application object Robolectric creates; tests read back what the launch and login left
     * in it, such as scheme data and ad settings.
     */
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    /** The screen the Controller opens, built as Android builds it. */
    private static <T extends Activity> ActivityController<T> routed(Intent toController, Class<T> type) throws InterruptedException {
        // Builds and sets up the Controller with the given intent, then takes from Screens.started
        // the intent it started for the wanted type. It builds that screen from exactly those
        // extras, and idles the main looper so posts made during setup have run before the caller
        // looks at the screen.
        ActivityController<T> screen = Robolectric.buildActivity(type,
                Screens.started(Robolectric.buildActivity(Controller.class, toController).setup().get(), type)).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void aLinksPageOpensOverTheHome() throws Exception {
        // The para value is JSON, so it is URI-encoded to keep its braces and quotes intact
        // through parsing; its pid is expected on the opened page as a plain extra.
        Uri link = Uri.parse("gettaxi://open?page=dpurse_buy&para=" + Uri.encode("{\"pid\":\"P7\"}"));
        MainActivity home = routed(RouterJoinsTest.launch(Tasks.newPhone(), link), MainActivity.class).get();
        // Screens.started yields the intent the home started for that page class; the pid check
        // shows the home unpacked the link's JSON into extras.
        Intent page = Screens.started(home, ActivityPointPartnerAdd.class);
        assertEquals("P7", page.getStringExtra("pid"));
    }

    @Test
    public void aDispatchLinksPickupIsTheTripsOrigin() throws Exception {
        Uri link = Uri.parse("gettaxi://open?v=dispatch&orig=Taipei%20Main%20Station&orig_gps_lat=25.0478&orig_gps_lng=121.517"
                + "&dest=Taipei%20101&dest_gps_lat=25.0330&dest_gps_lng=121.5645");
        // Only the launch is needed: the link's origin and destination names are read back from
        // the app's scheme data, so no screen is built.
        RouterJoinsTest.launch(Tasks.newPhone(), link);
        assertEquals("Taipei Main Station", ((Address) app.getSchemeData().getSerializable("origin_address")).getDisplay());
        assertEquals("Taipei 101", ((Address) app.getSchemeData().getSerializable("destination_address")).getDisplay());
    }

    @Test
    public void thePopupAdShowsOnceAfterTheLogin() throws Exception {
        StandInServer server = StandInServer.start();
        // The ad is registered before the launch so the login's ad query can return it; the wait
        // below holds until the app's ad settings carry a popup.
        server.members.ad("popup", "", "Spring sale", "https://ads.example/spring.png");
        Intent toController = RouterJoinsTest.launch(Tasks.newPhone(), null);
        Screens.waitFor(() -> app.getAdSettings().getAdPopup() != null);
        ActivityController<MainActivity> home = routed(toController, MainActivity.class);
        // Its card shows in the popup's window (the card's layout params are a ConstraintLayout's).
        AdPopupActivity popup = Screens.start(AdPopupActivity.class, Screens.started(home.get(), AdPopupActivity.class));
        // Laying out gives the card real bounds, so isShown and a positive height show it is
        // visible and not just inflated.
        Screens.layOut(popup);
        View card = popup.findViewById(R.id.card_view);
        assertNotNull(card);
        assertTrue(card.isShown());
        assertTrue(card.getHeight() > 0);
        // A pause and resume of the home would be the point to start the popup again; no started
        // activity afterwards means it is shown once.
        home.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    /** Two popup ads of 5 seconds' show time: the first stays its 5 seconds, then the carousel moves on to the second. */
    @Test
    public void aPopupAdStaysItsShowSecondsBeforeTheNext() throws Exception {
        StandInServer server = StandInServer.start();
        server.members.ad("popup", "", "Summer sale", "https://ads.example/summer.png");
        server.members.ad("popup", "", "Autumn sale", "https://ads.example/autumn.png");
        Intent toController = RouterJoinsTest.launch(Tasks.newPhone(), null);
        Screens.waitFor(() -> app.getAdSettings().getAdPopup() != null);
        ActivityController<MainActivity> home = routed(toController, MainActivity.class);
        AdPopupActivity popup = Screens.start(AdPopupActivity.class, Screens.started(home.get(), AdPopupActivity.class));
        Screens.layOut(popup);
        ViewPager2 pages = popup.findViewById(R.id.viewpager_ad);
        ArrayList<Integer> shown = new ArrayList<>();
        // Records each page index the carousel moves to, in order.
        pages.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                shown.add(position);
            }
        });
        // The clock moves 1 s, then 5 s more (6 s in all), straddling the 5-second show time: the
        // first step must see no move, and the second exactly one move, to page 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("no page change in the first second", List.of(), shown);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of(1), shown);
        Screens.settle();
    }

    /** A tap on the popup ad reports the click, and the thread that sent the report ends once it is sent. */
    @Test
    public void theReportOfATappedPopupAdLeavesNoThreadBehind() throws Exception {
        StandInServer server = StandInServer.start();
        server.members.ad("popup", "", "Winter sale", "https://ads.example/winter.png");
        Intent toController = RouterJoinsTest.launch(Tasks.newPhone(), null);
        Screens.waitFor(() -> app.getAdSettings().getAdPopup() != null);
        ActivityController<MainActivity> home = routed(toController, MainActivity.class);
        AdPopupActivity popup = Screens.start(AdPopupActivity.class, Screens.started(home.get(), AdPopupActivity.class));
        Screens.layOut(popup);
        Screens.settle();
        // Snapshot of the live threads before the tap, so threads the click starts can be told
        // apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Screens.tap(popup.findViewById(R.id.card_view));
        // Holds until the server has received a request on the ad click path, meaning the report
        // was sent.
        Screens.waitFor(() -> server.last("/AdPublish/AdClickEvent.ashx") != null);
        // Then holds until no thread created since the snapshot with the pool- prefix (the name
        // Executors' default thread factory gives) is still alive.
        Screens.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));
    }

    @Test
    public void theParcelTabOpensTheCallCaseLogin() throws Exception {
        MainActivity home = routed(RouterJoinsTest.launch(Tasks.newPhone(), null), MainActivity.class).get();
        home.setAddress(new Address("Station Sq", new LatLng(25.0478, 121.5170)), 0);
        TabLayout tabs = home.findViewById(R.id.tab_business);
        TabLayout.Tab parcel = null;
        // The tab is found by its text, not its position; if no tab reads Parcel, parcel stays
        // null and select throws a NullPointerException, failing the test.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Parcel".contentEquals(tabs.getTabAt(i).getText())) {
                parcel = tabs.getTabAt(i);
            }
        }
        parcel.select();
        Screens.started(home, ActivityCallCaseLogin.class);
        // After the parcel tab has opened the login, the selection must be back on Taxi.
        assertEquals("the taxi tab stays", "Taxi", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void aFavouriteRenamedFromTheHomeIsShownAgain() throws Exception {
        // The favourite is written before the home is built, so the home's favourites list loads
        // it as row 0.
        FavoriteDb db = new FavoriteDb(app);
        db.open();
        db.insert("Gym", new Address("Sports Center", new LatLng(25.0330, 121.5430)));
        db.close();
        ActivityController<MainActivity> home = routed(RouterJoinsTest.launch(Tasks.newPhone(), null), MainActivity.class);
        RecyclerView favourites = home.get().findViewById(R.id.list_favorite);
        Screens.row(favourites, 0).findViewById(R.id.btn_edit).performClick();
        // Screens.open builds the FavoriteDetail screen that the edit button started.
        FavoriteDetail edit = Screens.open(home.get(), FavoriteDetail.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Pool");
        edit.findViewById(R.id.btn_complete).performClick();
        // The pause, back and resume retrace a return from the edit screen; row 0 is read again
        // only after the resume.
        home.pause();
        Screens.back(edit, home.get());
        home.resume();
        assertEquals("Pool", ((TextView) Screens.row(favourites, 0).findViewById(R.id.text_name)).getText().toString());
    }

    /** On a phone's screen. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theTripRowsAreTouchedAndTakeAPlace() throws Exception {
        // The qualifiers give a 411 by 891 dp screen, so the rows are laid out with real sizes
        // that a tap can hit.
        MainActivity home = routed(RouterJoinsTest.launch(Tasks.newPhone(), null), MainActivity.class).get();
        LinearLayout points = home.findViewById(R.id.view_points);
        EditText destination = points.getChildAt(1).findViewById(R.id.edit_text);
        assertTrue("the destination row has a size", destination.getWidth() > 0 && destination.getHeight() > 0);
        int[] at = new int[2];
        destination.getLocationInWindow(at);
        // Taps the row's centre in window coordinates; a row at (40, 300) sized 300 by 48 is
        // tapped at (190, 324).
        tap(home, at[0] + destination.getWidth() / 2f, at[1] + destination.getHeight() / 2f);
        assertTrue(destination.hasFocus());

        // The map pin starts the map picker, and Screens.answer returns an address from it; the
        // focused destination row, not the origin, must take it.
        home.findViewById(R.id.btn_map_pin).performClick();
        Screens.answer(home, MapEditActivity.class, Activity.RESULT_OK,
                new Intent().putExtra("address", new Address("Taipei 101", new LatLng(25.0340, 121.5645))));
        assertEquals("Taipei 101", destination.getText().toString());
    }

    /**
     * Sends a down and an up 50 ms apart at one point through the decor view, as a finger would,
     * then runs the main looper so the click and focus work the view posts has run.
     */
    private static void tap(Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        int[] origin = new int[2];
        root.getLocationInWindow(origin);
        // MotionEvent coordinates are relative to the view that receives them, so the decor view's
        // window offset is subtracted; with the decor at (0, 24), (190, 324) becomes (190, 300).
        x -= origin[0];
        y -= origin[1];
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDriversMessageAfterTheChatRoomClosedShowsOnTheCarComingScreen() throws Exception {
        // The finally stops the broker even when an assertion fails, so it is not left running.
        Mosquitto broker = Mosquitto.start();
        try {
            // broker.ride sets up a member on a ride with the StandInServer, with the car-coming
            // screen in ride.coming.
            Mosquitto.Ride ride = broker.ride(StandInServer.start());
            CarComing coming = ride.coming.get();
            coming.findViewById(R.id.btn_chatting).performClick();
            ChatActivity room = Screens.open(coming, ChatActivity.class);
            // The room is finished while the car-coming screen is paused, so the driver's later
            // message arrives with no chat room open.
            ride.coming.pause();
            room.finish();
            Screens.back(room, coming);
            ride.coming.resume();

            // The driver writes through the broker.
            ride.says("Coming in 2 minutes", "7");
            // Delivery goes through the broker off the main thread, so the check polls until the
            // chat button's text becomes the message.
            Screens.waitFor(() -> "Coming in 2 minutes".contentEquals(((Button) coming.findViewById(R.id.btn_chatting)).getText()));
            ride.close();
        } finally {
            broker.stop();
        }
    }

    @Test
    public void aDispatchedTripIsAmongTheDestinationRecents() throws Exception {
        // Gives a member a ride through the StandInServer, so the trip's places enter the history;
        // the destination recents (isDest true) should then show its destination in row 0.
        RouterJoinsTest.memberWithARide(StandInServer.start(), 0);
        AutocompleteAddress recents = Screens.start(AutocompleteAddress.class, new Intent().putExtra("isDest", true));
        RecyclerView list = recents.findViewById(R.id.list_history);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Takes the first TextView in the row with non-empty text, so empty labels in the row are
        // passed over.
        String first = ((TextView) Screens.find(Screens.row(list, 0), v -> v instanceof TextView
                && ((TextView) v).getText().length() > 0)).getText().toString();
        assertTrue(first, first.contains("Taipei 101"));
    }

    @Test
    public void twoRidesPlacesAreRecentPlacesWithTheDeviceFarFromThem() throws Exception {
        ActivityController<MainActivity> home = routed(RouterJoinsTest.launch(Tasks.newPhone(), null), MainActivity.class);
        // Two rides: the first as Tasks.ride builds it, and the second with both of its points
        // replaced; the lists below must hold four places.
        Tasks.call(Tasks.ride("0"));
        DispatchInfo second = Tasks.ride("0");
        second.getPoint().set(0, new Address("Songshan Airport", new LatLng(25.0697, 121.5519)));
        second.getPoint().set(1, new Address("Shilin Night Market", new LatLng(25.0880, 121.5240)));
        Tasks.call(second);
        // The device is in Kaohsiung, beyond the settings' history distance from all four places.
        Screens.locatedAt(22.6273, 120.3014);
        // The pause and resume are what the home's history list is read again after.
        home.pause().resume();
        assertEquals(4, ((RecyclerView) home.get().findViewById(R.id.list_history)).getAdapter().getItemCount());
        // The ride's points, as the car-coming screen's change of places hands them over.
        PlaceActivity place = Screens.start(PlaceActivity.class, new Intent().putExtra("point", new ArrayList<>(second.getPoint())));
        // The second ride's points are copied into an ArrayList, a Serializable list, to travel as
        // the extra; PlaceActivity must show the same four places.
        assertEquals(4, ((RecyclerView) place.findViewById(R.id.list_history)).getAdapter().getItemCount());
        // The origin's places, as PlaceActivity asks for them.
        AutocompleteAddress origin = Screens.start(AutocompleteAddress.class, new Intent().putExtra("target", 0).putExtra("isDest", false));
        // The origin's address search (target 0, isDest false) must list the same four places.
        assertEquals(4, ((RecyclerView) origin.findViewById(R.id.list_history)).getAdapter().getItemCount());
    }
}
