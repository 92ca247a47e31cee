package com.obtetec.gettaxi.callcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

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
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.gettaxi.login.PickTeam;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/** By finger from the launcher: the launcher, the home's point rows, the map pin page and the chat pages read no placeholder word. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlainWordsHomeRidePagesTest extends BothWindows {
    private final TaxiApp app = ApplicationProvider.getApplicationContext();

    public PlainWordsHomeRidePagesTest(String window) {
        super(window);
    }

    /**
     * The launcher before its login; the home with both points emptied (each row's hint names its point); the map pin
     * page, headed by its point.
     */
    @Test
    public void theLauncherTheHomesPointRowsAndTheMapPinPageReadTheirWords() throws Exception {
        RouterJoinsTest.saved(Tasks.newPhone());
        PickTeam launcher = Robolectric.buildActivity(PickTeam.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Screens.plain(launcher.getWindow().getDecorView());
        assertNotNull("no login", StartTest.nextStarted(launcher));

        StandInServer server = StandInServer.start();
        MainActivity home = HomePagesReachTest.home(server);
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
