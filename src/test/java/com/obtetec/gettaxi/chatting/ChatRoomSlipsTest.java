package com.obtetec.gettaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.item.ChatItem;
import com.obtetec.gettaxi.chatting.item.MqttInfoItem;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.dispatch.Screens;

import info.mqtt.android.service.MqttAndroidClient;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import com.obtetec.gettaxi.chatting.canmsg.ChatCanMsgMgr;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat room over a real MQTT broker (mosquitto on a free port): the car screen's subscriptions, asked while the
 * connection is still being made, are made once it is; the canned messages show and go out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomSlipsTest {
    private static final String PHONE = "0912345678", WID = "W2001", MID = "M88";
    private static final String PASSENGER_TOPIC = "chat/" + WID + "/mid." + MID + "/user." + PHONE;
    private static final String DRIVER_TOPIC = "chat/" + WID + "/user." + PHONE + "/mid." + MID;
    private static Mosquitto broker;
    private static int port;
    private final BlockingQueue<String[]> heard = new LinkedBlockingQueue<>();
    private MqttClient driver;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = Mosquitto.start();
        port = broker.port;
    }

    @AfterClass
    public static void stopBroker() {
        if (broker != null) broker.stop();
    }

    /** The driver on the driver's chat and command topics; the chat managers of an earlier run dropped. */
    @Before
    @SuppressWarnings("unchecked")
    public void driverAndChatInfo() throws Exception {
        dropManagers();
        StandInServer.start().chat.cannedMessage("Wait 3 minutes");
        TaxiApp app = ApplicationProvider.getApplicationContext();
        app.getMemberProfile().setPhone(PHONE);
        driver = new MqttClient("tcp://127.0.0.1:" + port, "mid." + MID, new MemoryPersistence());
        driver.connect();
        IMqttMessageListener ear = (t, m) -> heard.add(new String[]{t, new String(m.getPayload())});
        driver.subscribe(new String[]{DRIVER_TOPIC, "cmd/mid." + MID}, new int[]{2, 2}, new IMqttMessageListener[]{ear, ear});

        // ChatManager's own connection-parameter request runs first; its handler then gets the answer (as ChatJobTest).
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ChatManager.getInstance();
        ShadowLooper.idleMainLooper();
        ShadowPausedAsyncTask.overrideExecutor(null);
        MqttInfoItem info = new Gson().fromJson("{\"status\":\"OK\",\"msg\":\"\",\"client_id\":\"user." + PHONE
                + "\",\"host\":\"127.0.0.1\",\"port\":" + port + ",\"ssl_host\":\"127.0.0.1\",\"ssl_port\":0,\"mode\":0,"
                + "\"topic_list\":[{\"subscribe\":\"cmd/user." + PHONE + "\"}]}", MqttInfoItem.class);
        Field handler = ChatManager.class.getDeclaredField("getMqttInfoHandler");
        handler.setAccessible(true);
        ((OnTaskCompleted<MqttInfoItem>) handler.get(ChatManager.getInstance())).onTaskCompleted(info);
    }

    @After
    public void dropDriver() throws Exception {
        driver.disconnect();
        dropManagers();
    }

    @Test
    public void carScreenSubscriptionsAskedWhileConnectingBringTheDriversMessageAndReceipt() throws Exception {
        // As MtaxiActivity.getMqttChatTopic's answer does, right after MqttManager starts connecting.
        MqttManager.getInstance();
        ChatManager.getInstance().subscribeFromAnswer();
        ChatPreferences.setChatInfoWithWid(WID, ChatManager.CHAT_STATUS_ANSWER, DRIVER_TOPIC, PASSENGER_TOPIC);
        MqttManager.getInstance().subscribe(PASSENGER_TOPIC);
        assertFalse(MqttManager.getInstance().isConnected());
        Screens.waitFor(() -> subscribed("cmd/user." + PHONE) && subscribed(PASSENGER_TOPIC));

        // The driver writes before the passenger opens the room.
        driver.publish(PASSENGER_TOPIC, ("{\"chat\":{\"text\":\"I am outside\"},\"client_id\":\"mid." + MID
                + "\",\"msg_id\":\"7\",\"mine\":true,\"time_stamp\":\"" + System.currentTimeMillis() / 1000 + "\"}").getBytes(), 2, false);
        Screens.waitFor(() -> ChatPreferences.getChatItemListWithWid(WID, false) != null);

        ChatActivity chat = openRoom();
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.messagesList)).getAdapter().getItemCount());
        send(chat, "Coming down");
        JSONObject sent = new JSONObject(heardOn(DRIVER_TOPIC));
        Screens.waitFor(() -> "msg_deliver".equals(mine().getCmd()));

        // The driver's read receipt on the passenger's command topic marks the message read.
        driver.publish("cmd/user." + PHONE, new JSONObject().put("cmd", "msg_read").put("client_id", "mid." + MID)
                .put("msg_id", sent.getString("msg_id")).put("time_stamp", System.currentTimeMillis() / 1000).toString().getBytes(), 2, false);
        Screens.waitFor(() -> "msg_read".equals(mine().getCmd()));
    }

    @Test
    public void cannedMessageIsShownAndSent() throws Exception {
        MqttManager.getInstance();
        Screens.waitFor(() -> MqttManager.getInstance().isConnected());
        ChatPreferences.setChatInfoWithWid(WID, ChatManager.CHAT_STATUS_ANSWER, DRIVER_TOPIC, PASSENGER_TOPIC);

        ChatActivity chat = openRoom();
        TextView canned = (TextView) Screens.row(chat.findViewById(R.id.id_chat_canmsg_recyclerView), 0)
                .findViewById(R.id.id_can_msg_button);
        assertTrue(canned.isShown());
        assertEquals("Wait 3 minutes", canned.getText().toString());
        canned.performClick();
        ViewGroup input = chat.findViewById(R.id.id_chat_input_bar);
        input.getChildAt(2).performClick();
        assertEquals("Wait 3 minutes", new JSONObject(heardOn(DRIVER_TOPIC)).getJSONObject("chat").getString("text"));
    }

    /** The chat button of the car screen opens the room (OnCar's extras). */
    private ChatActivity openRoom() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChatActivity.class).putExtra("title", "ABC-123")
                .putExtra("wid", WID).putExtra("isAgent", false).putExtra("mid", MID);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    private static void send(ChatActivity chat, String text) {
        ViewGroup input = chat.findViewById(R.id.id_chat_input_bar);
        ((EditText) input.getChildAt(1)).setText(text);
        input.getChildAt(2).performClick();
    }

    /** The next message the driver hears on topic (others skipped). */
    private String heardOn(String topic) throws InterruptedException {
        for (String[] message = heard.poll(10, TimeUnit.SECONDS); message != null; message = heard.poll(10, TimeUnit.SECONDS)) {
            if (message[0].equals(topic)) return message[1];
        }
        throw new AssertionError("nothing heard on " + topic);
    }

    private static ChatItem mine() {
        ArrayList<ChatItem> history = ChatPreferences.getChatItemListWithWid(WID, false);
        for (ChatItem item : history) {
            if (item.getMine()) return item;
        }
        throw new AssertionError("no own message");
    }

    private static boolean subscribed(String topic) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[fl][MQTT]")) {
            if (item.msg.equals("subscribe, onSuccess, topic= " + topic)) return true;
        }
        return false;
    }

    /** The managers are process-wide singletons: a new run starts them again on this run's broker. */
    private static void dropManagers() throws Exception {
        ChatManager.clearInstance();
        Field canned = ChatCanMsgMgr.class.getDeclaredField("sInstance");
        canned.setAccessible(true);
        canned.set(null, null);
        Field instance = MqttManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        MqttManager old = (MqttManager) instance.get(null);
        if (old != null && old.mqttAndroidClient != null) {
            Field client = MqttAndroidClient.class.getDeclaredField("client");
            client.setAccessible(true);
            MqttAsyncClient paho = (MqttAsyncClient) client.get(old.mqttAndroidClient);
            paho.disconnectForcibly(0, 1000, false);
            paho.close();
        }
        instance.set(null, null);
    }
}
