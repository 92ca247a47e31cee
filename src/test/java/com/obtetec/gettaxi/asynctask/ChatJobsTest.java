package com.obtetec.gettaxi.asynctask;

import static com.obtetec.gettaxi.asynctask.Tasks.app;
import static com.obtetec.gettaxi.asynctask.Tasks.run;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.Tasks.Answer;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.chatting.Mosquitto;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.chatting.utils.ChatPreferences;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.dispatch.Screens;
import com.obtetec.standin.server.DispatchService;
import com.obtetec.standin.server.StandInServer;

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

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat of a ride: the stand-in names the run's broker (Debian's mosquitto, started here on a free port as ChatJobTest
 * does) and the ride's topics; the car screen joins the broker and the chat carries messages to the driver and back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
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
    public void carScreenChatCarriesMessagesBothWays() throws Exception {
        StandInServer server = StandInServer.start();
        server.chat.broker("127.0.0.1", port);
        String phone = Tasks.logIn(server);
        DispatchService.Car car = server.dispatch.car("CHAT-77", "M77", 25.0490, 121.5170);
        String workId = Tasks.call(Tasks.ride("0"));
        server.dispatch.driver(workId, 2);
        car.state = "a"; // off duty for other tests' calls

        // The driver's side: a client on the driver's chat topic.
        String toDriver = "chat/" + workId + "/user." + phone + "/mid.M77", toMember = "chat/" + workId + "/mid.M77/user." + phone;
        BlockingQueue<String[]> heard = new LinkedBlockingQueue<>();
        MqttClient driver = new MqttClient("tcp://127.0.0.1:" + port, "mid.M77", new MemoryPersistence());
        driver.connect();
        IMqttMessageListener ear = (t, m) -> heard.add(new String[]{t, new String(m.getPayload())});
        driver.subscribe(toDriver, 2, ear);

        // The app follows the work (a fresh process: no chat manager or broker connection of an earlier test); the car
        // is coming, so the Controller opens the car screen, which joins the chat.
        ChatManager.clearInstance();
        for (String field : new String[]{"sInstance", "mqttInfoItem"}) {
            Field f = MqttManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        Answer<Work> state = new Answer<>();
        Answer<GetWorkIdDetail.Response> detail = new Answer<>();
        app().setFocusWork(run(new GetWorkIdState(app(), state, detail), state, workId, "0"));
        detail.get();
        Intent toCar = shadowOf(Robolectric.buildActivity(Controller.class).setup().get()).getNextStartedActivity();
        CarComing coming = Screens.start(CarComing.class, toCar);
        Screens.waitFor(() -> MqttManager.getInstance().isConnected() && toMember.equals(ChatPreferences.getSubscribeWithWid(workId, false)));

        // The chat button opens the room; the member's message reaches the driver.
        coming.findViewById(R.id.btn_chatting).performClick();
        ChatActivity chat = Screens.open(coming, ChatActivity.class);
        ViewGroup input = chat.findViewById(R.id.id_chat_input_bar);
        ((EditText) input.getChildAt(1)).setText("I am at the gate");
        input.getChildAt(2).performClick();
        String[] sent = heard.poll(10, TimeUnit.SECONDS);
        assertEquals(toDriver, sent[0]);
        assertEquals("I am at the gate", new JSONObject(sent[1]).getJSONObject("chat").getString("text"));

        // The driver answers on the member's topic.
        driver.publish(toMember, ("{\"chat\":{\"text\":\"Coming in 2 minutes\"},\"client_id\":\"mid.M77\",\"msg_id\":\"5\",\"mine\":true,"
                + "\"time_stamp\":\"" + System.currentTimeMillis() / 1000 + "\"}").getBytes(), 2, false);
        Screens.waitFor(() -> ChatPreferences.getChatItemListWithWid(workId, false).size() == 2);
        assertEquals("Coming in 2 minutes", ChatPreferences.getChatItemListWithWid(workId, false).get(1).getTextMsg());
        driver.disconnect();
    }
}
