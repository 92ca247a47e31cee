package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.Controller;

import com.obtetec.gettaxi.MapEditActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RouterJoinsTest;
import com.obtetec.gettaxi.StartTest;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.Tasks;
import com.obtetec.gettaxi.chatting.Mosquitto;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.activity.ChatListActivity;
import com.obtetec.gettaxi.dispatch.BothWindows;
import com.obtetec.gettaxi.dispatch.DispatchDialog;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * By finger from the launcher: the launcher, the home's point rows, the map home, the map pin page, the ride's pages and
 * the chat pages read no placeholder word, and show only the words and buttons their code sets.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlainWordsHomeRidePagesTest extends BothWindows {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    public PlainWordsHomeRidePagesTest(String window) {
        super(window);
    }

    /**
     * The launcher before its login; the home (no update or skip button, which nothing listens on; the booking count in
     * its box with no words; with no favourites or history, a hint that says so) with both points emptied (each row's
     * hint names its point); the map pin page, headed by its point.
     */
    @Test
    public void theLauncherTheHomesPointRowsAndTheMapPinPageReadTheirWords() throws Exception {
        RouterJoinsTest.saved(Tasks.newPhone());
        PickTeam launcher = Robolectric.buildActivity(PickTeam.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Screens.plain(launcher.getWindow().getDecorView());
        assertNotNull("no login", StartTest.nextStarted(launcher));

        StandInServer server = StandInServer.start();
        MainActivity home = HomePagesReachTest.home(server);
        TextView count = home.findViewById(R.id.text_booking_alarm_count);
        View slide = (View) home.findViewById(R.id.layout_booking_alarm_count).getParent();
        for (int id : new int[]{R.id.btn_skip, R.id.btn_update_now, R.id.btn_update_skip})
            assertFalse(app.getResources().getResourceEntryName(id) + " shown", slide.findViewById(id).isShown());
        assertEquals(R.id.layout_booking_alarm_count, ((View) count.getParent()).getId());
        assertEquals("", count.getText().toString());
        TextView none = home.findViewById(R.id.text_no_db_hint);
        assertTrue(none.isShown());
        assertEquals(app.getString(R.string.main_no_places), none.getText().toString());
        ViewGroup points = home.findViewById(R.id.view_points);
        Screens.press(points.getChildAt(0).findViewById(R.id.btn_delete));
        assertEquals(app.getString(R.string.booking_title_origin), hint(points.getChildAt(0)));
        assertEquals(app.getString(R.string.call_car_destination_hint), hint(points.getChildAt(1)));
        Screens.plain(home.getWindow().getDecorView());

        String reverse = "/api/place/v4.0/reverse";
        StandInServer.Request before = server.last(reverse);
        Screens.press(home.findViewById(R.id.btn_map_pin));
        MapEditActivity pin = Screens.open(home, MapEditActivity.class);
        TextView title = pin.findViewById(R.id.title);
        // The page names its point once its map is ready, and looks the pin's address up.
        Screens.waitFor(() -> app.getString(R.string.address_map_edit_origin_pin).contentEquals(title.getText()) && server.last(reverse) != before);
        Screens.settle();
        Screens.plain(pin.getWindow().getDecorView());
    }

    /**
     * The map home, from the home's map mode button: its text mode and update buttons read their words, and the booking
     * count, with no bookings, none.
     */
    @Test
    public void theMapHomesButtonsReadTheirWords() throws Exception {
        StandInServer server = StandInServer.start();
        MainActivity home = HomePagesReachTest.home(server);
        String bookings = "/api/v8.0/orderstate";
        StandInServer.Request before = server.last(bookings);
        Screens.touch(((ViewGroup) home.findViewById(R.id.view_points)).getChildAt(0).findViewById(R.id.btn_change_map_mode));
        // The map home sizes its map on every layout pass: its window lays out a frame at a time.
        ShadowChoreographer.setPaused(true);
        GmapMainActivity map = Screens.open(home, GmapMainActivity.class);
        // Its bookings' answer, which hides the count's box, lands first (its frames run a second at a time).
        View box = map.findViewById(R.id.layout_booking_alarm_count);
        for (int i = 0; i < 10 && (server.last(bookings) == before || box.getVisibility() != View.INVISIBLE); i++) {
            Screens.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(View.INVISIBLE, box.getVisibility());
        int[][] words = {{R.id.btn_change_text_mode, R.string.map_main_text_mode}, {R.id.btn_update_now, R.string.map_main_update_now},
                {R.id.btn_update_skip, R.string.later}};
        for (int[] button : words)
            assertEquals(app.getString(button[1]), ((TextView) map.findViewById(button[0])).getText().toString());
        assertEquals("", ((TextView) map.findViewById(R.id.text_booking_alarm_count)).getText().toString());
    }

    /** The search for a car: its details button reads its word. */
    @Test
    public void theSearchsDetailsButtonReadsItsWord() throws Exception {
        RideScreensFingerTest.ride(MainActivity.class, 0);
        Screens.waitFor(() -> Screens.dialog() instanceof DispatchDialog);
        assertEquals(app.getString(R.string.ride_details), ((TextView) Screens.dialog().findViewById(R.id.btn_dispatch_info)).getText().toString());
    }

    /**
     * While the car comes no cancel hint, coupon, invite or pay hint line shows, nor the light's placeholder square or an
     * ad's Skip, and its details button reads its word.
     */
    @Test
    public void theCarComingPageShowsOnlyWhatItsCodeSets() throws Exception {
        StandInServer.start().members.ad("have_car", "carComing", "Plain ride offer", "https://ads.example/plain.png");
        ActivityController<CarComing> page = RideScreensFingerTest.ride(CarComing.class, 2);
        Screens.started(page.get(), Controller.class);
        page.pause().resume();
        CarComing coming = page.get();
        ViewPager2 ads = coming.findViewById(R.id.viewpager_ad);
        Screens.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() > 0);
        Screens.settle();
        for (int id : new int[]{R.id.btn_cancel_call_car_hint, R.id.text_coupon, R.id.text_invite, R.id.text_pay_hint, R.id.btn_light})
            assertFalse(app.getResources().getResourceEntryName(id) + " shown", coming.findViewById(id).isShown());
        assertNotNull("no ad", Screens.find(ads, v -> v.getId() == R.id.img_ad && v.isShown()));
        assertNull("an ad's Skip", Screens.find(ads, v -> v.getId() == R.id.btn_skip && v.isShown()));
        assertEquals(app.getString(R.string.ride_details), ((TextView) coming.findViewById(R.id.btn_dispatch_info)).getText().toString());
    }

    /** On the ride no operator's button or pay hint shows without the operator's, nor the light's placeholder square. */
    @Test
    public void theRidePageShowsNoOperatorsButtonOrPayHint() throws Exception {
        ActivityController<OnCar> ride = RideScreensFingerTest.ride(OnCar.class, 5);
        Screens.started(ride.get(), Controller.class);
        ride.pause().resume();
        for (int id : new int[]{R.id.btn_dispatch_info, R.id.text_pay_hint, R.id.btn_light})
            assertFalse(app.getResources().getResourceEntryName(id) + " shown", ride.get().findViewById(id).isShown());
    }

    /** The chat list, from the operator's button on the personal menu (no rooms yet), and a ride's chat room from its car screen. */
    @Test
    public void theChatListAndTheChatRoomReadTheirWords() throws Exception {
        StandInServer server = StandInServer.start();
        if (!chatButtonSet) {
            chatButtonSet = true;
            server.profiles.personalButton("Chat rooms", "https://appres.cabservice.example/icon/chat.png", "2", "chatroom");
        }
        MainActivity home = RouterJoinsTest.home(Tasks.newPhone());
        Screens.press(home.findViewById(R.id.btn_personal));
        MenuMainPage menu = Screens.open(home, MenuMainPage.class);
        View rows = menu.findViewById(R.id.layout_function);
        Screens.waitFor(() -> Screens.find(rows, Screens.text("Chat rooms")) != null);
        String bookings = "/api/v8.0/orderstate";
        StandInServer.Request before = server.last(bookings);
        Screens.press((View) Screens.find(rows, Screens.text("Chat rooms")).getParent());
        ChatListActivity list = Screens.open(menu, ChatListActivity.class);
        // Its bookings are asked for (none to chat on).
        Screens.waitFor(() -> server.last(bookings) != before);
        Screens.settle();
        Screens.named(list, R.string.chatting_list_title);
        TextView none = list.findViewById(R.id.text_msg);
        assertTrue(none.isShown());
        assertEquals(app.getString(R.string.chatting_list_no_room), none.getText().toString());
        // Back leaves the list (and its polling) before a ride starts.
        Screens.press(list.findViewById(R.id.btn_back));
        Screens.back(list, menu);

        Mosquitto broker = Mosquitto.start();
        try {
            Mosquitto.Ride ride = broker.ride(server);
            Screens.press(ride.coming.get().findViewById(R.id.btn_chatting));
            ChatActivity room = Screens.open(ride.coming.get(), ChatActivity.class);
            Screens.settle();
            Screens.plain(room.getWindow().getDecorView());
            // The input bar's picture button opens the picker: each of its buttons reads its word.
            Screens.press(Screens.find(room.findViewById(R.id.id_chat_input_bar), v -> v instanceof ImageButton));
            int[][] words = {{R.id.id_chat_album_button, R.string.chatting_album}, {R.id.id_chat_camera_button, R.string.chatting_camera},
                    {R.id.id_chat_sel_cancel_button, R.string.cancel}};
            for (int[] button : words)
                assertEquals(app.getString(button[1]), ((TextView) Screens.reach(room.findViewById(button[0]))).getText().toString());
            ride.close();
        } finally {
            broker.stop();
        }
    }

    /** The stand-in lasts the run: the operator adds the chat button once. */
    private static boolean chatButtonSet;

    private static CharSequence hint(View row) {
        EditText field = row.findViewById(R.id.edit_text);
        assertEquals("", field.getText().toString());
        return field.getHint().toString();
    }
}
