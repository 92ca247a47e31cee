package com.obtetec.gettaxi.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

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

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The chat with the driver over a real MQTT broker (Debian's mosquitto, started here on a free port): the
 * passenger's text goes out on the room's publish topic, the driver's answer on the passenger's topic reaches
 * the chat screen, the stored history and a read receipt back to the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    private static final String PHONE = "0912345678", WID = "W1001", MID = "M77";
    private static Mosquitto broker;
    private static int port;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = Mosquitto.start();
        port = broker.port;
    }

    @AfterClass
    public static void stopBroker() {
        if (broker != null) broker.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void passengerAndDriverChatThroughTheBroker() throws Exception {
        TaxiApp app = ApplicationProvider.getApplicationContext();
        app.getMemberProfile().setPhone(PHONE);
        String passengerTopic = "chat/" + WID + "/mid." + MID + "/user." + PHONE;
        String driverTopic = "chat/" + WID + "/user." + PHONE + "/mid." + MID;

        // The driver's side: a second client on the driver's chat topic and command topic.
        BlockingQueue<String[]> heard = new LinkedBlockingQueue<>();
        MqttClient driver = new MqttClient("tcp://127.0.0.1:" + port, "mid." + MID, new MemoryPersistence());
        driver.connect();
        IMqttMessageListener ear = (t, m) -> heard.add(new String[]{t, new String(m.getPayload())});
        driver.subscribe(new String[]{driverTopic, "cmd/mid." + MID}, new int[]{2, 2}, new IMqttMessageListener[]{ear, ear});

        // ChatManager's own userGetConnParam request runs (and ends) first; then its handler gets the answer
        // in the shape GetMqttInfo parses with Gson.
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

        // As the car screens do (MtaxiActivity.getMqttInfo, then the chat topics of the work stored).
        MqttManager.getInstance();
        waitFor(() -> MqttManager.getInstance().isConnected());
        ChatPreferences.setChatInfoWithWid(WID, ChatManager.CHAT_STATUS_ANSWER, driverTopic, passengerTopic);

        // The chat button of the car screen opens the room; the passenger types and sends.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("title", "ABC-123").putExtra("wid", WID)
                .putExtra("isAgent", false).putExtra("mid", MID);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup input = chat.findViewById(R.id.id_chat_input_bar);
        ((EditText) input.getChildAt(1)).setText("I am at the gate");
        input.getChildAt(2).performClick();

        String[] sent = heard.poll(10, TimeUnit.SECONDS);
        assertEquals(driverTopic, sent[0]);
        JSONObject sentJson = new JSONObject(sent[1]);
        assertEquals("I am at the gate", sentJson.getJSONObject("chat").getString("text"));
        assertTrue(sentJson.getBoolean("mine"));
        waitFor(() -> "msg_deliver".equals(ChatPreferences.getChatItemListWithWid(WID, false).get(0).getCmd()));

        // The driver answers on the passenger's topic.
        driver.publish(passengerTopic, ("{\"chat\":{\"text\":\"Coming in 2 minutes\"},\"client_id\":\"mid." + MID
                + "\",\"msg_id\":\"5\",\"mine\":true,\"time_stamp\":\"" + System.currentTimeMillis() / 1000 + "\"}").getBytes(), 2, false);
        waitFor(() -> ChatPreferences.getChatItemListWithWid(WID, false).size() == 2);
        ArrayList<ChatItem> history = ChatPreferences.getChatItemListWithWid(WID, false);
        assertEquals("Coming in 2 minutes", history.get(1).getTextMsg());
        assertTrue(!history.get(1).getMine());
        RecyclerView list = chat.findViewById(R.id.messagesList);
        assertEquals(2, list.getAdapter().getItemCount());

        // The open room tells the driver that the message was read.
        String[] receipt = heard.poll(10, TimeUnit.SECONDS);
        assertEquals("cmd/mid." + MID, receipt[0]);
        JSONObject receiptJson = new JSONObject(receipt[1]);
        assertEquals("msg_read", receiptJson.getString("cmd"));
        assertEquals("5", receiptJson.getString("msg_id"));
        driver.disconnect();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
