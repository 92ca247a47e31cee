package com.obtetec.gettaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The chat of a ride over a real MQTT broker (Debian's mosquitto, started here on a free port): the stand-in names the
 * broker and the ride's topics, the car screen joins them, and the chat carries messages, the stored history and the
 * read receipts between the member and the driver; the operator's canned messages show and go out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    @ClassRule
    public static final Mosquitto broker = new Mosquitto();

    @Test
    public void memberAndDriverChatThroughTheBroker() throws Exception {
        // The car screen's subscriptions, asked while the connection is still being made, are made once it is: the
        // driver's message written before the member opens the room is kept.
        Mosquitto.Ride ride = broker.ride(StandInServer.start());
        ride.says("I am outside", "7");
        // The app keeps a message before it shows it (the car screen's chat button): both are waited for.
        Screens.waitFor(() -> history(ride).size() == 1
                && "I am outside".contentEquals(((TextView) ride.coming.get().findViewById(R.id.btn_chatting)).getText()));

        // The chat button opens the room; the member's message reaches the driver and is marked delivered.
        ride.coming.get().findViewById(R.id.btn_chatting).performClick();
        ChatActivity chat = Screens.open(ride.coming.get(), ChatActivity.class);
        // The room tells, over its top, that it is connected, for two seconds.
        TextView status = chat.findViewById(R.id.btn_connect_status);
        Screens.waitFor(() -> status.isShown() && chat.getString(R.string.chatting_mqtt_state_success).contentEquals(status.getText()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(status.isShown());
        ViewGroup input = chat.findViewById(R.id.id_chat_input_bar);
        ((EditText) input.getChildAt(1)).setText("Coming down");
        input.getChildAt(2).performClick();
        JSONObject sent = ride.heardOn(ride.toDriver);
        assertEquals("Coming down", sent.getJSONObject("chat").getString("text"));
        assertTrue(sent.getBoolean("mine"));
        Screens.waitFor(() -> "msg_deliver".equals(history(ride).get(1).getCmd()));

        // The driver answers into the open room, which tells him it was read.
        ride.says("Coming in 2 minutes", "8");
        Screens.waitFor(() -> history(ride).size() == 3 && ((RecyclerView) chat.findViewById(R.id.messagesList)).getAdapter().getItemCount() == 3);
        assertEquals("Coming in 2 minutes", history(ride).get(2).getTextMsg());
        assertFalse(history(ride).get(2).getMine());
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.messagesList)).getAdapter().getItemCount());
        bothWaysShow(chat.findViewById(R.id.messagesList));
        JSONObject receipt = ride.heardOn(ride.driverCmd);
        assertEquals("msg_read", receipt.getString("cmd"));
        assertEquals("8", receipt.getString("msg_id"));

        // The driver's read receipt marks the member's message read.
        ride.reads(sent.getString("msg_id"));
        Screens.waitFor(() -> "msg_read".equals(history(ride).get(1).getCmd()));
        ride.close();
    }

    @Test
    public void cannedMessagesAreShownAndSent() throws Exception {
        StandInServer server = StandInServer.start();
        String[] texts = {"Wait 3 minutes", "I am at the door"};
        for (String text : texts) server.chat.cannedMessage(text);
        Mosquitto.Ride ride = broker.ride(server);
        ride.coming.get().findViewById(R.id.btn_chatting).performClick();
        ChatActivity chat = Screens.open(ride.coming.get(), ChatActivity.class);

        // On the window as laid out, a touch on each canned message puts it in the input, and send sends it.
        RecyclerView canned = chat.findViewById(R.id.id_chat_canmsg_recyclerView);
        ViewGroup input = chat.findViewById(R.id.id_chat_input_bar);
        for (int i = 0; i < texts.length; i++) {
            View row = canned.getLayoutManager().findViewByPosition(i);
            assertNotNull("canned message " + i + " not shown", row);
            assertEquals(texts[i], ((TextView) row.findViewById(R.id.id_can_msg_button)).getText().toString());
            Screens.tap(row);
            Screens.tap(input.getChildAt(2));
            assertEquals(texts[i], ride.heardOn(ride.toDriver).getJSONObject("chat").getString("text"));
        }
        ride.close();
    }

    /** The list's two newest messages (the member's and the driver's) show in it, on the window as laid out. */
    static void bothWaysShow(RecyclerView list) {
        for (int i = 0; i < 2; i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            assertTrue("message " + i + " not shown", row != null && row.getBottom() > 0 && row.getTop() < list.getHeight());
        }
    }

    static List<ChatItem> history(Mosquitto.Ride ride) {
        List<ChatItem> items = ChatPreferences.getChatItemListWithWid(ride.wid, false);
        return items == null ? List.of() : items;
    }
}
